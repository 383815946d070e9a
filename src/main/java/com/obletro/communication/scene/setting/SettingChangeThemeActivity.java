package com.obletro.communication.scene.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.ui.BaseActivity;
import app.util.PrefUtils;
import theme.ThemeColor;

/**
 * The theme screen, opened from the settings, PostActionHandler and the notification inbox: one
 * button per ThemeColor. A tap stores its name in SETTING_PREF / THEME_COLOR_KEY and answers
 * RESULT_OK, so that the caller applies it.
 */
public class SettingChangeThemeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout colors = new LinearLayout(this);
        colors.setOrientation(LinearLayout.VERTICAL);
        for (ThemeColor themeColor : ThemeColor.values()) {
            int color = ContextCompat.getColor(this, themeColor.getColorRes());
            Button button = new Button(this);
            button.setText(themeColor.name());
            button.setBackgroundColor(color);
            button.setTextColor(ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE);
            button.setOnClickListener(view -> {
                PrefUtils.putString(this, "SETTING_PREF", "THEME_COLOR_KEY", themeColor.name());
                setResult(RESULT_OK);
                finish();
            });
            colors.addView(button);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(colors);
        setContentView(scroll);
    }
}
