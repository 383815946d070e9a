/*
 * Shows a date with a switch and an optional colored memo. bind formats the timestamp with one of
 * two patterns from PostConstants, chosen by DeviceUtil.isUs, and then shows or hides the memo.
 * The switch, date icon and memo text report back through listeners the owner sets.
 */
package app.feed.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import app.post.PostConstants;
import app.util.DeviceUtil;

public class SwitchDateViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private Switch mySwitch;
    private TextView textView;
    private ImageView dateIcon;
    private TextView dateText;

    public SwitchDateViewHolder(View view) {
        super(view);
        context = view.getContext();
        mySwitch = view.findViewById(R.id.mySwitch);
        textView = view.findViewById(R.id.text);
        dateIcon = view.findViewById(R.id.date_icon);
        dateText = view.findViewById(R.id.dateText);
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        // setChecked below also triggers this listener whenever it changes the state.
        mySwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        dateIcon.setOnClickListener(clickListener);
        textView.setOnClickListener(clickListener);
    }

    public void setChecked(boolean checked) {
        mySwitch.setChecked(checked);
    }

    public void bind(long timeStamp, String memo, int eventColor) {
        String dateString;
        // The US check picks pattern index 1; every other device uses index 0.
        if (DeviceUtil.isUs(context))
            dateString = DeviceUtil.formatDateRes(context, timeStamp, PostConstants.dateFormats[1]);
        else
            dateString = DeviceUtil.formatDateRes(context, timeStamp, PostConstants.dateFormats[0]);

        dateText.setText(dateString);

        textView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(memo)) {
            int color;
            // 0 counts as no event color and falls back to the red resource; any other int is used
            // as the color itself.
            if (eventColor == 0) {
                color = ContextCompat.getColor(itemView.getContext(), R.color.red);
            } else {
                color = eventColor;
            }

            textView.setVisibility(View.VISIBLE);
            textView.setText(memo);
            textView.setTextColor(color);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public void setSwitchVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the switch's space, so the row layout does not shift
        // when the switch is hidden.
        mySwitch.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
