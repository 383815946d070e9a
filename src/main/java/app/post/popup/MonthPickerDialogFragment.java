/*
 * Shows a dialog with two NumberPickers for a month and a year, and reports the choice through a
 * DatePickerDialog.OnDateSetListener whose view argument is always null. OK reports (year, month,
 * 0) with the month in the range 1–12. The optional neutral button reports all zeros, and Cancel
 * only cancels the dialog. Initial values come from the fragment arguments when any are set,
 * otherwise from today's date. The listener is stored only in a field set by setOnDateSetListener
 * and is not kept in the arguments.
 */
package app.post.popup;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.obletro.communication.R;

import java.util.Calendar;

import app.util.DeviceUtil;

public class MonthPickerDialogFragment extends DialogFragment {
    private DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * Reports year, month and day all as 0. A real pick can never produce this, because the year
     * picker starts at 1970.
     */
    private void onNeutralClick(DialogInterface dialog, int id) {
        if (dateSetListener != null) {
            dateSetListener.onDateSet(null, 0, 0, 0);
        }
    }

    /**
     * The call site passes the year picker first and the month picker second. The interface
     * argument and the int are unused.
     */
    private void onPositiveClick(NumberPicker dialog, NumberPicker dialog2, DialogInterface id, int dialog1) {
        if (dateSetListener != null) {
            // The month is the picker's 1–12 value, not Calendar's zero-based one, so March
            // arrives as 3 rather than Calendar.MARCH (2).
            dateSetListener.onDateSet(null,
                    dialog.getValue(), // year
                    dialog2.getValue(), // month
                    0 // day
            );
        }
    }

    private void onNegativeClick(DialogInterface dialog, int id) {
        MonthPickerDialogFragment.this.getDialog().cancel();
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View inflater = getActivity().getLayoutInflater()
                .inflate(DeviceUtil.isKoreaJapanChina(getContext()) ? R.layout.dialog_month_picker_asian : R.layout.dialog_month_picker, null);
        NumberPicker monthPicker = inflater.findViewById(R.id.picker_month);
        NumberPicker yearPicker = inflater.findViewById(R.id.picker_year);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Both year bounds are inclusive.
        yearPicker.setMinValue(1970);
        yearPicker.setMaxValue(2039);

        if (getArguments() == null) {
            Calendar calendar = Calendar.getInstance();
            int curYear = calendar.get(Calendar.YEAR);

            // Calendar.MONTH is zero-based, so January (0) becomes 1 to fit the picker's 1–12
            // range.
            monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
            yearPicker.setValue(curYear);
        } else {
            // Bundle.getInt returns 0 for a missing key. Callers that supply arguments are
            // expected to set both EXTRA_INIT_YEAR and EXTRA_INIT_MONTH, with the month in 1–12.
            int initYear = getArguments().getInt("EXTRA_INIT_YEAR");
            monthPicker.setValue(getArguments().getInt("EXTRA_INIT_MONTH"));
            yearPicker.setValue(initYear);
        }

        builder.setView(inflater)
                .setPositiveButton(android.R.string.ok,
                        (dialog, id) -> MonthPickerDialogFragment.this.onPositiveClick(yearPicker, monthPicker, dialog, id))
                .setNegativeButton(android.R.string.cancel,
                        (dialog, id) -> MonthPickerDialogFragment.this.onNegativeClick(dialog, id));

        // The "all period" neutral button appears only when arguments exist and that flag is true.
        boolean isContainAllTimes = getArguments() != null && getArguments().getBoolean("EXTRA_IS_CONTAIN_ALL_TIMES");
        if (isContainAllTimes) {
            builder.setNeutralButton(R.string.allPeriod,
                    (dialog, id) -> MonthPickerDialogFragment.this.onNeutralClick(dialog, id));
        }

        return builder.create();
    }
}
