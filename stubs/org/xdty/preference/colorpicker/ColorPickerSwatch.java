// Stand-in for org.xdty.preference.colorpicker.ColorPickerSwatch (the org.xdty colour picker is not served):
// one round colour swatch, marked when selected, that reports its colour when tapped.
package org.xdty.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ColorPickerSwatch extends View implements View.OnClickListener {
    private final int color;
    private final boolean checked;
    private final OnColorSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        this.color = color;
        this.checked = checked;
        this.listener = listener;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        // When checked, this stub draws a white ring inside the circle, whereas the library's
        // swatch shows a checkmark image over its colour.
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 4);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius / 2, paint);
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
