/*
 * Shows the entries of one calendar day from a single mixed list, `items`. The adapter reads
 * `items` by position, and `bindRow` draws each element according to its class. `onCreateView`
 * reads the day, builds the adapter and then calls `requestRefresh`, which refills `items` from
 * `DiaryDatabase`. Until the adapter exists, `requestRefresh` does nothing. When a schedule is
 * saved in the editor, control comes back through `onScheduleChanged`, which reloads the list
 * before running the change listener. Closing the sheet runs the dismiss listener after the normal
 * dismissal.
 */
package calendar.schedule;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.database.DiaryDatabase;
import app.feed.ScheduleAddItem;
import app.feed.holder.AnniversaryHolder;
import app.feed.holder.CalendarViewHolder;
import parcel.Config;
import parcel.Schedule;

/**
 * Bottom sheet for one calendar day (argument "EXTRA_SELECT_CALENDAR_DAY"): the day's anniversary,
 * the add (or edit) anniversary and add schedule rows (AnniversaryHolder), the day's schedules,
 * then its diary posts. Tapping a schedule or the add schedule row opens EditScheduleDialog; a
 * change there reloads the sheet and tells the listener. The anniversary rows go to the
 * anniversary listener, which opens AnniversaryDialog.
 */
public class CalendarDetailBottomSheetDialog extends BottomSheetDialogFragment implements EditScheduleDialog.ScheduleChangeListener {

    /**
     * The day this sheet shows, read from the arguments in `onCreateView`. Its month is
     * zero-based, because `requestRefresh` passes it straight to `Calendar.set`.
     */
    private CalendarDay day;
    private Runnable listener;
    private Runnable dismissListener;
    private CalendarViewHolder.AnniversaryListener anniversaryListener;
    /**
     * Rows in display order, refilled by `requestRefresh` and read by the adapter. `bindRow` draws
     * a `ScheduleAddItem`, `Schedule` or `Config` by its class and treats any other element as a
     * `Post`.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Null until `onCreateView` builds it, which is how `requestRefresh` knows the view does not
     * exist yet.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public void setDismissListener(Runnable dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setAnniversaryListener(CalendarViewHolder.AnniversaryListener anniversaryListener) {
        this.anniversaryListener = anniversaryListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_calendar_detail, container, false);
        day = requireArguments().getParcelable("EXTRA_SELECT_CALENDAR_DAY");
        TextView dateText = view.findViewById(R.id.detailDate);
        dateText.setText(DateFormat.getLongDateFormat(requireContext()).format(day.getDate()));

        RecyclerView list = view.findViewById(R.id.detailList);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 1 comes from `getItemViewType` and marks the `ScheduleAddItem` rows,
                // which get their own layout and holder. Every other row uses the platform's
                // two-line list item.
                if (viewType == 1) {
                    return new AnniversaryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_schedule, parent, false));
                }
                View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindRow(holder, items.get(position));
            }

            @Override
            public int getItemViewType(int position) {
                // This must agree with `onCreateViewHolder`: only type 1 rows get an
                // `AnniversaryHolder`, and `bindRow` casts to that class.
                return items.get(position) instanceof ScheduleAddItem ? 1 : 0;
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        // Called only after `adapter` is assigned, because an earlier call would return without
        // loading anything.
        requestRefresh();
        return view;
    }

    private void bindRow(RecyclerView.ViewHolder holder, Object item) {
        View row = holder.itemView;
        if (item instanceof ScheduleAddItem) {
            ScheduleAddItem addItem = (ScheduleAddItem) item;
            ((AnniversaryHolder) holder).bind(addItem);
            row.setOnClickListener(v -> onAddClick(addItem));
            return;
        }
        TextView first = row.findViewById(android.R.id.text1);
        TextView second = row.findViewById(android.R.id.text2);
        if (item instanceof Schedule) {
            Schedule schedule = (Schedule) item;
            first.setText(schedule.getScheduleName());
            // Start times are epoch seconds, so they are multiplied by `1000L` as a long to get
            // the millis that `Date` expects.
            second.setText(DateFormat.getTimeFormat(requireContext()).format(new Date(schedule.getStartScheduleTime() * 1000L)));
            row.setOnClickListener(v -> openSchedule(schedule));
        } else if (item instanceof Config) {
            Config anniversary = (Config) item;
            first.setText(anniversary.title);
            second.setText(null);
            row.setOnClickListener(v -> anniversaryListener.onAnniversaryClick(day, anniversary));
        } else {
            // Anything that is not a `ScheduleAddItem`, `Schedule` or `Config` is cast to `Post`.
            Post post = (Post) item;
            // Title and body can hold HTML; `fromHtml(...).toString()` shows them as plain text,
            // and null or empty text shows as "".
            first.setText(TextUtils.isEmpty(post.title) ? "" : Html.fromHtml(post.title).toString());
            second.setText(TextUtils.isEmpty(post.body) ? "" : Html.fromHtml(post.body).toString());
            // Clears the click listener a recycled row may still carry from an earlier schedule or
            // anniversary binding.
            row.setOnClickListener(null);
        }
    }

    private void onAddClick(ScheduleAddItem addItem) {
        // The all-day add row is the anniversary row. `requestRefresh` gave it the day's `Config`
        // as its schedule, or null when there is none, so the listener receives either the
        // anniversary to edit or null.
        if (addItem.isAllDay()) {
            anniversaryListener.onAnniversaryClick(day, addItem.getSchedule());
        } else {
            openSchedule(null);
        }
    }

    /** Opens the editor on the schedule, or on a new one for this day when it is null. */
    private void openSchedule(Schedule schedule) {
        EditScheduleDialog dialog = new EditScheduleDialog();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_SCHEDULE", schedule);
        // A new schedule opens on this sheet's day. An existing one opens on the day its own start
        // time (in seconds) falls on.
        args.putParcelable("EXTRA_SELECT_CALENDAR_DAY", schedule == null ? day : CalendarDay.from(new Date(schedule.getStartScheduleTime() * 1000L)));
        dialog.setArguments(args);
        // Registering this sheet routes a save back into `onScheduleChanged`.
        dialog.setScheduleChangeListener(this);
        dialog.show(getParentFragmentManager(), dialog.getTag());
    }

