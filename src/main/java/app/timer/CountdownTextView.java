/*
 * Shows a countdown as HH:MM:SS in a TextView, updated once a second by a CountDownTimer. start
 * cancels any running timer, stores the target view and starts a new timer for the given number of
 * milliseconds. stop cancels the timer and leaves the last text shown. Each tick also stores the
 * remaining time in remainingMillis.
 */
package app.timer;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountdownTextView {
    private CountDownTimer timer;
    private long duration;
    private TextView textView;
    /**
     * Package-private, and updated on each tick. It is not reset by stop or when the countdown
     * finishes.
     */
    long remainingMillis = 0;


    /**
     * The argument is a duration in milliseconds from now, passed as CountDownTimer's
     * millisInFuture, not a clock time.
     */
    private void startTimer(long endTime) {
        timer = new CountDownTimer(endTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                // For example, 3,725,000 ms gives 3725 s, so seconds = 5, minutes = 62 % 60 = 2
                // and hours = 1, shown as "01:02:05". Because hours wrap at 24, a 25-hour
                // countdown (90,000,000 ms) shows "01:00:00".
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                int hours = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
                // The branches pad every one-digit part with a leading zero, covering each
                // combination of one-digit parts. The all-zero case prints the same "00:00:00"
                // that padding would give.
                if ((hours + ":" + minutes + ":" + seconds).equals("0:0:0")) {
                    textView.setText("00:00:00");
                } else if (String.valueOf(hours).length() == 1 && String.valueOf(minutes).length() == 1 && String.valueOf(seconds).length() == 1) {
                    textView.setText("0" + hours + ":" + "0" + minutes + ":" + "0" + seconds);
                } else if (String.valueOf(hours).length() == 1 && String.valueOf(minutes).length() == 1) {
                    textView.setText("0" + hours + ":" + "0" + minutes + ":" + seconds);
                } else if (String.valueOf(hours).length() == 1 && String.valueOf(seconds).length() == 1) {
                    textView.setText("0" + hours + ":" + minutes + ":" + "0" + seconds);
                } else if (String.valueOf(minutes).length() == 1 && String.valueOf(seconds).length() == 1) {
                    textView.setText(hours + ":" + "0" + minutes + ":" + "0" + seconds);
                } else if (String.valueOf(hours).length() == 1) {
                    textView.setText("0" + hours + ":" + minutes + ":" + seconds);
                } else if (String.valueOf(minutes).length() == 1) {
                    textView.setText(hours + ":" + "0" + minutes + ":" + seconds);
                } else if (String.valueOf(seconds).length() == 1) {
                    textView.setText(hours + ":" + minutes + ":" + "0" + seconds);
                } else {
                    textView.setText(hours + ":" + minutes + ":" + seconds);
                }

            }

            @Override
            public void onFinish() {
                // The final text is set here, because the last tick may arrive before the
                // remaining time reaches zero.
                textView.setText("00:00:00");
            }
        }.start();
    }

    public void start(TextView _textView, long period) {
        duration = period;
        // Cancelling first keeps two timers from writing to the view at once.
        if (timer != null) {
            timer.cancel();
        }
        textView = _textView;
        startTimer(duration);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }


}
