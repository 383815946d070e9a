/*
 * Splits view clicks into single and double clicks. A click within 250 ms of the previous one
 * counts as a double click and cancels the pending timer. Otherwise a timer fires the single-click
 * callback after 300 ms unless a double click cancels it first.
 */
package clicks;

import android.os.Handler;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public abstract class DoubleClickListener implements View.OnClickListener {
    private int delay = 300;
    private Timer clickTimer = null;
    long lastClickTime = 0;

    public void handleDoubleClick(View v) {
        if (clickTimer != null) {
            clickTimer.cancel();
            clickTimer.purge();
        }
        onDoubleClick(v);
    }

    public void handleSingleClick(final View v) {
        // This Handler is bound to the looper of the thread calling onClick, so onSingleClick runs
        // there rather than on the Timer thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                onSingleClick(v);
            }
        };
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(runnable);
                timer.cancel();
            }
        };
        clickTimer = timer;
        clickTimer.schedule(task, delay);
    }

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 250) {
            handleDoubleClick(v);
        }
        else {
            handleSingleClick(v);
        }
        lastClickTime = clickTime;
    }

    public abstract void onSingleClick(View view);

    public abstract void onDoubleClick(View view);
}
