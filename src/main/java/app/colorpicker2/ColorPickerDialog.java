/*
 * Builds a title-less dialog around a ColorPickerView with an attached brightness slider and an
 * always-shown flag that displays the hex code and swatch of the current color. Each color the
 * picker reports overwrites selectedColor through onColorSelected. The confirm button is the only
 * view wired to onClick, which passes that value to the listener and closes the dialog. A touch
 * outside closes the dialog without reaching onClick.
 */
package app.colorpicker2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obletro.communication.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.flag.FlagMode;
import com.skydoves.colorpickerview.flag.FlagView;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

/**
 * Full color picker. The last color reported through onColorSelected is handed to the listener only
 * when confirm is clicked.
 */
public class ColorPickerDialog extends DialogFragment implements View.OnClickListener, ColorEnvelopeListener {
    public static final String TAG = ColorPickerDialog.class.getSimpleName();
    private ColorPickListener listener;
    private View dialogView;
    private ColorPickerView colorPickerView;
    private TextView confirmButton;
    /**
     * Starts as white from onActivityCreated and then holds the latest color the picker reported.
     */
    private int selectedColor;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        dialogView = inflater.inflate(R.layout.fragment_detail_color_picker, null, false);
        colorPickerView = dialogView.findViewById(R.id.colorPickerView);
        confirmButton = dialogView.findViewById(R.id.confirmBtn);

        BrightnessSlideBar brightnessSlide = dialogView.findViewById(R.id.brightnessSlide);
        colorPickerView.attachBrightnessSlider(brightnessSlide);

        FlagView flagView = new ColorFlagView(getContext(), R.layout.layout_flag_view);
        flagView.setFlagMode(FlagMode.ALWAYS);
        colorPickerView.setFlagView(flagView);

        colorPickerView.setColorListener(this);
        confirmButton.setOnClickListener(this);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the picker reports no color after this line, confirm hands back white.
        selectedColor = getResources().getColor(R.color.white);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click still dismisses the dialog.
        if (listener != null)
            listener.onColorPicked(selectedColor);
        this.dismiss();
    }

    @Override
    public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
        // The fromUser flag is ignored, so updates that did not come from a touch also replace the
        // pending color.
        selectedColor = envelope.getColor();
    }

    public void setListener(ColorPickListener listener) {
        this.listener = listener;
    }

    public interface ColorPickListener {
        public void onColorPicked(int color);
    }
}
