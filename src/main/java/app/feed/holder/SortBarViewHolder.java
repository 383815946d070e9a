/*
 * Binds the bar above a feed list. A header shows a shuffle, pin or clock icon with the day title,
 * and a selected item also shows view-type, sort and shuffle controls. Taps on those controls go
 * to a SortBarListener. The sort tap also flips hasPosts on the bound item itself, so the next
 * bind of that item shows the other sort icon.
 */
package app.feed.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import app.feed.DayTitleItem;
import app.util.TooltipHelper;

public class SortBarViewHolder extends RecyclerView.ViewHolder {
    private TextView dayText;
    private ImageView dateIcon;
    private ViewGroup shuffleButton;
    private ViewGroup sortContainer;
    private ImageButton sortButton;
    private ViewGroup viewTypeContainer;
    private ImageButton viewTypeButton;

    public SortBarViewHolder(View view) {
        super(view);

        dayText = view.findViewById(R.id.day_text);
        shuffleButton = view.findViewById(R.id.shuffle_btn);
        dateIcon = view.findViewById(R.id.date_icon);
        sortButton = view.findViewById(R.id.sort_btn);
        sortContainer = view.findViewById(R.id.sort_container);
        viewTypeButton = view.findViewById(R.id.view_type_btn);
        viewTypeContainer = view.findViewById(R.id.view_type_container);
    }

    private static void onViewTypeContainerClick(SortBarListener dayTitleViewListener, View v) {
        dayTitleViewListener.onViewTypeClick();
    }

    private void onSortClick(DayTitleItem item, SortBarListener dayTitleViewListener, View v) {
        // flips the stored sort order and reports the new value
        boolean toggledHasPosts = item.hasPosts = !item.hasPosts;
        dayTitleViewListener.onSortToggled(sortButton, toggledHasPosts);
    }

    private static void onShuffleClick(SortBarListener dayTitleViewListener, View v) {
        dayTitleViewListener.onShuffleClick();
    }

    public void bind(DayTitleItem item, SortBarListener dayTitleViewListener) {
        // holiday is checked first and pinned second, so an item with both flags shows the shuffle
        // label.
        if (item.holiday) {
            dateIcon.setImageResource(R.drawable.ic_shuffle_primary_vector);
            dayText.setText(itemView.getContext().getString(R.string.shuffle));
            dateIcon.setVisibility(View.VISIBLE);
        } else if (item.pinned) {
            dateIcon.setImageResource(R.drawable.ic_pin_primary_vector);
            dayText.setText(item.getTitle());
            dateIcon.setVisibility(View.VISIBLE);
        } else {
            dateIcon.setImageResource(R.drawable.ic_clock_primary_color_vector);
            dayText.setText(item.getTitle());
            // In the plain case the clock icon hides when the title is empty, so no icon sits
            // beside blank text.
            dateIcon.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        }
        // Hidden controls keep any listener an earlier binding set, but views that are gone
        // receive no taps.
        viewTypeContainer.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        sortContainer.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        shuffleButton.setVisibility(item.selected ? View.VISIBLE : View.GONE);

        if (item.selected) {
            viewTypeContainer.setOnClickListener(v -> onViewTypeContainerClick(dayTitleViewListener, v));

            // count picks the view-type icon: 0 shows agenda, 1 shows grid, and any other value
            // shows the bulleted list.
            if (item.count == 0) {
                viewTypeButton.setImageResource(R.drawable.ic_view_agendar_primary_vector);
            } else if (item.count == 1) {
                viewTypeButton.setImageResource(R.drawable.ic_view_grid_primary_vector);
            } else {
                viewTypeButton.setImageResource(R.drawable.ic_list_bulledted_primary_vector);
            }

            // hasPosts serves as the sort direction here: true shows the ascending icon and false
            // the descending one.
            sortButton.setImageResource(item.hasPosts ? R.drawable.ic_sort_asc_vector : R.drawable.ic_sort_desc_vector);
            // The lambda captures this item, so a tap flips the flag on the item that was bound
            // when the listener was set.
            sortContainer.setOnClickListener(v -> onSortClick(item, dayTitleViewListener, v));
            shuffleButton.setOnClickListener(v -> onShuffleClick(dayTitleViewListener, v));

            // Runs on every bind of a selected item.
            TooltipHelper.showShuffleTooltip(itemView.getContext(), shuffleButton);
        }
    }

    public interface SortBarListener {
        /**
         * Receives the sort icon view and the value hasPosts has after the flip.
         */
        void onSortToggled(ImageButton sortIcon, boolean hasPosts);

        void onViewTypeClick();

        void onShuffleClick();
    }
}