    /** Reloads the day's schedules and posts from the database. */
    public void requestRefresh() {
        if (adapter == null) {
            return;
        }
        DiaryDatabase database = DiaryDatabase.getInstance();
        // Row order: the anniversary if there is one, the anniversary add or edit row, the
        // schedule add row, the entries `getEmojisByCategory` returns, then the day's posts.
        items.clear();
        // The database takes one-based months, hence the +1: for March, `getMonth()` is 2 and 3 is
        // passed.
        Config anniversary = database.getAnniversaryOn(day.getYear(), day.getMonth() + 1, day.getDay());
        if (anniversary != null) {
            items.add(anniversary);
        }
        ScheduleAddItem anniversaryRow = new ScheduleAddItem(true);
        anniversaryRow.setSchedule(anniversary);
        items.add(anniversaryRow);
        items.add(new ScheduleAddItem(false));
        // Like DailyPostDataLoader.getDateInMillis: the day at the current time of day, since a
        // schedule's stored day range keeps the seconds of the moment it was saved.
        Calendar dayTime = Calendar.getInstance();
        // Only year, month and day are set, so the hour, minute, second and millis stay those of
        // now. The result is then turned into seconds and cast to int.
        dayTime.set(day.getYear(), day.getMonth(), day.getDay());
        items.addAll(database.getEmojisByCategory((int) (dayTime.getTimeInMillis() / 1000L)));
        items.addAll(database.getPostsByDate(day.getYear(), day.getMonth() + 1, day.getDay()));
        // The whole list was replaced, so the adapter gets a full change notice.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScheduleChanged() {
        // The reload runs first, so the sheet already shows the change when the listener runs.
        requestRefresh();
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // `super` runs first so the sheet closes as usual before the dismiss listener runs.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.run();
        }
    }
}
