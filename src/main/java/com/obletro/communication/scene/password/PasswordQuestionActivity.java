package com.obletro.communication.scene.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.obletro.communication.R;

import app.ui.BaseActivity;
import app.util.PrefUtils;

/**
 * The security question screen, opened from the password settings after a number is set and from
 * its own entry: the question and its answer are stored in SETTING_PREF under
 * PASSWORD_QUESTION_KEY and PASSWORD_ANSWER_KEY.
 */
public class PasswordQuestionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_question);
        EditText question = findViewById(R.id.questionEdit);
        EditText answer = findViewById(R.id.answerEdit);
        question.setText(PrefUtils.getString(this, "SETTING_PREF", "PASSWORD_QUESTION_KEY"));
        findViewById(R.id.passwordConfirm).setOnClickListener(v -> {
            if (TextUtils.isEmpty(question.getText()) || TextUtils.isEmpty(answer.getText())) {
                return;
            }
            PrefUtils.putString(this, "SETTING_PREF", "PASSWORD_QUESTION_KEY", question.getText().toString());
            PrefUtils.putString(this, "SETTING_PREF", "PASSWORD_ANSWER_KEY", answer.getText().toString());
            finish();
        });
    }
}
