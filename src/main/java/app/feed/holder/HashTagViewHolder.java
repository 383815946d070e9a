/*
 * Binds one hashtag row: the tag goes into the name label, a number into the count label, and the
 * whole row view takes the caller's click listener.
 */
package app.feed.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import app.hashtag.HashtagRange;

public class HashTagViewHolder extends RecyclerView.ViewHolder {
  private View root;
  private TextView hashTagName;
  private TextView hashTagCount;

  public HashTagViewHolder(View v) {
    super(v);
    this.root = v;
    hashTagName = v.findViewById(R.id.hash_tag_name);
    hashTagCount = v.findViewById(R.id.hash_tag_count);
  }

  public void bind(HashtagRange item, View.OnClickListener listener) {
    root.setOnClickListener(listener);
    hashTagName.setText(item.tag);
    // The range's end value is converted to text first, because setText with a bare int would be
    // read as a string resource id.
    hashTagCount.setText(Integer.toString(item.end));
  }
}
