// Stand-in for org.xdty.preference.colorpicker.ColorPickerPalette (the org.xdty colour picker is not served):
// lays the given colours out as rows of swatches, the selected one marked, and reports a tapped colour.
package org.xdty.preference.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ColorPickerPalette extends LinearLayout {
    private int swatchSize;
    private int columns;
    private boolean backwardsOrder;
    private ColorPickerSwatch.OnColorSelectedListener listener;

    public ColorPickerPalette(Context context) {
        this(context, null);
    }

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** size: 1 large swatches (64dp), otherwise small ones (40dp). */
    public void init(int size, int columns, ColorPickerSwatch.OnColorSelectedListener listener, boolean backwardsOrder) {
        float density = getResources().getDisplayMetrics().density;
        this.swatchSize = (int) ((size == 1 ? 64 : 40) * density);
        this.columns = columns;
        this.listener = listener;
        this.backwardsOrder = backwardsOrder;
    }

    public void drawPalette(int[] colors, int selectedColor, int columns, int itemSize) {
        drawPalette(colors, selectedColor, null, columns, itemSize);
    }

    /** columns and itemSize (px) replace the ones from init when above 0. */
    public void drawPalette(int[] colors, int selectedColor, String[] colorContentDescriptions, int columns, int itemSize) {
        removeAllViews();
        if (colors == null) {
            return;
        }
        int perRow = columns > 0 ? columns : Math.max(this.columns, 1);
        int size = itemSize > 0 ? itemSize : swatchSize;
        int margin = size / 8;
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % perRow == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            ColorPickerSwatch swatch = new ColorPickerSwatch(getContext(), colors[i], colors[i] == selectedColor, listener);
            if (colorContentDescriptions != null && i < colorContentDescriptions.length) {
                swatch.setContentDescription(colorContentDescriptions[i]);
            }
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            if (backwardsOrder) {
                row.addView(swatch, 0, params);
            } else {
                row.addView(swatch, params);
            }
        }
    }
}
