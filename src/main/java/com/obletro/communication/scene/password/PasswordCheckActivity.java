/*
 * Compares the typed text with the number stored in SETTING_PREF under PASSWORD_NUMBER_KEY. A
 * match sets RESULT_OK and finishes; a mismatch clears the field and shows an error. Back leaves
 * only when cancelable; otherwise the task goes to the background, and this screen stays on top.
 */
package com.obletro.communication.scene.password;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.obletro.communication.R;

import app.ui.BaseActivity;
import app.util.PrefUtils;

/**
 * Checks an entered number against the stored PASSWORD_NUMBER_KEY and returns RESULT_OK on a match.
 * Back leaves the screen only when EXTRA_PASSWORD_CANCELABLE is true.
 */
public class PasswordCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_number);
        EditText edit = findViewById(R.id.passwordEdit);
        TextView message = findViewById(R.id.passwordMessage);
        findViewById(R.id.passwordConfirm).setOnClickListener(v -> {
            // An exact string comparison with no length check.
            if (edit.getText().toString().equals(
                    PrefUtils.getString(this, "SETTING_PREF", "PASSWORD_NUMBER_KEY"))) {
                setResult(RESULT_OK);
                finish();
            } else {
                edit.setText("");
                message.setText(R.string.password_wrong);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("EXTRA_PASSWORD_CANCELABLE", false)) {
            super.onBackPressed();
        } else {
            // The activity is not finished, so the check is still waiting when the task returns.
            moveTaskToBack(true);
        }
    }
}
