/*
 * Builds the backup, restore and sync settings screen and runs Google Drive uploads, Drive
 * restores and local backups from it. initPreferences wires every preference, shows either the
 * premium upsell entry or the real switch depending on premium status, and fills the info summary
 * from cached SharedPreferences before refreshing it from remote records. Actions that need a
 * Google account call requestGoogleSignIn with code 43, 44 or 45, and onActivityResult stores the
 * returned email and reruns the matching action. The uploader and restorer report through the
 * callback methods, which swap progress dialogs, re-enable export and import, and redraw the
 * summary. Cached backup details live in the "Common_pref" file and sync details in
 * "DIARY_SYNC_PREF".
 */
package settings;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.BackupInfo;
import com.obletro.communication.base.database.firebase.operator.BackupInfoDBOperator;
import com.obletro.communication.base.database.firebase.operator.SyncInfoDBOperator;
import com.obletro.communication.common.customview.BadgePreference;
import com.obletro.communication.scene.payment.PaymentActivity;
import com.obletro.communication.scene.setting.SettingWebViewActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.backup.BackupFinder;
import app.backup.BackupUploader;
import app.backup.CloudRestorer;
import app.backup.LocalBackupCreator;
import app.backup.LocalRestorer;
import app.database.DiaryDatabase;
import app.sync.DiarySyncManager;
import app.user.UserManager;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.Logger;
import app.util.PrefUtils;
import login2.FirebaseAuthHelper;
import login2.GoogleLoginHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

/**
 * Serves as change listener for the switches, click listener for the action entries, and callback
 * target for both transfer tasks. By behaviour, onProgress2, onFailure2 and onComplete handle the
 * upload dialogs, while onProgress, onFailure and onRestoreComplete handle the download and
 * restore dialogs.
 */
