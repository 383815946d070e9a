/*
 * Asks the user to pick an age group in a titleless custom dialog, confirms the choice in a second
 * alert, and then records it. The confirm button reads the checked radio button to build the alert
 * message. Only the alert's OK button leads to saveAgeGroup, which maps the same checked id to a
 * numeric code, logs it to analytics, writes it to the user database and, for the signed-in user,
 * updates the cached User. Callers set the listener, and optionally a user id, through the setters
 * before showing the dialog. The listener hears onLater from the later button, or onSetAgeGroup
 * shortly after a save.
 */
package calendar.schedule;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;

import java.util.concurrent.TimeUnit;



import app.util.CommonUtils;
import app.util.DeviceUtil;

import app.user.UserManager;

import login2.FirebaseAuthHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class AgeGroupDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = AgeGroupDialog.class.getSimpleName();

    private AgeGroupListener listener;

    private ViewGroup dialogView;
    private RadioButton kidRadio;
    private RadioButton teenagerRadio;
    private RadioButton adultRadio;
    private RadioButton oldKidRadio;
    private RadioGroup radioGroup;
    private TextView confirmButton;
    private TextView laterButton;

    /**
     * Target account for the save; when it is null or empty at save time it is replaced with the
     * signed-in user's id, and it keeps that value for any later save.
     */
    private String userId;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent, so layout params on the XML root do not size the dialog; the
        // width is set on the window instead.
        dialogView = (ViewGroup) inflater.inflate(R.layout.dialog_question_age_group,null, false);
        // radio buttons
        oldKidRadio = dialogView.findViewById(R.id.oldKid);
        kidRadio = dialogView.findViewById(R.id.kid);
        teenagerRadio = dialogView.findViewById(R.id.teenager);
        adultRadio = dialogView.findViewById(R.id.adult);
        radioGroup = dialogView.findViewById(R.id.radio_group);

        confirmButton = dialogView.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
        laterButton = dialogView.findViewById(R.id.laterBtn);
        laterButton.setOnClickListener(this);

        // The oldKid option keeps the visibility given in the layout unless test mode is on.
        if (UserManager.getInstance().isTestMode()) {
            oldKidRadio.setVisibility(View.VISIBLE);
        }

        teenagerRadio.setVisibility(View.GONE);


        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().getAttributes().width = DeviceUtil.dpToPx(300);

        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setListener(AgeGroupListener listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmBtn) {
            // If no radio button is checked the id matches no case, so the click does nothing and
            // the dialog stays open.
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.kid:
                    showConfirmDialog(kidRadio.getText());
                    break;
                case R.id.teenager:
                    showConfirmDialog(teenagerRadio.getText());
                    break;
                case R.id.adult:
                    showConfirmDialog(adultRadio.getText());
                    break;
                case R.id.oldKid:
                    showConfirmDialog(oldKidRadio.getText());
                    break;
            }

        } else if (v.getId() == R.id.laterBtn) {
            Bundle bundle = new Bundle();
            // The later choice is logged under the same event name as a saved group and is told
            // apart only by this string value.
            bundle.putString("age_group", "later");
            CommonUtils.logAnalyticsEvent(getContext(), "select_age_group", bundle);

            if (listener != null) {
                listener.onLater();
            }
            dismiss();
        }
    }

    private void showConfirmDialog(CharSequence ageGroup) {
        // Returns without prompting if the fragment is detached, since both the builder and
        // getString need a context.
        if (getContext() == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.confirmAgeGroup, ageGroup));
        builder.setPositiveButton(getString(android.R.string.ok), this::onConfirmAgeGroup);
        // Pressing No only closes the alert, so the age group dialog stays open for another
        // choice.
        builder.setNegativeButton(android.R.string.no, AgeGroupDialog::onCancelAgeGroup);
        builder.show();
    }

    private static void onCancelAgeGroup(DialogInterface dialogInterface, int i) {

    }

    private void onConfirmAgeGroup(DialogInterface dialogInterface, int i) {
        saveAgeGroup();
    }

    private void saveAgeGroup() {
        // Stays 0 if no radio button is checked at save time, and that 0 is then logged and stored
        // like any other code.
        int ageGroup = 0;

        // The checked id is read again rather than passed on from onClick, so the saved code
        // matches whatever is checked when OK is pressed.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.oldKid: ageGroup = 4;
                break;
            case R.id.kid:  ageGroup = 7;
                break;
            case R.id.teenager:  ageGroup = 5;
                break;
            case R.id.adult:  ageGroup = 2;
                break;
        }

        // Uses the application context, so logging does not depend on the fragment still being
        // attached.
        Context context = AppDailyLife.getAppContext();

        Bundle bundle = new Bundle();
        bundle.putString("age_group", Integer.toString(ageGroup));
        CommonUtils.logAnalyticsEvent(context, "select_age_group", bundle);

        CommonUtils.setAnalyticsUserProperty(context,
                "age_group",
                Integer.toString(ageGroup));


        if (TextUtils.isEmpty(userId)) {
            userId = FirebaseAuthHelper.getUserId();
        }
        UserDBOperator.setAgeGroup(userId, ageGroup);
        // The in-memory User is updated only when the saved id is the signed-in user's; a save for
        // another id changes only the database.
        if (userId.equals(FirebaseAuthHelper.getUserId())) {
            User user = UserManager.getInstance().getUser();
            user.ageGroup = ageGroup;
            UserManager.getInstance().setUser(user);
        }

        dismiss();
        // The listener is notified 100 ms after dismiss() rather than inline.
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyAgeGroupSet);


    }

    private void notifyAgeGroupSet(Long aLong) throws Throwable {
        if (listener != null) {
            listener.onSetAgeGroup();
        }
    }

    /**
     * Implemented by the host; both callbacks are delivered on the main thread.
     */
    public interface AgeGroupListener {
        void onLater();
        void onSetAgeGroup();
    }
}
