/*
 * Wraps the new-post button so the adapter can attach a click handler to it.
 */
package app.feed.holder;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

public class PostButtonViewHolder extends RecyclerView.ViewHolder {

  private Button button;

  public PostButtonViewHolder(View v) {
    super(v);
    button = v.findViewById(R.id.btn_new_post);
  }

  /**
   * Replaces any listener set on an earlier bind.
   */
  public void setOnClickListener(View.OnClickListener onClickListener) {
    button.setOnClickListener(onClickListener);
  }
}
