package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Calendar day span: one small dot of a day's row of dots above the day number; position is
 * 1-based, so dot n sits n steps from the start edge of the day.
 */
public class DotListSpan implements LineBackgroundSpan {

    private final int color;
    private final int position;

    public DotListSpan(int color, int position) {
        this.color = color;
        this.position = position;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lineNumber) {
        float radius = paint.getTextSize() / 8;
        int oldColor = paint.getColor();
        paint.setColor(color);
        canvas.drawCircle(left + position * radius * 3, top - radius * 2, radius, paint);
        paint.setColor(oldColor);
    }
}
