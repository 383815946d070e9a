/*
 * Binds a search result section header: the item's title, and a count line formatted from a string
 * resource.
 */
package app.feed.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import app.feed.TitleSearchItem;

public class SearchDayViewHolder extends RecyclerView.ViewHolder {

  private final TextView dayText;
  private final TextView searchCount;

  public SearchDayViewHolder(View view) {
    super(view);
    dayText = view.findViewById(R.id.day_text);
    searchCount = view.findViewById(R.id.search_count);
  }

  public void bind(TitleSearchItem item) {
    dayText.setText(item.getTitle());

    // The item's position is passed as the format argument of the searchCount string.
    searchCount.setText(itemView.getContext().getString(R.string.searchCount, item.getPosition()));
  }
}
