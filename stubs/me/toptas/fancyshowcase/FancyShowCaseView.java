// Stand-in for me.toptas.fancyshowcase.FancyShowCaseView (the library is not served): a dimmed
// full-screen overlay with a title and a ring around the focus point, laid over the activity's
// window; a touch closes it when closeOnTouch is set and tells the DismissListener.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FancyShowCaseView extends FrameLayout {
    private final Activity activity;
    private final Builder builder;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FancyShowCaseView(Activity activity, Builder builder) {
        super(activity);
        this.activity = activity;
        this.builder = builder;
        setWillNotDraw(false);
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        setFitsSystemWindows(builder.fitSystemWindows);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6);
        ringPaint.setColor(Color.WHITE);

        TextView titleView = new TextView(activity);
        titleView.setText(builder.title);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(builder.titleSizeUnit, builder.titleSize);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The focus area stays dimmed here and gets only a white ring, unlike the library, which
        // cuts a clear hole in the overlay there.
        if (builder.focusRadius > 0) {
            canvas.drawCircle(builder.focusX, builder.focusY, builder.focusRadius, ringPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && builder.closeOnTouch) {
            hide();
        }
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private int titleSize = 20;
        private int titleSizeUnit = TypedValue.COMPLEX_UNIT_SP;
        private int focusX, focusY, focusRadius;
        private boolean closeOnTouch = true;
        private boolean fitSystemWindows;
        private DismissListener dismissListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusCircleAtPosition(int x, int y, int radius) {
            focusX = x;
            focusY = y;
            focusRadius = radius;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleSize(int size, int unit) {
            titleSize = size;
            titleSizeUnit = unit;
            return this;
        }

        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        public Builder fitSystemWindows(boolean fitSystemWindows) {
            this.fitSystemWindows = fitSystemWindows;
            return this;
        }

        public Builder dismissListener(DismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(activity, this);
        }
    }
}
