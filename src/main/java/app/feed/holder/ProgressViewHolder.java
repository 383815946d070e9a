/*
 * Row that holds a progress bar for a loading indicator in the list.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

public class ProgressViewHolder extends RecyclerView.ViewHolder {

  /**
   * Public, so the adapter can reach the bar directly.
   */
  public ProgressBar progressBar;

  public ProgressViewHolder(View v) {
    super(v);
    progressBar = v.findViewById(R.id.progressBar1);
  }
}
