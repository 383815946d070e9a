/*
 * Lets the user export posts as a text file or a PDF, or open the PDF screen in print mode,
 * limited by a date range and a category. Each export path checks media permission, shows the
 * shared progress dialog, asks PostExporter for post keys on an io thread, caches them in
 * postKeys, and acts on them on the main thread once the stream completes. startTime and endTime
 * come from initDateRange and are then moved by the date pickers. selectedCategory comes back from
 * the category list. Premium state decides which PDF and print entries stay, and a successful
 * payment result swaps them.
 */
package settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.obletro.communication.R;
import com.obletro.communication.scene.mymemory.CategoryListActivity;
import com.obletro.communication.scene.payment.PaymentActivity;
import com.obletro.communication.scene.pdfexport.PdfExportActivity;

import app.memory.MemoryCategory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import export.PostExporter;

import export2.TxtExporter;

import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.StorageUtils;

import app.post.popup.DateTimePicker;

import app.user.UserManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ExportSettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private Preference exportAllToTxtPreference;
    private Preference exportAllToPdfPreference;
    /**
     * Plain and badge variants of the PDF and print entries. onCreatePreferences keeps one of each
     * pair in exportCategory, chosen by premium state.
     */
    private Preference exportAllToPdfBadgePreference;
    private Preference printPreference;
    private Preference printBadgePreference;

    /**
     * Their summaries show startTime and endTime, formatted with the locale's best month, day and
     * year pattern.
     */
    private Preference startDatePreference;
    private Preference endDatePreference;

    private ListPreference periodPreference;
    private Preference categoryPreference;

    private ListPreference sortPreference;

    private PreferenceCategory exportCategory;
    private PreferenceCategory exportSettingCategory;

    /**
     * Export range in epoch milliseconds, passed to every PostExporter. initDateRange sets the
     * first values, and showDatePicker keeps startTime no later than endTime.
     */
    private long startTime;
    private long endTime;

    private TxtExporter txtExporter;

    /**
     * Written in onNext and read in onComplete of each export stream, so the completion handler
     * sees the last list that was emitted.
     */
    private ArrayList<String> postKeys;
    /**
     * One non-cancelable dialog shared by the three export paths. Each stream dismisses it in both
     * its error handler and its completion handler.
     */
    private ProgressDialog progressDialog;

    /**
     * Null until a category comes back from the list screen. Each PostExporter call passes a null
     * category as id 0.
     */
    private MemoryCategory selectedCategory;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_export);

        exportSettingCategory = (PreferenceCategory) findPreference("export_setting_category");
        exportCategory = (PreferenceCategory) findPreference("export_category");

        // Created once here and reused by showFileNameDialog for each text export.
        txtExporter = new TxtExporter(getActivity());

        // Every clickable entry routes to onPreferenceClick, which tells them apart by comparing
        // with these fields.
        exportAllToTxtPreference = findPreference("export_all_to_txt");
        exportAllToTxtPreference.setOnPreferenceClickListener(this);

        exportAllToPdfPreference = findPreference("export_all_to_pdf");
        exportAllToPdfPreference.setOnPreferenceClickListener(this);

        exportAllToPdfBadgePreference = findPreference("export_all_to_pdf_badge");
        exportAllToPdfBadgePreference.setOnPreferenceClickListener(this);

        startDatePreference = findPreference("key_start_date");
        startDatePreference.setOnPreferenceClickListener(this);

        endDatePreference = findPreference("key_end_date");
        endDatePreference.setOnPreferenceClickListener(this);

        printPreference = findPreference("print");
        printPreference.setOnPreferenceClickListener(this);

        printBadgePreference = findPreference("print_badge");
        printBadgePreference.setOnPreferenceClickListener(this);

        categoryPreference = findPreference("key_select_category");
        categoryPreference.setOnPreferenceClickListener(this);

        // initPeriodPreference passes the start and end date entries to removePreference unless
        // the stored period is 5, the custom period.
        initPeriodPreference();
        initSortPreference();
        initDateRange();

        // Premium and non-premium users get opposite pairs passed to removePreference. Premium
        // users get the badge entries, the others get the direct PDF and print entries. For
        // non-premium users the date entries also go through removePreference here, whatever
        // period is stored.
        if(!UserManager.getInstance().isPremium()) {
            exportCategory.removePreference(exportAllToPdfPreference);
            exportSettingCategory.removePreference(startDatePreference);
            exportSettingCategory.removePreference(endDatePreference);
            exportCategory.removePreference(printPreference);
        }
        else {
            exportCategory.removePreference(exportAllToPdfBadgePreference);
            exportCategory.removePreference(printBadgePreference);
        }

        // Built once per preference creation. setCancelable(false) keeps the user from dismissing
        // it while keys load.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 28 is the payment screen opened by either badge entry. On success the host
        // activity also reports RESULT_OK to its own caller, and the plain PDF and print entries
        // take the place of the badge ones without rebuilding the screen.
        if (requestCode == 28) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK);
                exportCategory.addPreference(exportAllToPdfPreference);
                exportCategory.removePreference(exportAllToPdfBadgePreference);
                exportCategory.addPreference(printPreference);
                exportCategory.removePreference(printBadgePreference);
            }
        } else if(requestCode == 47) {
            if(resultCode == Activity.RESULT_OK) {
                if(data.getParcelableExtra("EXTRA_MEMORY_CATEGORY") != null) {
                    selectedCategory = data.getParcelableExtra("EXTRA_MEMORY_CATEGORY");
                    categoryPreference.setSummary(selectedCategory.getName());
                }
            }
        }
    }

    /**
     * Without media permission the request is made and this call returns, and the export does not
     * continue here. Otherwise keys for the range and category are loaded and, if there are any,
     * PdfExportActivity is started with them.
     */
    private void exportAllToPdf() {
        if(!CommonUtils.hasMediaPermission(getActivity())) {
            CommonUtils.requestMediaPermissions(getActivity());
            return;
        }

        progressDialog.show();

        PostExporter postExporter = new PostExporter(getContext(), startTime, endTime, selectedCategory == null ? 0 : selectedCategory.getId());
        // The key query runs on an io thread, and the handlers touch views and dialogs, so results
        // are observed on the main thread.
        postExporter.observePostKeys()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> {
        // cache post keys to list
            postKeys = (ArrayList<String>) list;
        }, (e) -> {
        //load fail
            progressDialog.dismiss();
            Toast.makeText(getContext(), getString(R.string.failWriteYourDaily), Toast.LENGTH_SHORT).show();
        }, () -> {
            progressDialog.dismiss();
            // An all-zero two-element start location is handed to the PDF screen.
            int[] startingLocation = new int[2];
            // postKeys is null when no stream has emitted yet, and empty when nothing matched.
            // Both cases show the no-text toast instead of opening the PDF screen.
            if (postKeys == null || postKeys.size() == 0) {
                Toast.makeText(getContext(), getString(R.string.noText), Toast.LENGTH_SHORT).show();
            } else {
                PdfExportActivity.startPdfExport(startingLocation, getActivity(), postKeys);
                // The analytics event is logged only after the PDF screen has been started.
                CommonUtils.logAnalyticsEvent(getContext(), "success_pdf_export_all", null);
            }
        });

    }

    /**
     * Same permission check and key loading as exportAllToPdf. The difference is in how the PDF
     * screen is started on completion.
     */
    private void printAll() {
        if (!CommonUtils.hasMediaPermission(getActivity())) {
            CommonUtils.requestMediaPermissions(getActivity());
            return;
        }

        progressDialog.show();

        PostExporter postExporter = new PostExporter(getContext(), startTime, endTime, selectedCategory == null ? 0 : selectedCategory.getId());
        postExporter.observePostKeys()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> {
            // cache post keys to list
            postKeys = (ArrayList<String>) list;
                }, (e) -> {
                    //load fail
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), getString(R.string.failWriteYourDaily), Toast.LENGTH_SHORT).show();
                }, () -> {
                    //load success
                    progressDialog.dismiss();
                    // The same all-zero start location as the PDF path.
                    int[] startingLocation = new int[2];
                    if (postKeys == null || postKeys.size() == 0) {
                        Toast.makeText(getContext(), getString(R.string.noText), Toast.LENGTH_SHORT).show();
                    } else {
                        // The intent is built here so EXTRA_IS_PRINT_MODE can be added, which
                        // PdfExportActivity.startPdfExport is not given.
                        Intent intent = new Intent(getActivity(), PdfExportActivity.class);
                        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
                        intent.putStringArrayListExtra("EXTRA_POST_KEY_LIST", postKeys);
                        intent.putExtra("EXTRA_IS_PRINT_MODE", true);
                        getActivity().startActivity(intent);

                        // Logged only when there were keys to print.
                        CommonUtils.logAnalyticsEvent(getContext(), "success_print", null);
                    }
                });

    }

    /**
     * Loads the keys like the PDF paths, then asks for a file name instead of opening another
     * screen. The file is written only from the dialog's OK button.
     */
    private void exportAllToTxt() {
        if(!CommonUtils.hasMediaPermission(getActivity())) {
            CommonUtils.requestMediaPermissions(getActivity());
            return;
        }

        progressDialog.show();
        PostExporter postExporter = new PostExporter(getContext(), startTime, endTime, selectedCategory == null ? 0 : selectedCategory.getId());
        postExporter.observePostKeys()
                                    .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> {
                // cache post keys to list
                    postKeys = (ArrayList<String>) list;
                    }, (e) -> {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), getString(R.string.failWriteYourDaily), Toast.LENGTH_SHORT).show();
                    }, () -> {
                        progressDialog.dismiss();
                        if (postKeys == null || postKeys.size() == 0) {
                            Toast.makeText(getContext(), getString(R.string.noText), Toast.LENGTH_SHORT).show();
                        } else {
                                showFileNameDialog(postKeys);
                        }
                });
    }

    /**
     * Builds a one-line name dialog capped at 80 characters. On OK, an empty name does nothing, an
     * invalid one shows a toast, and a valid one hands the name and keys to txtExporter. The
     * dialog closes after OK in each case, so a rejected name needs a new export.
     */
    public void showFileNameDialog(final ArrayList<String> postIds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.inputFileName));

        final EditText inputField = new EditText(getContext());
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        inputField.setMaxLines(1);
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
        inputField.requestFocus();
        builder.setView(inputField);

        builder.setPositiveButton(android.R.string.ok,
                (d, whichButton) -> {
                    if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                        if(!TextUtils.isEmpty(inputField.getText().toString())) {
                            if(!StorageUtils.isValidFileName(inputField.getText().toString())) {
                                Toast.makeText(getContext(), R.string.wrongFileName, Toast.LENGTH_SHORT).show();
                            } else {
                                txtExporter.exportToTxt(inputField.getText().toString(), postIds);
                            }
                        }
                    }
                });

        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
        // show the keyboard once the dialog is on screen
        Observable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> showKeyboard(inputField, aLong));
    }

    private void showKeyboard(final EditText inputField, Long aLong) {
        DeviceUtil.showKeyboard(getContext(), inputField);
    }

    /**
     * Sets the default range to the last 30 calendar days: the start is 29 days back at 00:01
     * local time, with seconds kept from now, and the end is now. For example, run on the 30th at
     * 15:00, the start is the 1st at 00:01 and the end is the 30th at 15:00. Summaries are
     * formatted with Locale.US.
     */
    private void initDateRange() {
        Calendar beginTime = Calendar.getInstance();
        beginTime.add(Calendar.DAY_OF_MONTH, -29);
        beginTime.set(Calendar.HOUR_OF_DAY, 0);
        beginTime.set(Calendar.MINUTE, 1);

        String DATE_FORMAT = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM/dd/yyyy");
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        String startDateString = sdf.format(new Date(beginTime.getTimeInMillis()));

        startDatePreference.setSummary(startDateString);
        startDatePreference.setOnPreferenceClickListener(this);

        // A fresh formatter with the same pattern, so both summaries share one format.
        sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        String endDateString = sdf.format(new Date(System.currentTimeMillis()));

        endDatePreference.setSummary(endDateString);
        endDatePreference.setOnPreferenceClickListener(this);

        // startTime is taken from the same Calendar as the start summary, so the two agree.
        startTime = beginTime.getTimeInMillis();
        endTime = System.currentTimeMillis();
    }

    /**
     * The stored string is used as an index into the six entries, which is why value i sits at
     * position i. The default "4" is the all-period entry. A stored value outside 0-5 would throw
     * at getEntries()[period].
     */
    private void initPeriodPreference() {
        // parseInt throws on a stored string that is not a number. ListPreference persists the
        // chosen entry value, one of "0" to "5" below, under this key.
        int period = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("keyExportPeriod", "4"));

        periodPreference = (ListPreference) findPreference("keyExportPeriod");
        periodPreference.setOnPreferenceChangeListener(this);

        // Entries and values are built in code and replace any set in the layout, so each entry's
        // position equals its numeric value.
        final CharSequence[] entries = new CharSequence[6];
        final CharSequence[] entryValues = new CharSequence[6];

        entries[0] = getString(R.string.recentWeek);
        entryValues[0] = Integer.toString(0);
        entries[1] = getString(R.string.recentMonth);
        entryValues[1] = Integer.toString(1);
        entries[2] = getString(R.string.beforeWeek);
        entryValues[2] = Integer.toString(2);
        entries[3] = getString(R.string.beforeMonth);
        entryValues[3] = Integer.toString(3);
        entries[4] = getString(R.string.allPeriod);
        entryValues[4] = Integer.toString(4);
        entries[5] = getString(R.string.custom);
        entryValues[5] = Integer.toString(5);

        periodPreference.setEntries(entries);
        periodPreference.setEntryValues(entryValues);

        periodPreference.setSummary(periodPreference.getEntries()[period]);

        if(period != 5) {
            exportSettingCategory.removePreference(startDatePreference);
            exportSettingCategory.removePreference(endDatePreference);
        }
    }

    /**
     * Same scheme as the period list with two values: "0" is newest, "1" is oldest, and "0" is the
     * default. A stored value other than 0 or 1 throws at getEntries()[sortCriteria].
     */
    private void initSortPreference() {
        int sortCriteria = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext()).getString("keyExportSort", "0"));

        sortPreference = (ListPreference) findPreference("keyExportSort");
        sortPreference.setOnPreferenceChangeListener(this);

        final CharSequence[] entries = new CharSequence[2];
        final CharSequence[] entryValues = new CharSequence[2];

        entries[0] = getString(R.string.newest);
        entryValues[0] = Integer.toString(0);
        entries[1] = getString(R.string.oldest);
        entryValues[1] = Integer.toString(1);

        sortPreference.setEntries(entries);
        sortPreference.setEntryValues(entryValues);

        sortPreference.setSummary(sortPreference.getEntries()[sortCriteria]);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (periodPreference.equals(preference)) {
            // Index 5 is the custom period, the only one whose date entries go through
            // addPreference.
            // Returning true lets the ListPreference keep the new value, which
            // initPeriodPreference reads on the next visit.
            int index = periodPreference.findIndexOfValue(newValue.toString());
            periodPreference.setSummary(periodPreference.getEntries()[index]);

            if(index == 5) {
                exportSettingCategory.addPreference(startDatePreference);
                exportSettingCategory.addPreference(endDatePreference);
            } else {
                exportSettingCategory.removePreference(startDatePreference);
                exportSettingCategory.removePreference(endDatePreference);
            }
            return true;
        } else if (sortPreference.equals(preference)) {
            // newValue is one of the two sort values, so index is 0 or 1.
            int index = sortPreference.findIndexOfValue(newValue.toString());
            sortPreference.setSummary(sortPreference.getEntries()[index]);
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(exportAllToTxtPreference.equals(preference)) {
            exportAllToTxt();
            return true;
        } else if (exportAllToPdfPreference.equals(preference)) {
            exportAllToPdf();
            return true;
        } else if (exportAllToPdfBadgePreference.equals(preference)) {
            // The activity opens payment under request 28. The print badge branch below does the
            // same, so both badges lead to the same entry swap in onActivityResult.
            Intent intent = new Intent(getContext(), PaymentActivity.class);
            intent.putExtra("EXTRA_FROM_PAGE", "pdf");
            getActivity().startActivityForResult(intent, 28);
            return true;
        } else if (startDatePreference.equals(preference)) {
            // The current bound is passed so the picker opens on it.
            showDatePicker(startTime, true);
        } else if (endDatePreference.equals(preference)) {
            showDatePicker(endTime, false);
        } else if(printPreference.equals(preference)) {
            printAll();
            return true;
        } else if(printBadgePreference.equals(preference)) {
            Intent intent = new Intent(getContext(), PaymentActivity.class);
            intent.putExtra("EXTRA_FROM_PAGE", "pdf");
            getActivity().startActivityForResult(intent, 28);
            return true;
        } else if(categoryPreference.equals(preference)) {
            // The list picks a category in categorize mode, under the request code that
            // onActivityResult waits for.
            Intent intent = new Intent(getContext(), CategoryListActivity.class);
            intent.setAction("ACTION_CATEGORIZE_MEMORY");
            getActivity().startActivityForResult(intent, 47);
        }
        return false;
    }

    /**
     * DateTimePicker is given seconds, so the millisecond time is divided by 1000 and cast to int.
     * The callback time is read back as milliseconds through setTimeInMillis.
     */
    private void showDatePicker(long pickedTime, boolean isStartDate) {
        DateTimePicker picker = new DateTimePicker(getActivity(), (int) (pickedTime / 1000));
        picker.setOnDateTimeSetListener(time -> {
            Calendar resultTime = Calendar.getInstance();
            resultTime.setTimeInMillis(time);

            // A start date snaps to 00:00 and an end date to 23:59 of the picked day, keeping the
            // seconds from the callback, so an end day is included to its last minute.
            if(isStartDate) {
                resultTime.set(Calendar.HOUR_OF_DAY, 0);
                resultTime.set(Calendar.MINUTE, 0);
            } else {
                resultTime.set(Calendar.HOUR_OF_DAY, 23);
                resultTime.set(Calendar.MINUTE, 59);
            }

            long resultTimeInMillis = resultTime.getTimeInMillis();

            String DATE_FORMAT = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM/dd/yyyy");
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.US);

            String resultDateString = sdf.format(new Date(resultTimeInMillis));
            if (isStartDate) {
                startDatePreference.setSummary(resultDateString);
                startTime = resultTimeInMillis;
                // If the new bound crosses the other, the other bound takes the same instant and
                // summary. For example, with a range from the 10th to the 20th, picking the 25th
                // as start gives start = end = 25th 00:00.
                if(startTime > endTime) {
                    endDatePreference.setSummary(resultDateString);
                    endTime = startTime;
                }
            }
            else {
                endDatePreference.setSummary(resultDateString);
                endTime = resultTimeInMillis;
                // Mirror case: picking the 5th as end on a 10th to 20th range gives start = end =
                // 5th 23:59.
                if(endTime < startTime){
                    startDatePreference.setSummary(resultDateString);
                    startTime = endTime;
                }
            }
        });
        picker.pickDate();
    }

}
