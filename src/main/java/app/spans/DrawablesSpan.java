/*
 * A LineBackgroundSpan that lays the given drawables out as one horizontal strip beneath a
 * calendar day's text line.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.LineBackgroundSpan;

import java.util.List;

/**
 * Calendar day span: the drawables side by side, each size x size pixels, centred under the day
 * number.
 */
public class DrawablesSpan implements LineBackgroundSpan {

    private final List<Drawable> drawables;
    private final int size;

    public DrawablesSpan(List<Drawable> drawables, int size) {
        this.drawables = drawables;
        this.size = size;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lineNumber) {
        // The strip is size times count wide, and x starts where that strip is centred. E.g. left
        // 0, right 100, size 20 and three drawables give x = 20, then 40 and 60. An empty list
        // draws nothing.
        int x = (left + right - size * drawables.size()) / 2;
        for (Drawable drawable : drawables) {
            // setBounds must come before draw, because a Drawable draws into its current bounds.
            drawable.setBounds(x, bottom, x + size, bottom + size);
            drawable.draw(canvas);
            x += size;
        }
    }
}
