/*
 * Implements LineBackgroundSpan, so the dot is painted behind the day's text whenever that line is
 * drawn.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Calendar day span: a filled dot of radiusPx, centred under the day number, offsetPx below its
 * line.
 */
public class DotSpan implements LineBackgroundSpan {

    private final int radius;
    private final int offset;
    private final int color;

    public DotSpan(int radius, int offset, int color) {
        this.radius = radius;
        this.offset = offset;
        this.color = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lineNumber) {
        // The Paint is shared with the text drawing, so its colour is saved and restored;
        // otherwise later text would take the dot colour.
        int oldColor = paint.getColor();
        paint.setColor(color);
        // E.g. left 0, right 100, bottom 40 and offset 6 put the centre at (50, 46).
        canvas.drawCircle((left + right) / 2f, bottom + offset, radius, paint);
        paint.setColor(oldColor);
    }
}
