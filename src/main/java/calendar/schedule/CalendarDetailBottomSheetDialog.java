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
import parcel.Schedule;

/**
 * Bottom sheet for one calendar day (argument "EXTRA_SELECT_CALENDAR_DAY"): the day's schedules,
 * then its diary posts. Tapping a schedule opens EditScheduleDialog; a change there reloads the
 * sheet and tells the listener.
 */
public class CalendarDetailBottomSheetDialog extends BottomSheetDialogFragment implements EditScheduleDialog.ScheduleChangeListener {

    private CalendarDay day;
    private Runnable listener;
    private Runnable dismissListener;
    private final List<Object> items = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public void setDismissListener(Runnable dismissListener) {
        this.dismissListener = dismissListener;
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
                View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindRow(holder.itemView, items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        list.setAdapter(adapter);
        requestRefresh();
        return view;
    }

    private void bindRow(View row, Object item) {
        TextView first = row.findViewById(android.R.id.text1);
        TextView second = row.findViewById(android.R.id.text2);
        if (item instanceof Schedule) {
            Schedule schedule = (Schedule) item;
            first.setText(schedule.getScheduleName());
            second.setText(DateFormat.getTimeFormat(requireContext()).format(new Date(schedule.getStartScheduleTime() * 1000L)));
            row.setOnClickListener(v -> openSchedule(schedule));
        } else {
            Post post = (Post) item;
            first.setText(TextUtils.isEmpty(post.title) ? "" : Html.fromHtml(post.title).toString());
            second.setText(TextUtils.isEmpty(post.body) ? "" : Html.fromHtml(post.body).toString());
            row.setOnClickListener(null);
        }
    }

    private void openSchedule(Schedule schedule) {
        EditScheduleDialog dialog = new EditScheduleDialog();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_SCHEDULE", schedule);
        args.putParcelable("EXTRA_SELECT_CALENDAR_DAY", CalendarDay.from(new Date(schedule.getStartScheduleTime() * 1000L)));
        dialog.setArguments(args);
        dialog.setScheduleChangeListener(this);
        dialog.show(getParentFragmentManager(), dialog.getTag());
    }

    /** Reloads the day's schedules and posts from the database. */
    public void requestRefresh() {
        if (adapter == null) {
            return;
        }
        DiaryDatabase database = DiaryDatabase.getInstance();
        items.clear();
        // Like DailyPostDataLoader.getDateInMillis: the day at the current time of day, since a
        // schedule's stored day range keeps the seconds of the moment it was saved.
        Calendar dayTime = Calendar.getInstance();
        dayTime.set(day.getYear(), day.getMonth(), day.getDay());
        items.addAll(database.getEmojisByCategory((int) (dayTime.getTimeInMillis() / 1000L)));
        items.addAll(database.getPostsByDate(day.getYear(), day.getMonth() + 1, day.getDay()));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScheduleChanged() {
        requestRefresh();
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.run();
        }
    }
}
