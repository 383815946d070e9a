/*
 * Takes the number in two steps: the first four-character entry is held in firstNumber, and the
 * second must equal it. A match stores the number and returns RESULT_OK; a mismatch resets to the
 * first step.
 */
package com.obletro.communication.scene.password;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.obletro.communication.R;

import app.ui.BaseActivity;
import app.util.PrefUtils;

/**
 * Sets the password number, opened from the password settings: the 4-digit number is entered twice,
 * stored in SETTING_PREF under PASSWORD_NUMBER_KEY, and the screen returns RESULT_OK.
 */
public class PasswordNumSettingActivity extends BaseActivity {

    /**
     * null means the screen is waiting for the first entry.
     */
    private String firstNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_number);
        EditText edit = findViewById(R.id.passwordEdit);
        TextView message = findViewById(R.id.passwordMessage);
        findViewById(R.id.passwordConfirm).setOnClickListener(v -> {
            String number = edit.getText().toString();
            // The field is cleared before any check, so a rejected entry also disappears.
            edit.setText("");
            // Any entry other than exactly four characters is ignored and leaves firstNumber
            // unchanged; only the length is checked here.
            if (number.length() != 4) {
                return;
            }
            if (firstNumber == null) {
                firstNumber = number;
                message.setText(R.string.password_enter_again);
            } else if (firstNumber.equals(number)) {
                PrefUtils.putString(this, "SETTING_PREF", "PASSWORD_NUMBER_KEY", number);
                setResult(RESULT_OK);
                finish();
            } else {
                // For example, 1234 then 1243 resets, and the next entry counts as a new first
                // one.
                firstNumber = null;
                message.setText(R.string.password_not_same);
            }
        });
    }
}
