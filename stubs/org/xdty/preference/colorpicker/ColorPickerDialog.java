// Stand-in for org.xdty.preference.colorpicker.ColorPickerDialog (the org.xdty colour picker is not served):
// a dialog with a titled ColorPickerPalette; a tapped colour goes to the listener and closes the dialog.
package org.xdty.preference.colorpicker;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {
    private int titleResId;
    private int[] colors;
    private int selectedColor;
    private int columns;
    private int size;
    private boolean backwardsOrder;
    private ColorPickerSwatch.OnColorSelectedListener listener;

    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size,
                                                boolean backwardsOrder, int strokeWidth, int strokeColor) {
        // The settings live only in fields here, so a dialog the system recreates comes back
        // without colours, unlike the library, which keeps them in the fragment arguments.
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.titleResId = titleResId;
        dialog.colors = colors;
        dialog.selectedColor = selectedColor;
        dialog.columns = columns;
        dialog.size = size;
        dialog.backwardsOrder = backwardsOrder;
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ColorPickerPalette palette = new ColorPickerPalette(requireContext());
        palette.init(size, columns, this, backwardsOrder);
        palette.drawPalette(colors, selectedColor, 0, 0);
        return new AlertDialog.Builder(requireContext())
                .setTitle(titleResId)
                .setView(palette)
                .create();
    }

    @Override
    public void onColorSelected(int color) {
        selectedColor = color;
        if (listener != null) {
            listener.onColorSelected(color);
        }
        dismiss();
    }
}
