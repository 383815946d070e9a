/*
 * Exposes one TextView, found by R.id.textView, as a public field so callers can set the label
 * text directly.
 */
package app.feed.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

public class LabelViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;

    public LabelViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.textView);
    }
}
