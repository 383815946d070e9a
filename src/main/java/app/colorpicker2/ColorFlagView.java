package app.colorpicker2;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletro.communication.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

/**
 * The layout passed in must contain flag_color_code and alphaTileView. If it does not, the fields
 * stay null and onRefresh throws NullPointerException.
 */
public class ColorFlagView extends FlagView {
    private TextView codeText;
    private LinearLayout swatchView;

    public ColorFlagView(Context context, int layout) {
        super(context, layout);
        codeText = findViewById(R.id.flag_color_code);
        swatchView = findViewById(R.id.alphaTileView);
    }

    @Override
    public void onRefresh(ColorEnvelope env) {
        codeText.setText("#" + env.getHexCode());
        swatchView.setBackgroundColor(env.getColor());
    }
}
