/*
 * Makes the whole item view clickable and calls the listener's no-argument onClick on each tap;
 * with a null listener, taps do nothing.
 */
package app.feed.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ClickableHolder extends RecyclerView.ViewHolder {
    private ClickListener listener;

    public ClickableHolder(View itemView, ClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(v -> notifyClick(listener, v));
    }

    private static void notifyClick(ClickListener listener, View v) {
        if (listener != null) {
            listener.onClick();
        }
    }

    public interface ClickListener {
        void onClick();
    }
}
