/*
 * A LineBackgroundSpan that writes a short title under a calendar day's text. It reuses the line's
 * Paint and restores its colour, size and alignment afterwards.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Calendar day span: a short title in small type and the given colour, centred under the day
 * number.
 */
public class TitleSpan implements LineBackgroundSpan {

    private final String title;
    private final int color;

    public TitleSpan(String title, int color) {
        this.title = title;
        this.color = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lineNumber) {
        int oldColor = paint.getColor();
        float oldSize = paint.getTextSize();
        Paint.Align oldAlign = paint.getTextAlign();
        paint.setColor(color);
        // The title is 60% of the day text's size, so 20 px text gives a 12 px title.
        paint.setTextSize(oldSize * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // With CENTER alignment, x is the middle of the text. The baseline sits one title size
        // below the line's bottom, so the title clears the day number.
        canvas.drawText(title, (left + right) / 2f, bottom + paint.getTextSize(), paint);
        // Each saved Paint value is put back, so the next text drawn with this Paint looks as it
        // did before.
        paint.setTextAlign(oldAlign);
        paint.setTextSize(oldSize);
        paint.setColor(oldColor);
    }
}
