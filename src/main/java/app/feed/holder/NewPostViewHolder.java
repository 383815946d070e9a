/*
 * Holds the new-post button and an empty-state text for a calendar's bottom item. The adapter
 * wires the button's click listener and toggles the text from the item's expanded flag.
 */
package app.feed.holder;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import app.feed.CalendarBottomItem;

public class NewPostViewHolder extends RecyclerView.ViewHolder {

  private Button newPostButton;
  private View emptyText;

  public NewPostViewHolder(View v) {
    super(v);
    newPostButton = v.findViewById(R.id.btn_new_post);
    emptyText = v.findViewById(R.id.empty_text);
  }

  /**
   * The empty text is visible only while the item is expanded; a collapsed item removes it from
   * layout.
   */
  public void updateEmptyVisibility(CalendarBottomItem item) {
    emptyText.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
  }

  public void setOnNewPostClickListener(View.OnClickListener listener) {
    newPostButton.setOnClickListener(listener);
  }
}
