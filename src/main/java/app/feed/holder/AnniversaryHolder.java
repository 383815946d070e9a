package app.feed.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import app.feed.ScheduleAddItem;

public class AnniversaryHolder extends RecyclerView.ViewHolder {
    private TextView anniversaryText;
    private ImageView anniversaryIcon;
    private Drawable defaultIcon;

    public AnniversaryHolder(View itemView) {
        super(itemView);
        anniversaryText = (TextView) itemView.findViewById(R.id.anniversaryText);
        anniversaryIcon = (ImageView) itemView.findViewById(R.id.anniversaryIcon);
        defaultIcon = anniversaryIcon.getDrawable();
    }

    /**
     * A schedule that is not all-day shows addSchedule. An all-day one shows addAnniversary, or
     * editAnniversary with an edit icon when a schedule exists. In every other case the icon is
     * the layout's default.
     */
    public void bind(ScheduleAddItem scheduleAddItem) {
        int textId = R.string.addSchedule;
        boolean isAllday = scheduleAddItem.isAllDay();
        anniversaryIcon.setImageDrawable(defaultIcon);
        if (isAllday) {
            textId = R.string.addAnniversary;
            if (scheduleAddItem.getSchedule() != null) {
                textId = R.string.editAnniversary;
                anniversaryIcon.setImageResource(R.drawable.ic_edit_primary_color_vector);
            }
        }
        anniversaryText.setText(textId);
    }
}
