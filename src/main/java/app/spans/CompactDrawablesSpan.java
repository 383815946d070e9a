package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.LineBackgroundSpan;

import java.util.List;

/**
 * Calendar day span for days that also show a title: the drawables overlap by half and sit above
 * the day number, leaving the space under it to the title.
 */
public class CompactDrawablesSpan implements LineBackgroundSpan {

    private final List<Drawable> drawables;
    private final int size;

    public CompactDrawablesSpan(List<Drawable> drawables, int size) {
        this.drawables = drawables;
        this.size = size;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lineNumber) {
        int width = size + size / 2 * (drawables.size() - 1);
        int x = (left + right - width) / 2;
        for (Drawable drawable : drawables) {
            drawable.setBounds(x, top - size, x + size, top);
            drawable.draw(canvas);
            x += size / 2;
        }
    }
}