public class BackupRestoreSettingsFragment extends PreferenceFragmentCompat
		implements Preference.OnPreferenceChangeListener, BackupUploader.BackupCallback, CloudRestorer.RestoreListener, Preference.OnPreferenceClickListener {

	private PreferenceCategory backupCategory;
	private PreferenceCategory syncCategory;
	private Preference backupInfoPref;
	private Preference exportDataPref;
	private Preference importDataPref;
	private SwitchPreference autoBackupSwitch;
	private SwitchPreference recommendBackupSwitch;
	private SwitchPreference syncSwitch;
	private ListPreference backupPopupIntervalList;
	private Preference accountInfoPref;
	private Preference backupOtherDevicePref;
	private Preference whereBackupDataPref;

	/**
	 * Upsell entries that open PaymentActivity; each sits in the same category as its real switch,
	 * and only one of the pair is kept in the category at a time.
	 */
	private BadgePreference autoBackupPremiumPref;
	private BadgePreference syncPremiumPref;

	/**
	 * restoreProgressDialog is a spinner reused by Drive restore, local restore and local backup;
	 * uploadProgressDialog appears as soon as an upload starts; backupProgressDialog is the
	 * percentage bar for uploads; downloadProgressDialog is the bar for Drive downloads.
	 */
	private ProgressDialog restoreProgressDialog;
	private ProgressDialog uploadProgressDialog;
	private ProgressDialog backupProgressDialog;
	private ProgressDialog downloadProgressDialog;
	/**
	 * Created in onActivityCreated, so request code 7 and the login dialog work only after that
	 * step has run.
	 */
	private GoogleLoginHelper activityResultHelper;

	/**
	 * Set once a sign-in returns an email; from then on requestGoogleSignIn returns at once for
	 * the rest of this fragment's life, so a failing rerun cannot keep reopening the account
	 * picker.
	 */
	private boolean signInRequested = false;

	private ListPreference autoBackupOptionList;

	/**
	 * Created on the first upload or restore and reused afterwards, so each keeps the Drive client
	 * built for the email that was stored at that moment.
	 */
	private BackupUploader driveBackupTask;
	private CloudRestorer driveRestoreTask;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String s) {
		// The XML must load first, because initPreferences looks up every entry by key and casts
		// it to the type the XML declares.
		addPreferencesFromResource(R.xml.pref_data_backup_restore);
		initPreferences();
	}

	private void initPreferences() {
		// Each key must exist in pref_data_backup_restore; a missing key leaves the field null,
		// and the listener calls further down would then throw.
		backupCategory = (PreferenceCategory) findPreference("backup_key");
		syncCategory = (PreferenceCategory) findPreference("sync_key");
		accountInfoPref = findPreference("account_info_key");
		backupInfoPref = findPreference("backup_info_key");
		exportDataPref = findPreference("export_data_key");
		importDataPref = findPreference("import_data_key");
		backupOtherDevicePref = findPreference("backup_other_device_key");
		whereBackupDataPref = findPreference("where_is_backup_data_key");

		recommendBackupSwitch = (SwitchPreference) findPreference("backup_alarm_enable_key");
		// A flag that was never stored reads as true, so backup recommendations start enabled.
		recommendBackupSwitch.setChecked(PrefUtils.getBoolean(getContext(), "SETTING_PREF", "ALLOW_RECOMMEND_BACKUP", true));
		autoBackupPremiumPref = (BadgePreference) findPreference("change_auto_backup_premium_key");
		autoBackupPremiumPref.setOnPreferenceClickListener(this);
		syncPremiumPref = (BadgePreference) findPreference("change_sync_premium_key");
		syncPremiumPref.setOnPreferenceClickListener(this);
		syncSwitch = (SwitchPreference) findPreference("change_sync_key");
		autoBackupSwitch = (SwitchPreference) findPreference("change_auto_backup_key");

		// Non-premium users keep the upsell entry and lose the switch. The autoBackupSwitch field
		// still holds the removed preference, and its checked state is read below to enable the
		// network option list.
		if (!UserManager.getInstance().isPremium()) {
			backupCategory.removePreference(autoBackupSwitch);
		} else {
			backupCategory.removePreference(autoBackupPremiumPref);
			autoBackupSwitch.setOnPreferenceChangeListener(this);
			// The default is isPremium(), which is true in this branch, so auto backup reads as on
			// until the user turns it off.
			autoBackupSwitch.setChecked(PrefUtils.getBoolean(getContext(), "SETTING_PREF", "ALLOW_AUTO_BACKUP", UserManager.getInstance().isPremium()));
		}

		if (!UserManager.getInstance().isPremium()) {
			syncCategory.removePreference(syncSwitch);
		} else {
			syncCategory.removePreference(syncPremiumPref);
			syncSwitch.setOnPreferenceChangeListener(this);
			syncSwitch.setChecked(UserManager.getInstance().isSyncEnabled());
		}

		autoBackupOptionList = (ListPreference) findPreference("keyAutoBackupOption");
		// The network option list is usable only while auto backup is checked; onPreferenceChange
		// keeps the two in step.
		autoBackupOptionList.setEnabled(autoBackupSwitch.isChecked());
		autoBackupOptionList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Value "1" (all networks) needs confirmation. Returning false rejects the change
				// for now, and the positive button writes the value and summary itself. Choosing
				// "1" and then cancelling leaves both the stored value and the summary as they
				// were.
				String option = (String) newValue;
				if (option.equals("1")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
					builder.setTitle(getString(R.string.autoBackupOption));
					builder.setMessage(getString(R.string.warningUseMobileData));
					builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
						editor.putString("keyAutoBackupOption", option);
						editor.apply();
						autoBackupOptionList.setSummary(R.string.allNetwork);
						autoBackupOptionList.setValue(option);
					});
					builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
					builder.show();
					return false;
				} else {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
					editor.putString("keyAutoBackupOption", option);
					editor.apply();
					autoBackupOptionList.setValue(option);
					autoBackupOptionList.setSummary(getString(option.equals("0") ? R.string.wifiOnly : R.string.allNetwork));
					return true;
				}
			}
		});
		// Entries are built in code: index 0 is Wi-Fi only with value "0" and index 1 is all
		// networks with value "1". These must match the string checks in the listener above.
		CharSequence[] entries = new CharSequence[2];
		CharSequence[] values = new CharSequence[2];
		entries[0] = getString(R.string.wifiOnly);
		entries[1] = getString(R.string.allNetwork);
		values[0] = Integer.toString(0);
		values[1] = Integer.toString(1);
		autoBackupOptionList.setEntries(entries);
		autoBackupOptionList.setEntryValues(values);
		// With nothing stored, the default "0" makes the summary read Wi-Fi only.
		String autoBackupOption = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("keyAutoBackupOption", "0");
		autoBackupOptionList.setSummary(getString(autoBackupOption.equals("0") ? R.string.wifiOnly : R.string.allNetwork));


		exportDataPref.setOnPreferenceClickListener(this);
		importDataPref.setOnPreferenceClickListener(this);
		backupOtherDevicePref.setOnPreferenceClickListener(this);
		accountInfoPref.setOnPreferenceClickListener(this);
		whereBackupDataPref.setOnPreferenceClickListener(this);

		recommendBackupSwitch.setOnPreferenceChangeListener(this);

		// Signed-in users see the Google email stored in UserManager, falling back to the Firebase
		// account email when that is empty; anonymous users see a login prompt.
		if (!FirebaseAuthHelper.isAnonymousUser()) {
			if (TextUtils.isEmpty(UserManager.getInstance().getEmail())) {
				accountInfoPref.setSummary(FirebaseAuthHelper.getUserEmail());
			} else {
				accountInfoPref.setSummary(UserManager.getInstance().getEmail());
			}
		} else {
			accountInfoPref.setSummary(R.string.needToLogin);
		}

		backupPopupIntervalList = (ListPreference) findPreference("keyBackupPopupInterval");
		// Offers 1 to 7 days. Each entry text comes from R.string.day formatted with the number,
		// and each stored value is its decimal string, so 3 becomes "3".
		Integer[] spinner_entries = new Integer[]{1, 2, 3, 4, 5, 6, 7};
		entries = new CharSequence[spinner_entries.length];
		values = new CharSequence[spinner_entries.length];
		for (int i = 0; i < spinner_entries.length; i++) {
			entries[i] = getString(R.string.day, spinner_entries[i]);
			values[i] = Integer.toString(spinner_entries[i]);
		}

		backupPopupIntervalList.setEntries(entries);
		backupPopupIntervalList.setEntryValues(values);
		// Enabled only while backup recommendations are on; onPreferenceChange toggles it together
		// with the switch.
		backupPopupIntervalList.setEnabled(PrefUtils.getBoolean(getContext(), "SETTING_PREF", "ALLOW_RECOMMEND_BACKUP", true));


		// Shows the cached summary first and then refreshes it. Sync mode reads DIARY_SYNC_PREF
		// and the remote sync record; otherwise the code reads Common_pref and checks Drive.
		if (UserManager.getInstance().isSyncEnabled()) {
			updateSyncInfoFromPrefs();
			checkSyncStatus();
		} else {
			updateBackupInfoFromPrefs();
			checkBackupStatus();
		}

		// The caller can ask for the export or import dialog to open straight away; when both
		// extras are true, export wins.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.getBoolean("EXTRA_SHOW_BACKUP_POPUP")) {
			showBackupDialog();
		} else if (bundle != null && bundle.getBoolean("EXTRA_SHOW_BACKUP_IMPORT_POPUP")) {
			showRestoreDialog();
		}
	}

	/**
	 * Anonymous users get no check. Without a stored Google email, the method asks for sign-in
	 * with code 45, and onActivityResult calls back into it once an email arrives.
	 */
	private void checkBackupStatus() {
		if (FirebaseAuthHelper.isAnonymousUser()) {
			return;
		}
		if (TextUtils.isEmpty(UserManager.getInstance().getEmail())) {
			requestGoogleSignIn(45);
			return;
		}


		// Example: a check 30 minutes ago gives 1,800,000 ms, which is below 3,600,000, so only
		// the remote backup record is read and Drive is not queried.
		long last_check_time = PrefUtils.getLong(getContext(), "Common_pref", "LAST_CHECK_BACKUP_TIME", 0);
		if (System.currentTimeMillis() - last_check_time > 60 * 60 * 1000) { // 한시간 이상 경과했다면 다시 체크.
			Drive driveConfig = createDriveService();
			BackupFinder backupChecker = new BackupFinder(getContext(), driveConfig);
			backupChecker.setListener(new BackupFinder.FindResultListener() {
				@Override
				public void onNotFound() {
					// The check time is not stored on this path, so the next visit queries Drive
					// again.
					requestGoogleSignIn(45);
				}

				@Override
				public void onResult(boolean hasBackup) {
					// The fragment may already be detached when the Drive result arrives.
					if (getContext() == null) return;

					PrefUtils.putLong(getContext(), "Common_pref", "LAST_CHECK_BACKUP_TIME", System.currentTimeMillis());
					// When Drive holds no backup, the cached fields are zeroed, the remote record
					// is removed and the summary is redrawn. The zero date makes it read
					// needToBackUp, unless a backup-requested flag is set, because the check time
					// was just stored and so falls inside the 10-minute syncing window.
					if (!hasBackup) {
						SharedPreferences.Editor editor = requireContext().getSharedPreferences("Common_pref", Context.MODE_PRIVATE).edit();
						editor.putLong("DATA_BACKUP_DATE", 0);
						editor.putString("DATA_BACKUP_DEVICE", "");
						editor.putInt("DATA_BACKUP_POST_COUNT", 0);
						editor.putInt("DATA_BACKUP_FILE_VERSION", 0);
						editor.apply();
						BackupInfoDBOperator.removeBackupInfo();
						updateBackupInfoFromPrefs();
					} else {
						loadBackupInfo();
					}
				}

				@Override
				public void onError() {
					// An error still stores the check time, so a failed check is not retried for
					// another hour.
					PrefUtils.putLong(getContext(), "Common_pref", "LAST_CHECK_BACKUP_TIME", System.currentTimeMillis());
				}
			});
			backupChecker.check();
		} else {
			loadBackupInfo();
		}
	}

	private void showNetworkOfflineDialog() {
		// Does nothing when online; it runs both on creation and before export or import.
		boolean is_connected = DeviceUtil.isNetworkConnected(requireContext());

		if (!is_connected) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(getString(R.string.setting));
			builder.setMessage(getString(R.string.networkOffline));
			builder.setPositiveButton(getString(R.string.setting), this::openWifiSettings);
			builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
			builder.show();
		}
	}

	private void openWifiSettings(DialogInterface dialog, int which) {
		// Opens the system Wi-Fi network picker through the framework's PICK_WIFI_NETWORK action.
		Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
		startActivity(intent);
	}

	/**
	 * Uses the same account checks as checkBackupStatus, but reads the remote sync record on every
	 * call without any hourly limit.
	 */
	private void checkSyncStatus() {
		if (FirebaseAuthHelper.isAnonymousUser()) {
			return;
		}
		if (TextUtils.isEmpty(UserManager.getInstance().getEmail())) {
			requestGoogleSignIn(45);
			return;
		}

		long last_check_time = PrefUtils.getLong(getContext(), "DIARY_SYNC_PREF", "LAST_SYNC_DATE", 0);
		loadSyncInfo();
	}

	/**
	 * Without an email, asks for sign-in with code 44; onActivityResult calls this method again
	 * once the email is stored.
	 */
	private void startBackupUpload() {
		if (TextUtils.isEmpty(UserManager.getInstance().getEmail())) {
			requestGoogleSignIn(44);
			return;
		}
		if (driveBackupTask == null) {
			driveBackupTask = new BackupUploader(getContext(), createDriveService(), this);
		}
		// The upload starts before the dialog appears. The first progress callback dismisses
		// uploadProgressDialog and replaces it with the percentage bar.
		driveBackupTask.start();
		uploadProgressDialog = new ProgressDialog(getContext());
		uploadProgressDialog.setCancelable(false);
		uploadProgressDialog.show();
		LayoutInflater inflater = getLayoutInflater();
		View con = inflater.inflate(R.layout.layout_background_upload_progress, null);
		// The uploadBackgroundCheck view lets the user close the dialog while the upload
		// continues; closing it fires onUploadDialogDismissed.
		con.findViewById(R.id.uploadBackgroundCheck).setOnClickListener(this::dismissUploadDialog);

		uploadProgressDialog.setContentView(con);
		uploadProgressDialog.setOnDismissListener(this::onUploadDialogDismissed);
		// Marks a manual backup as requested. The summary methods use this flag to show the
		// syncing text; onFailure2 clears it.
		PrefUtils.putBoolean(getContext(), "Common_pref", "REQUESTED_DATA_BACKUP", true);
	}

	private void dismissUploadDialog(View view) {
		if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
			uploadProgressDialog.dismiss();
		}
	}

	/**
	 * Runs on every dismissal of the upload dialog, including the dismiss from
	 * onProgress2. Export and import stay disabled until onFailure2 or onComplete
	 * enables them again.
	 */
	private void onUploadDialogDismissed(DialogInterface dialog) {
		showSyncingText();
		exportDataPref.setEnabled(false);
		importDataPref.setEnabled(false);
	}

	/**
	 * Leaves the button's own behaviour in place: a dialog button press closes the dialog while
	 * the upload keeps running.
	 */
	private static void ignoreUploadDialogClick(DialogInterface dialog, int which) {
	}

	private Drive createDriveService() {
		return createDriveService(getContext());
	}

	/**
	 * The page's Drive client; the main screen's automatic backup uploads over it too.
	 */
	public static Drive createDriveService(Context context) {
		// The credential is limited to the drive.appdata scope, which is Drive's app-private
		// folder and the same scope requested at sign-in. The account name is the UserManager
		// email when set, otherwise the Firebase email, and the account type is the app's package
		// name.
		GoogleAccountCredential credentialBuilder = GoogleAccountCredential.usingOAuth2(context, Collections.singleton("https://www.googleapis.com/auth/drive.appdata"));
		if (!TextUtils.isEmpty(UserManager.getInstance().getEmail())) {
			credentialBuilder.setSelectedAccount(new Account(UserManager.getInstance().getEmail(), AppDailyLife.getAppContext().getPackageName()));
		} else {
			credentialBuilder.setSelectedAccount(new Account(FirebaseAuthHelper.getUserEmail(), AppDailyLife.getAppContext().getPackageName()));
		}

		// The "drive.root.url" setting points the client at a Drive server other than Google's.
		return new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), wrapRequestInitializer(credentialBuilder))
				.setRootUrl(System.getProperty("drive.root.url", Drive.DEFAULT_ROOT_URL))
				.setApplicationName(context.getString(R.string.app_name)).build();
	}

	/**
	 * Wraps the credential so that every Drive request is first authorised by it and then given
	 * longer timeouts.
	 */
	private static HttpRequestInitializer wrapRequestInitializer(HttpRequestInitializer originalInitializer) {
		return (HttpRequest httpRequest) -> {
			configureTimeouts(originalInitializer, httpRequest);
		};
	}

	private static void configureTimeouts(HttpRequestInitializer originalInitializer,
										  HttpRequest httpRequest)
			throws IOException {
		// The credential runs first, so the timeouts set afterwards are the ones the request ends
		// up with.
		originalInitializer.initialize(httpRequest);

		httpRequest.setConnectTimeout(2 * 60 * 1000);   // 2 minutes
		httpRequest.setReadTimeout(10 * 60 * 1000);  // 10 minutes
	}

	/**
	 * Returns silently when the fragment is detached or a sign-in has already succeeded. The
	 * picker is launched from the activity, so the activity must pass the result on to this
	 * fragment's onActivityResult for the code to be handled.
	 */
	private void requestGoogleSignIn(int requestCode) {
		if (getActivity() == null) {
			return;
		}
		if (signInRequested) {
			return;
		}
		// Asks for the email and the drive.appdata scope, which the Drive credential in
		// createDriveService needs.
		GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder()
				.requestEmail()
				.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
				.build();
		GoogleSignInClient client = GoogleSignIn.getClient(getActivity(), signInOption);
		getActivity().startActivityForResult(client.getSignInIntent(), requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 43 to 45 share one sign-in path and then branch: 43 restores, 44 uploads, and 45
		// reruns the backup check. Code 7 goes to the login helper, and 28 is the result from
		// PaymentActivity.
		switch (requestCode) {
			case 7:
				activityResultHelper.handleSignInResult(data);
				break;
			case 45: // check backup info
			case 44: // backup to Google Drive
			case 43: // restore from Google Drive
				if (resultCode == Activity.RESULT_OK && data != null) {
					GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
					if (result != null && result.isSuccess()) {
						GoogleSignInAccount signInAccount = result.getSignInAccount();
						// A result without an email changes nothing, and the original action is
						// not rerun.
						if (signInAccount == null || TextUtils.isEmpty(signInAccount.getEmail())) {
							return;
						}
						UserManager.getInstance().setEmail(signInAccount.getEmail());
						// Set before the rerun, so a rerun that fails with -8 and asks for sign-in
						// again returns at once instead of reopening the picker.
						signInRequested = true;
						if (requestCode == 43) {
							startDataRestore();
						} else if (requestCode == 44) {
							startBackupUpload();
						} else {
							checkBackupStatus();
						}
					}
				}
				break;
			case 28: // premium subscription
				// After a successful purchase, swaps the upsell entries for the real switches,
				// mirroring the premium branch of initPreferences, and sets RESULT_OK on the host
				// activity.
				if (resultCode == Activity.RESULT_OK) {
					getActivity().setResult(Activity.RESULT_OK);
					backupCategory.addPreference(autoBackupSwitch);
					backupCategory.removePreference(autoBackupPremiumPref);
					autoBackupSwitch.setOnPreferenceChangeListener(this);
					autoBackupSwitch.setChecked(PrefUtils.getBoolean(getContext(), "SETTING_PREF", "ALLOW_AUTO_BACKUP", UserManager.getInstance().isPremium()));

					syncCategory.addPreference(syncSwitch);
					syncCategory.removePreference(syncPremiumPref);
					syncSwitch.setOnPreferenceChangeListener(this);
					syncSwitch.setChecked(UserManager.getInstance().isSyncEnabled());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The helper needs the activity, which is available here; both the login dialog and code 7
		// rely on it.
		activityResultHelper = new GoogleLoginHelper(getActivity());
		showNetworkOfflineDialog();
	}

	/**
	 * Builds the summary from the remote record, skipping zero or empty fields, and caches the
	 * record in Common_pref only when some text was produced. A record with time 0, no device and
	 * count 0 yields empty text, so neither the summary nor the cache changes.
	 */
	private void updateBackupInfo(BackupInfo backupInfo) {
		if (backupInfo != null && getActivity() != null && !getActivity().isDestroyed()) {
			long backupDate = backupInfo.backupTime;
			String backupDevice = backupInfo.BackupDevice;
			int backupPostCount = backupInfo.backupCount;
			String text = "";
			if (backupDate != 0) {
				text += (getString(R.string.lastBackupDate) + " : " + DeviceUtil.formatDateLocalized(
						requireContext(), backupDate, "yyyy.M.d  H:mm"));
			}
			if (!TextUtils.isEmpty(backupDevice)) {
				// Every line after the first starts with a newline, so a record with no date puts
				// a line break at the start of the summary.
				text += ("\n" + getString(R.string.backupDevice) + " : " + backupDevice);
			}
			if (backupPostCount != 0) {
				text += ("\n" + getString(R.string.backupPostCount) + " : " + backupPostCount);
			}
			if (!TextUtils.isEmpty(text)) {
				backupInfoPref.setSummary(text);
				SharedPreferences.Editor editor = requireContext().getSharedPreferences("Common_pref", Context.MODE_PRIVATE).edit();
				editor.putLong("DATA_BACKUP_DATE", backupInfo.backupTime);
				editor.putString("DATA_BACKUP_DEVICE", backupInfo.BackupDevice);
				editor.putInt("DATA_BACKUP_POST_COUNT", backupInfo.backupCount);
				editor.putInt("DATA_BACKUP_FILE_VERSION", backupInfo.backupVersion);
				editor.apply();
				// While a manual or automatic backup is flagged as requested and the last Drive
				// check is less than 10 minutes old, syncing text replaces the summary. A check 5
				// minutes ago gives 300,000 ms, below 600,000, so syncing text shows.
				if (PrefUtils.getBoolean(getContext(), "Common_pref", "REQUESTED_DATA_BACKUP", false) ||
						PrefUtils.getBoolean(getContext(), "Common_pref", "REQUESTED_DATA_AUTO_BACKUP", false)) {
					long last_check_time = PrefUtils.getLong(getContext(), "Common_pref", "LAST_CHECK_BACKUP_TIME", 0);
					if (System.currentTimeMillis() - last_check_time < 10 * 60 * 1000) {
						showSyncingText();
					}
				}
			}
		}
	}

	@SuppressLint("ApplySharedPref")
	private void loadSyncInfo() {
		// A record with syncTime 0 is not cached, but the summary is still redrawn from whatever
		// the cache already holds. Values are saved with commit, which finishes writing before the
		// redraw reads the same file.
		SyncInfoDBOperator.Companion.getSyncInfo(syncInfo -> {
			if (syncInfo != null && getActivity() != null && !getActivity().isDestroyed()) {
				if (syncInfo.syncTime != 0) {
					SharedPreferences.Editor editor = requireContext().getSharedPreferences("DIARY_SYNC_PREF", Context.MODE_PRIVATE).edit();
					editor.putLong("LAST_SYNC_DATE", syncInfo.syncTime);
					editor.putString("LAST_SYNC_DEVICE", syncInfo.lastSyncDevice);
					editor.putInt("LAST_SYNC_POST_COUNT", syncInfo.syncPostCount);
					editor.commit();
				}
				updateSyncInfoFromPrefs();
			}
			return null;
		});
	}

	private void loadBackupInfo() {
		// The record may be null; updateBackupInfo checks both that and whether the fragment is
		// still attached.
		BackupInfoDBOperator.getBackupInfo(backupInfo -> updateBackupInfo(backupInfo));
	}

	/**
	 * Renames the info entry to the sync title, which stays for as long as the screen is open.
	 * While DiarySyncManager reports a sync in progress, a synchronizing line comes first, but
	 * with no cached sync date the summary is still needToBackUp.
	 */
	private void updateSyncInfoFromPrefs() {
		long backupDate = PrefUtils.getLong(getContext(), "DIARY_SYNC_PREF", "LAST_SYNC_DATE", 0);
		String backupDevice = PrefUtils.getString(getContext(), "DIARY_SYNC_PREF", "LAST_SYNC_DEVICE");
		int backupPostCount = PrefUtils.getInt(getContext(), "DIARY_SYNC_PREF", "LAST_SYNC_POST_COUNT");
		backupInfoPref.setTitle(R.string.syncInfo);
		String text = "";
		if (DiarySyncManager.getInstance().isSyncing()) {
			text += getString(R.string.synchronizing);
			text += "\n";
		}
		if (backupDate != 0) {
			text += (getString(R.string.lastSyncDate) + " : " + DeviceUtil.formatDateLocalized(
					requireContext(), backupDate, "yyyy.M.d  H:mm"));
		}
		if (!TextUtils.isEmpty(backupDevice)) {
			text += ("\n" + getString(R.string.lastSyncDevice) + " : " + backupDevice);
		}
		if (backupPostCount != 0) {
			text += ("\n" + getString(R.string.syncPostCount) + " : " + backupPostCount);
		}
		if (backupDate != 0) {
			backupInfoPref.setSummary(text);
		} else {
			backupInfoPref.setSummary(R.string.needToBackUp);
		}
	}

	/**
	 * Uses the same layout as updateBackupInfo but reads the cache. A zero date shows needToBackUp
	 * even when a device name or count is cached.
	 */
	private void updateBackupInfoFromPrefs() {
		long backupDate = PrefUtils.getLong(getContext(), "Common_pref", "DATA_BACKUP_DATE", 0);
		String backupDevice = PrefUtils.getString(getContext(), "Common_pref", "DATA_BACKUP_DEVICE");
		int backupPostCount = PrefUtils.getInt(getContext(), "Common_pref", "DATA_BACKUP_POST_COUNT");
		String text = "";
		if (backupDate != 0) {
			text += (getString(R.string.lastBackupDate) + " : " + DeviceUtil.formatDateLocalized(
					requireContext(), backupDate, "yyyy.M.d  H:mm"));
		}
		if (!TextUtils.isEmpty(backupDevice)) {
			text += ("\n" + getString(R.string.backupDevice) + " : " + backupDevice);
		}
		if (backupPostCount != 0) {
			text += ("\n" + getString(R.string.backupPostCount) + " : " + backupPostCount);
		}
		if (backupDate != 0) {
			backupInfoPref.setSummary(text);
		} else {
			backupInfoPref.setSummary(R.string.needToBackUp);
		}

		// Applies the same 10-minute syncing rule as updateBackupInfo, measured from the last
		// Drive check time.
		if (PrefUtils.getBoolean(getContext(), "Common_pref", "REQUESTED_DATA_BACKUP", false) ||
				PrefUtils.getBoolean(getContext(), "Common_pref", "REQUESTED_DATA_AUTO_BACKUP", false)) {
			long last_check_time = PrefUtils.getLong(getContext(), "Common_pref", "LAST_CHECK_BACKUP_TIME", 0);
			if (System.currentTimeMillis() - last_check_time < 10 * 60 * 1000) {
				showSyncingText();
			}
		}
	}

	private void showSyncingText() {
		// Temporary text that stays until the next summary update overwrites it.
		backupInfoPref.setSummary(getString(R.string.syncGoogleDrive));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object o) {
		if (recommendBackupSwitch.equals(preference)) {
			PrefUtils.putBoolean(getContext(), "SETTING_PREF", "ALLOW_RECOMMEND_BACKUP", (boolean) o);
			backupPopupIntervalList.setEnabled((boolean) o);
		} else if (autoBackupSwitch.equals(preference) || syncSwitch.equals(preference)) {
			if (FirebaseAuthHelper.isAnonymousUser()) {
				showLoginDialog();
				return false;
			}
			// Turning either switch on first checks Drive; only the sync switch uses the result,
			// starting a sync whether or not a backup exists. Turning a switch off skips the
			// check.
			if ((boolean) o) {
				Drive driveConfig = createDriveService();
				BackupFinder backupChecker = new BackupFinder(getContext(), driveConfig);
				backupChecker.setListener(new BackupFinder.FindResultListener() {
					@Override
					public void onNotFound() {
						requestGoogleSignIn(45);
					}

					@Override
					public void onResult(boolean hasBackup) {
						if (syncSwitch.equals(preference)) {
							DiarySyncManager.getInstance().startSyncIfNeeded();
						}
					}

					@Override
					public void onError() {
					}
				});
				backupChecker.check();
			}

			// The setting and the analytics event are written at once, without waiting for the
			// Drive check.
			if (autoBackupSwitch.equals(preference)) {
				PrefUtils.putBoolean(getContext(), "SETTING_PREF", "ALLOW_AUTO_BACKUP", (boolean) o);
				autoBackupOptionList.setEnabled((boolean) o);
				Bundle bundle = new Bundle();
				bundle.putString("is_enable", Boolean.toString((Boolean) o));
				CommonUtils.logAnalyticsEvent(getContext(), "enable_auto_backup", bundle);
			} else {
				// Sync state is kept in UserManager, which initPreferences and onActivityResult
				// read back to set the switch.
				UserManager.getInstance().setEnableSync((Boolean) o);
				Bundle bundle = new Bundle();
				bundle.putString("is_enable", Boolean.toString((Boolean) o));
				CommonUtils.logAnalyticsEvent(getContext(), "enable_sync_backup", bundle);
			}
		}
		return true;
	}

	/**
	 * Asks for sign-in with code 43 when no email is stored. The restore starts before its spinner
	 * appears, and onProgress later replaces the spinner with the download bar.
	 */
	private void startDataRestore() {
		if (TextUtils.isEmpty(UserManager.getInstance().getEmail())) {
			requestGoogleSignIn(43);
			return;
		}
		if (driveRestoreTask == null) {
			driveRestoreTask = new CloudRestorer(getContext(), createDriveService(), this);
		}
		driveRestoreTask.restoreBackup();

		restoreProgressDialog = new ProgressDialog(getContext());
		restoreProgressDialog.setMessage(getString(R.string.progressDataRestore));
		restoreProgressDialog.setCancelable(false);
		restoreProgressDialog.show();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (accountInfoPref.equals(preference)) {
			if (FirebaseAuthHelper.isAnonymousUser()) {
				showLoginDialog();
				return true;
			}
		} else if (exportDataPref.equals(preference)) {
			// showBackupDialog returns false only when the device is offline.
			return showBackupDialog();
		} else if (importDataPref.equals(preference)) {
			return showRestoreDialog();
		} else if (backupOtherDevicePref.equals(preference)) {
			Intent intent = new Intent(getContext(), SettingWebViewActivity.class);
			// The guide page is chosen by locale (Korean, Japanese or default) and passed as the
			// enum ordinal under EXTRA_SETTING_WEB_VIEW.
			if (DeviceUtil.isKorean(getContext())) {
				intent.putExtra("EXTRA_SETTING_WEB_VIEW", SettingWebViewActivity.WebViewType.GUIDE_RESTORE_TO_OTHER_DEVICE_KR.ordinal());
			} else if (DeviceUtil.isJapanese(getContext())) {
				intent.putExtra("EXTRA_SETTING_WEB_VIEW", SettingWebViewActivity.WebViewType.GUIDE_RESTORE_TO_OTHER_DEVICE_JP.ordinal());
			} else {
				intent.putExtra("EXTRA_SETTING_WEB_VIEW", SettingWebViewActivity.WebViewType.GUIDE_RESTORE_TO_OTHER_DEVICE.ordinal());
			}
			startActivity(intent);
		} else if (whereBackupDataPref.equals(preference)) {
			Intent intent = new Intent(getContext(), SettingWebViewActivity.class);
			if (DeviceUtil.isKorean(getContext())) {
				intent.putExtra("EXTRA_SETTING_WEB_VIEW", SettingWebViewActivity.WebViewType.GUIDE_BACKUP_PLACE_KR.ordinal());
			} else if (DeviceUtil.isJapanese(getContext())) {
				intent.putExtra("EXTRA_SETTING_WEB_VIEW", SettingWebViewActivity.WebViewType.GUIDE_BACKUP_PLACE_JP.ordinal());
			} else {
				intent.putExtra("EXTRA_SETTING_WEB_VIEW", SettingWebViewActivity.WebViewType.GUIDE_BACKUP_PLACE.ordinal());
			}
			startActivity(intent);
		} else if (autoBackupPremiumPref.equals(preference) || syncPremiumPref.equals(preference)) {
			Intent intent = new Intent(getContext(), PaymentActivity.class);
			// Tells the payment screen which upsell was tapped. It is started from the activity
			// with code 28, so the purchase result reaches onActivityResult through the activity.
			intent.putExtra("EXTRA_FROM_PAGE", syncPremiumPref.equals(preference) ? "sync" : "auto_backup");
			getActivity().startActivityForResult(intent, 28);
		}
		return false;
	}

	/**
	 * A public entry point that requires a signed-in user. Its confirm button runs
	 * confirmRestoreFromDrive, which restores through LocalRestorer.
	 */
	public void onRestoreClicked() {
		if (FirebaseAuthHelper.isAnonymousUser()) {
			showLoginDialog();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getString(R.string.restoreData));
		builder.setMessage(R.string.warningRestore);
		builder.setPositiveButton(getString(R.string.confirm), this::confirmRestoreFromDrive);
		builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> cancelRestoreFromDrive(dialog, which));
		builder.show();
	}

	private void confirmRestoreFromDrive(DialogInterface dialog, int which) {
		// LocalRestorer is given this fragment as its listener, and the spinner shown afterwards
		// is closed by whichever callback finds it showing.
		LocalRestorer restorer = new LocalRestorer(getContext(), this);
		restorer.startLocalRestore();
		restoreProgressDialog = new ProgressDialog(getContext());
		restoreProgressDialog.setMessage(getString(R.string.progressDataRestore));
		restoreProgressDialog.setCancelable(false);
		restoreProgressDialog.show();
	}

	private static void cancelRestoreFromDrive(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	@Override
	public void onFailure(int failReason) {
		if (getActivity() == null || getActivity().isDestroyed()) {
			return;
		}
		if (failReason == -6) {
			if (!CommonUtils.hasStoragePermission(getContext())) {
				CommonUtils.requestStoragePermission(getActivity());
				return;
			}
			LocalRestorer restorer = new LocalRestorer(getContext(), this);
			restorer.startLocalRestore();
			return;
		}
		if (restoreProgressDialog != null && restoreProgressDialog.isShowing()) {
			restoreProgressDialog.dismiss();
		}
		if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
			downloadProgressDialog.dismiss();
		}

		// Code -8 asks for sign-in again with 43, which does nothing once signInRequested is set.
		// Any other code is shown in a toast and logged.
		if (failReason == -8) {
			requestGoogleSignIn(43);
		} else {
			Toast.makeText(getContext(), getString(R.string.failDataRestore) + " (" + failReason + ")",
					Toast.LENGTH_SHORT).show();
			Bundle bundle = new Bundle();
			bundle.putString("login_fail_reason", Integer.toString(failReason));
			CommonUtils.logAnalyticsEvent(getContext(), "data_backup_fail", bundle);
		}
	}

	@Override
	public void onProgress2(long current, long total) {
		Logger.logNoop("BACKUP", "onDataUploadProgress " + current + "/" + total);
		if (total == -1) {
			return;
		}

		if (getActivity() == null || getActivity().isDestroyed()) {
			return;
		}
		if (restoreProgressDialog != null && restoreProgressDialog.isShowing()) {
			restoreProgressDialog.dismiss();
		}
		// Dismissing the upload dialog here fires onUploadDialogDismissed, which keeps export and
		// import disabled until the upload ends.
		if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
			uploadProgressDialog.dismiss();
		}

		int progress = (int) ((double) current / (double) total * 100);
		if (backupProgressDialog == null) {
			backupProgressDialog = new ProgressDialog(getContext());
			backupProgressDialog.setTitle(R.string.syncGoogleDrive);
			backupProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			backupProgressDialog.setProgress(0);
			backupProgressDialog.setMax(100);
			backupProgressDialog.setCancelable(false);
			// The uploadBackground button only closes the bar; the upload itself keeps running.
			backupProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.uploadBackground),
					(dialog, which) -> ignoreUploadDialogClick(dialog, which));
			backupProgressDialog.show();
		} else {
			backupProgressDialog.setProgress(progress);
			backupProgressDialog.setMax(100);
		}
	}

	@Override
	public void onFailure2(int failReason) {
		// The tables are reopened before the attachment check, so the database is restored even
		// when the screen is already gone.
		DiaryDatabase db = DiaryDatabase.getInstance();
		db.reopenTables();

		if (getActivity() == null || getActivity().isDestroyed()) {
			return;
		}
		if (restoreProgressDialog != null && restoreProgressDialog.isShowing()) {
			restoreProgressDialog.setOnDismissListener(null);
			restoreProgressDialog.dismiss();
		}
		if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
			uploadProgressDialog.setOnDismissListener(null);
			uploadProgressDialog.dismiss();
		}
		if (backupProgressDialog != null && backupProgressDialog.isShowing()) {
			backupProgressDialog.dismiss();
		}
		// Cleared so that the next upload builds a fresh bar starting at 0.
		backupProgressDialog = null;
		exportDataPref.setEnabled(true);
		importDataPref.setEnabled(true);
		PrefUtils.putBoolean(getContext(), "Common_pref", "REQUESTED_DATA_BACKUP", false);
		// Code -8 asks for sign-in again with 44. Code -9 shows the exceedDriveStorage message in
		// a dialog whose button only closes it. Other codes show a toast and are logged.
		if (failReason == -8) {
			requestGoogleSignIn(44);
		} else if (failReason == -9) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
			String temp = getString(R.string.failDataBackup) + "\n(" + getString(R.string.exceedDriveStorage) + ")";
			builder1.setTitle(getString(R.string.backupData));
			builder1.setMessage(temp);
			builder1.setPositiveButton(getString(R.string.setting), null);
			builder1.show();
		} else {
			Toast.makeText(getContext(), getContext().getString(R.string.failDataBackup) + " (" + failReason + ")",
					Toast.LENGTH_SHORT).show();
			Bundle bundle = new Bundle();
			bundle.putString("login_fail_reason", Integer.toString(failReason));
			CommonUtils.logAnalyticsEvent(getContext(), "data_restore_fail", bundle);
		}
	}

	@Override
	@SuppressLint("ApplySharedPref")
	public void onComplete() {
		// Reopens the tables before the attachment check, as onFailure2 does.
		// REQUESTED_DATA_BACKUP is left set here, so the redraw below can still show syncing text
		// within 10 minutes of the last Drive check.
		DiaryDatabase db = DiaryDatabase.getInstance();
		db.reopenTables();

		if (getActivity() == null || getActivity().isDestroyed()) {
			return;
		}
		if (restoreProgressDialog != null && restoreProgressDialog.isShowing()) {
			// Listeners are cleared before dismissing for the same reason as in onFailure2: the
			// upload dialog's dismiss listener would disable export and import after they are
			// re-enabled below.
			restoreProgressDialog.setOnDismissListener(null);
			restoreProgressDialog.dismiss();
		}
		if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
			uploadProgressDialog.setOnDismissListener(null);
			uploadProgressDialog.dismiss();
		}
		if (backupProgressDialog != null && backupProgressDialog.isShowing()) {
			backupProgressDialog.dismiss();
		}
		backupProgressDialog = null;
		exportDataPref.setEnabled(true);
		importDataPref.setEnabled(true);
		updateBackupInfoFromPrefs();
		Toast.makeText(getContext(), R.string.successDataBackup, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onProgress(long current, long total) {
		Logger.logNoop("RESTORE", "onDataDownloadProgress " + current + "/" + total);
		if (total == -1) {
			return;
		}
		if (getActivity() == null || getActivity().isDestroyed()) {
			return;
		}
		if (restoreProgressDialog != null && restoreProgressDialog.isShowing()) {
			restoreProgressDialog.dismiss();
		}

		int progress = (int) ((double) current / (double) total * 100);
		if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
			downloadProgressDialog.setProgress(progress);
			downloadProgressDialog.setMax(100);
		} else {
			downloadProgressDialog = new ProgressDialog(getContext());
			downloadProgressDialog.setTitle(R.string.downloading);
			downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadProgressDialog.setProgress(0);
			downloadProgressDialog.setMax(100);
			downloadProgressDialog.setCancelable(false);
			downloadProgressDialog.show();
		}
	}

	@Override
	public void onRestoreComplete() {
		if (getActivity() == null || getActivity().isDestroyed()) {
			return;
		}
		if (restoreProgressDialog != null && restoreProgressDialog.isShowing()) {
			restoreProgressDialog.dismiss();
		}
		if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
			downloadProgressDialog.dismiss();
		}
		Toast.makeText(getContext(), R.string.successDataRestore, Toast.LENGTH_SHORT).show();

		int fileVersion = PrefUtils.getInt(getContext(), "Common_pref", "DATA_BACKUP_FILE_VERSION");
		PrefUtils.putInt(getContext(), "Common_pref", "LAST_RESTORE_BACKUP_VERSION", fileVersion);

		updateBackupInfoFromPrefs();
		getActivity().setResult(Activity.RESULT_OK);
	}

	/**
	 * Creates a local backup through LocalBackupCreator with its own listener instead of the
	 * fragment callbacks; both outcomes close the shared restoreProgressDialog and show a toast.
	 */
	public void startDataBackup() {
		LocalBackupCreator backupCreator = new LocalBackupCreator(getContext(), new LocalBackupCreator.BackupListener() {
			@Override
			public void onError(int status) {
				if (restoreProgressDialog != null && restoreProgressDialog.isShowing()) {
					// The dismissal runs 200 ms later on the main thread, and only if the spinner
					// was showing when the result arrived.
					Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
						restoreProgressDialog.dismiss();
					});
				}
				Toast.makeText(getContext(), getContext().getString(R.string.failDataBackup) + " (" + status + ")",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete() {
				if (restoreProgressDialog != null && restoreProgressDialog.isShowing()) {
					Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
						restoreProgressDialog.dismiss();
					});
				}
				Toast.makeText(getContext(), getString(R.string.savedDownloadFolder, "/DailyLife"),
						Toast.LENGTH_SHORT).show();
			}
		});
		backupCreator.startBackup();
		restoreProgressDialog = new ProgressDialog(getContext());
		restoreProgressDialog.setMessage(getString(R.string.progressDataBackup));
		restoreProgressDialog.setCancelable(false);
		restoreProgressDialog.show();
	}

	/**
	 * Returns false only when offline. With no local posts it shows an info dialog. With fewer
	 * local posts than the cached backup count it warns: 40 local against 55 backed up shows
	 * confirmLessBackupData.
	 */
	private boolean showBackupDialog() {
		if (!DeviceUtil.isNetworkConnected(getContext())) {
			showNetworkOfflineDialog();
			return false;
		}

		if (FirebaseAuthHelper.isAnonymousUser()) {
			showLoginDialog();
			return true;
		}

		int localBackupCount = DiaryDatabase.getInstance().getPostCount();
		int backupCount = PrefUtils.getInt(getContext(), "Common_pref", "DATA_BACKUP_POST_COUNT");
		if (localBackupCount == 0) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(getContext());
			builder1.setTitle(getString(R.string.backupData));
			builder1.setMessage(getString(R.string.noExistBackupData));
			builder1.setPositiveButton(getString(R.string.confirm),
					BackupRestoreSettingsFragment::ignoreNoBackupDialog);
			builder1.show();
			return true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getString(R.string.backupData));
		if (localBackupCount < backupCount) {
			builder.setMessage(getString(R.string.confirmLessBackupData));
		} else {
			builder.setMessage(getString(R.string.confirmBackup));
		}
		builder.setPositiveButton(getString(R.string.confirm), this::confirmBackup);
		builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
			cancelDialogAction(dialog, which);
		});
		builder.show();
		return true;
	}

	/**
	 * Returns false only when offline. Its confirm button starts the Drive restore through
	 * confirmRestore.
	 */
	private boolean showRestoreDialog() {
		if (!DeviceUtil.isNetworkConnected(requireContext())) {
			showNetworkOfflineDialog();
			return false;
		}

		if (FirebaseAuthHelper.isAnonymousUser()) {
			showLoginDialog();
			return true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getString(R.string.restoreData));
		builder.setMessage(getString(R.string.warningRestore));
		builder.setPositiveButton(getString(R.string.confirm), this::confirmRestore);
		builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> cancelRestoreDialog(dialog, which));
		builder.show();
		return true;
	}

	private static void cancelRestoreDialog(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	private void confirmRestore(DialogInterface dialog, int which) {
		startDataRestore();
		CommonUtils.logAnalyticsEvent(getContext(), "import_backup_data", null);
	}

	private void confirmBackup(DialogInterface dialog, int which) {
		// Skips the upload when the fragment is no longer attached to an activity.
		if (getActivity() == null || getActivity().getResources() == null) {
			return;
		}
		startBackupUpload();
		CommonUtils.logAnalyticsEvent(getContext(), "export_backup_data", null);
	}

	private static void ignoreNoBackupDialog(DialogInterface dialog, int which) {
	}

	private static void cancelDialogAction(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	/**
	 * Offers login to anonymous users; the login button starts sign-in through the helper created
	 * in onActivityCreated.
	 */
	private void showLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.loginConfirm));
		builder.setPositiveButton(getString(R.string.login), this::onLoginConfirmed);
		builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> ignoreDialogClick(dialog, which));
		builder.show();
	}

	private void onLoginConfirmed(DialogInterface dialog, int which) {
		activityResultHelper.startSignIn();
	}

	private static void ignoreDialogClick(DialogInterface dialog, int which) {
	}
}
