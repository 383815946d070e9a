package app.colorpicker2;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletro.communication.R;

/**
 * The layout passed in must contain flag_color_code and alphaTileView. If it does not, the fields
 * stay null and d throws NullPointerException.
 */
public class ColorFlagView extends ki.b_2 {
    private TextView codeText;
    private LinearLayout swatchView;

    public ColorFlagView(Context context, int layout) {
        super(context, layout);
        codeText = findViewById(R.id.flag_color_code);
        swatchView = findViewById(R.id.alphaTileView);
    }

    @Override
    public void d(ji.b_2 env) {
        codeText.setText("#" + env.b());
        swatchView.setBackgroundColor(env.a());
    }
}
