/*
 * Shows the title of a PhotoDayTitleItem in a single text view and keeps no other state or
 * listeners.
 */
package app.feed.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import app.feed.PhotoDayTitleItem;

public class DayViewHolder extends RecyclerView.ViewHolder {
    private final TextView dayText;

    public DayViewHolder(View view) {
        super(view);
        dayText = view.findViewById(R.id.day_text);
    }

    public void bindDay(PhotoDayTitleItem title) {
        dayText.setText(title.getTitle());
    }
}
