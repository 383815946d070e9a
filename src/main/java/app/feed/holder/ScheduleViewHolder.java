/*
 * Binds one schedule row: its title, the start time in 24-hour form, a detail line and the tint of
 * its mark. The constructor caches the context, the views and the mark's original tint, so bind
 * can restore that tint for schedules that have no color. The detail line is chosen from three
 * cases in order: all-day, longer than a day, or a plain time range.
 */
package app.feed.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.feed.ScheduleItem;
import app.util.DeviceUtil;
import parcel.Schedule;

public class ScheduleViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final TextView timeText;
    private final TextView timeDetailText;
    private final TextView titleText;
    private final ImageView markView;
    private final ColorStateList defaultMarkTint;

    public ScheduleViewHolder(View view) {
        super(view);
        context = view.getContext();
        timeText = view.findViewById(R.id.timeText);
        timeDetailText = view.findViewById(R.id.time_detail);
        titleText = view.findViewById(R.id.scheduleTitle);
        markView = view.findViewById(R.id.scheduleMark);
        defaultMarkTint = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? markView.getImageTintList() : null;
    }

    public void bind(ScheduleItem scheduleItem) {
        Schedule schedule = scheduleItem.getSchedule();

        titleText.setText(schedule.getScheduleName());
        // Every branch below sets timeDetailText again, so this value is always replaced.
        timeDetailText.setText(schedule.getScheduleName());

        // Schedule times arrive in seconds; multiplying by 1000L forces long arithmetic and yields
        // the milliseconds that Date expects.
        long start = schedule.getStartScheduleTime() * 1000L;
        long end = schedule.getEndScheduleTime() * 1000L;

        // Locale.US with "H : mm" gives a 24-hour form such as "9 : 05" whatever the device
        // locale.
        String hourMinuteString = new SimpleDateFormat("H : mm", Locale.US).format(new Date(start));
        timeText.setText(hourMinuteString);

        // All-day wins even over long spans. Only a span above 86,400,000 ms uses dates, so 9:00
        // to 9:00 the next day, exactly 24 hours, still shows as a time range.
        if (schedule.isAllDay()) {
            // 하루종일 일정인 경우
            timeDetailText.setText(R.string.allDay);
        } else if (end - start > 1000L * 60L * 60L * 24L) {
            // 하루 이상의 일정인 경우
            String formatString = context.getString(DeviceUtil.isUs(context) ? R.string.dateFormat7 : R.string.dateFormat5);
            // The date pattern comes from a string resource, dateFormat7 when DeviceUtil.isUs is
            // true and dateFormat5 otherwise, formatted in the device locale.
            String startString = new SimpleDateFormat(formatString, Locale.getDefault()).format(new Date(start));
            String endString = new SimpleDateFormat(formatString, Locale.getDefault()).format(new Date(end));
            timeDetailText.setText(startString + " - " + endString);
        } else {
            // 예: AM 4 : 43
            String startString = new SimpleDateFormat("a h : mm", Locale.getDefault()).format(new Date(start));
            String endString = new SimpleDateFormat("a h : mm", Locale.getDefault()).format(new Date(end));
            timeDetailText.setText(startString + " - " + endString);
        }

        // 일정 마크의 색상
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A color of 0 counts as no color and restores the cached default tint, so a recycled
            // holder does not keep the previous schedule's color. Below Lollipop the tint is left
            // untouched.
            markView.setImageTintList(schedule.getColorInt() != 0
                    ? ColorStateList.valueOf(schedule.getColorInt()) : defaultMarkTint);
        }
    }
}
