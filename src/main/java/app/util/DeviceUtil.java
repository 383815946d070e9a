/*
 * Static helpers that read device configuration and state: locale and language checks against the
 * resources' current configuration, network and Wi-Fi status, keyboard and orientation control,
 * dp/px conversion, date formatting, screen metrics and fingerprint availability. The app's chosen
 * language is stored in default shared preferences under "language_key" as an index into
 * R.array.language_code_array. getSelectedLocale turns that index into a Locale, and wrapLocale
 * and getLocalizedString apply it to a context. Screen width and height are cached in static
 * fields after the first lookup.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.preference.PreferenceManager;

import app.user.UserManager;
import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceUtil {
    /**
     * Cached screen sizes in pixels, where zero means not yet measured. Nothing in this class
     * resets them, so later calls return the values from the first measurement.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Compares only the language part, so en-US, en-GB and plain en all count.
     */
    public static boolean isEnglish(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("en");
    }

    public static boolean isChinese(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh");
    }

    public static boolean isAsianLocale(Context context) {
        // True if any of the five checks matches. isTaiwan tests only the country, so any language
        // with country TW passes.
        return isKorean(context) || isTaiwan(context) || isJapanese(context) || isHongKong(context) || isChinese(context);
    }

    /**
     * Requires both country HK and language zh, so en-HK returns false.
     */
    public static boolean isHongKong(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getCountry().equalsIgnoreCase("HK") && locale.getLanguage().equalsIgnoreCase("zh");
    }


    public static boolean isJapanese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Locale.equals compares every field, so only exactly ja-JP or plain ja match, not ja with
        // another country or a variant.
        return locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE);
    }

    public static boolean isKorean(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN);
    }

    public static boolean isTaiwan(Context context) {
        // Matches on country alone, whatever the language.
        return context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("TW");
    }

    public static boolean isUs(Context context) {
        // The comparison ignores case, so it matches the country code US.
        return context.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("us");
    }

    public static boolean isNetworkConnected(Context context) {
        // getNetworkInfo returns null for a transport type the device lacks, which is why each
        // type is null-checked below. The availability half and the connectivity half are
        // evaluated independently, so Wi-Fi available plus mobile connected also gives true.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo bluetoothInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
        NetworkInfo wimaxInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        NetworkInfo ethernetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        // Some network must be available and some network must be connected
        return ((mobileNetInfo != null && mobileNetInfo.isAvailable())
                || (wifiNetInfo != null && wifiNetInfo.isAvailable())
                || (bluetoothInfo != null && bluetoothInfo.isAvailable())
                || (wimaxInfo != null && wimaxInfo.isAvailable())
                || (ethernetInfo != null && ethernetInfo.isAvailable()))
                && ((mobileNetInfo != null && mobileNetInfo.isConnected())
                || (wifiNetInfo != null && wifiNetInfo.isConnected())
                || (bluetoothInfo != null && bluetoothInfo.isConnected())
                || (wimaxInfo != null && wimaxInfo.isConnected())
                || (ethernetInfo != null && ethernetInfo.isConnected()));
    }


    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the Wi-Fi entry is consulted, and it must be both connected and available.
        return wifiNetInfo != null && wifiNetInfo.isConnected() && wifiNetInfo.isAvailable();
    }


    public static boolean isPhoneScreen(Context context) {
        // Decides from the text of the screen_type string resource: a value containing "PHONE",
        // case-sensitively, means phone. isTablet is the plain negation, so any other value counts
        // as a tablet.
        return context.getString(R.string.screen_type).contains("PHONE");
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isTablet(Context context) {
        return !isPhoneScreen(context);
    }

    /**
     * Locks device orientation to the current device rotation.
     */
    public static void lockCurrentOrientation(Activity activity) {
        // The fixed orientation comes from combining the display rotation with the configuration
        // orientation. unlockOrientation undoes it by requesting SCREEN_ORIENTATION_UNSPECIFIED.
        activity.setRequestedOrientation(getScreenOrientationForRotation(activity));
    }

    public static void setLanguage(Context context, String language) {
        Locale myLocale;
        // Accepts qualifier-style tags: zh-rTW and zh-rCN map to Locale.TAIWAN and Locale.CHINA,
        // an empty string falls back to the system locale, and anything else becomes a bare
        // language code. language must not be null, because equals is called on it before the
        // empty check.
        if (language.equals("zh-rTW")) myLocale = Locale.TAIWAN;
        else if (language.equals("zh-rCN")) myLocale = Locale.CHINA;
        else if (TextUtils.isEmpty(language)) myLocale = DeviceUtil.getSystemLocale();
        else myLocale = new Locale(language);

        Resources res = context.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        // The Resources' own configuration is changed and pushed back with updateConfiguration, so
        // this changes the locale of the given context's resources in place instead of producing a
        // new context.
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);
    }


    /**
     * Returns showSoftInput's result, or false when the service is missing or any exception is
     * thrown.
     */
    public static boolean showKeyboard(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                return imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    public static boolean hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding needs the window token of the focused view. With no focused view or no token
            // nothing is attempted and false is returned. HIDE_NOT_ALWAYS leaves showing a
            // keyboard that was opened with SHOW_FORCED.
            if (imm != null && activity.getCurrentFocus() != null
                    && activity.getCurrentFocus().getWindowToken() != null) {
                return imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * A null locale means the preference index is 0, and the given context is returned unchanged.
     * On API 24+ a new configuration context is created; older versions update the existing
     * resources and return the same context.
     */
    public static Context wrapLocale(Context context) {
        Locale updateBaseContextLocale = getSelectedLocale(context);
        if (updateBaseContextLocale == null) {
            Logger.logNoop(DeviceUtil.class.getSimpleName(), "updateBaseContextLocale is null");
            return context;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateLocaleApi24(context, updateBaseContextLocale);
        }
        return updateLocaleLegacy(context, updateBaseContextLocale);
    }


    @TargetApi(Build.VERSION_CODES.N)
    public static Context updateLocaleApi24(Context context, Locale updateBaseContextLocale) {
        // createConfigurationContext returns a new context, so callers must use the return value
        // for the new locale to take effect.
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(updateBaseContextLocale);
        return context.createConfigurationContext(configuration);
    }


    @SuppressWarnings("deprecation")
    public static Context updateLocaleLegacy(Context context, Locale updateBaseContextLocale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Sets the deprecated locale field and applies it through updateConfiguration, so the
        // change shows through the same context that is returned.
        configuration.locale = updateBaseContextLocale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }


    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /**
     * Uses Resources.getSystem() metrics, so app configuration changes don't affect it. For
     * example, 16 dp at density 2.75 gives 44.0.
     */
    public static double dpToPxExact(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return dp * displayMetrics.density;
    }

    public static float pxToDp(float px) {
        // densityDpi / 160 is the dp scale factor. At 440 dpi, 88 px becomes 88 / 2.75 = 32 dp.
        // This reads the application's metrics, not the system metrics used by the dp-to-px
        // helpers.
        return px / (AppDailyLife.getInstance().getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The int cast truncates: 10 dp at density 2.625 is 26.25 and returns 26.
        return (int) (dp * displayMetrics.density);
    }

    public static String formatDateLocalized(Context context, long time, String bestDateTimePattern) {
        // The skeleton is resolved to a pattern with the JVM default locale, but the output is
        // formatted with the context's configuration locale. The two can differ after setLanguage
        // or wrapLocale.
        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), bestDateTimePattern);
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, context.getResources().getConfiguration().locale);
        return dateFormat.format(new Date(time));
    }

    public static String formatDateRes(Context context, long time, int stringResId) {
        Date now = new Date(time);
        // The pattern is read from a string resource. No time zone is set, so the JVM default zone
        // applies, as in formatDatePattern.
        SimpleDateFormat sdf = new SimpleDateFormat(context.getString(stringResId), context.getResources().getConfiguration().locale);
        return sdf.format(now);
    }

    public static String formatDatePattern(Context context, long time, String pattern) {
        Date now = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, context.getResources().getConfiguration().locale);
        return sdf.format(now);
    }


    public static String getYearMonthNow() {
        long time = System.currentTimeMillis();
        // "yyM" is a two-digit year followed by the month without padding. Month 3 yields yy plus
        // "3" and month 12 yields yy plus "12", so the length varies. formatYearMonth does the
        // same for a given time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyM", AppDailyLife.getInstance().getResources().getConfiguration().locale);
        return formatter.format(time);
    }

    public static String getDeviceId(Context context) {
        return readAndroidId(context);
    }

    private static String readAndroidId(Context context) {
        // Returns the Settings.Secure.ANDROID_ID value for this device as the device id.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getLanguage2(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        // Returns only the language code of the resources' current locale, e.g. "en" for en-US.
        // getSystemLanguage gives the same for the system locale.
        String language = conf.locale.getLanguage();
        return language;
    }

    private static int getScreenOrientationForRotation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Rotation alone does not fix an orientation, since the display's natural orientation may
        // be portrait or landscape. Pairing it with the current configuration picks the matching
        // fixed value. For example, at ROTATION_90 a landscape configuration gives LANDSCAPE and a
        // portrait one gives REVERSE_PORTRAIT.
        int screenOrientation = activity.getResources().getConfiguration().orientation;

        boolean isLandscape = screenOrientation == Configuration.ORIENTATION_LANDSCAPE;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                return isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90:
                return isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_180:
                return isLandscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                return isLandscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            default:
                // getRotation yields only the four Surface constants handled above.
                throw new AssertionError();
        }
    }

    public static String getSystemCountryCode(Context context) {
        String countryCode = "";

        Locale systemLocale;
        // Uses the top system locale, not the app's chosen language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = LocaleList.getDefault().get(0);
        } else {
            systemLocale = Locale.getDefault();
        }

        Logger.logNoop(DeviceUtil.class.getSimpleName(), "systemLocale - " + systemLocale.toString());

        // For a Korean country the code depends on the current user's ageGroup: 0 or 2 gives
        // "KOADULT", 5 or 7 gives "KOKID", and any other value gives "KO". Other countries return
        // their code upper-cased, which is empty when the locale has no country.
        if (systemLocale.getCountry().equals(Locale.KOREA.getCountry())) {
            int ageGroup = UserManager.getInstance().getUser().ageGroup;
            if (ageGroup == 0 || ageGroup == 2) {
                countryCode = "KOADULT";
            } else if (ageGroup == 5 || ageGroup == 7) {
                countryCode = "KO" + "KID";
            } else {
                countryCode = "KO";
            }
        } else {
            countryCode = systemLocale.getCountry().toUpperCase();
        }

        return countryCode;
    }

    public static boolean isFullScreen(Context context) {
        // Returns false for every context, so getStatusBarHeight never takes its early return.
        return false;
    }


    public static int getScreenHeight(Context context) {
        // Display.getSize reports the size available to the app, which can exclude system bars. It
        // is measured in the orientation current at the first call.
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        return screenWidth;
    }


    public static int getStatusBarHeight(Context context) {
        if (DeviceUtil.isFullScreen(context)) {
            return 0;
        }
        int result = 0;
        // Looks up the platform dimension by name. getIdentifier returns 0 when it is absent, and
        // the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static String getLocalizedString(Context context, int resId, Object... formatArgs) {
        // With no chosen locale the context's own strings are used. Otherwise the configuration is
        // copied before setLocale, leaving the context's live configuration untouched, and a
        // temporary configuration context resolves the string in the chosen language.
        Locale locale = getSelectedLocale(context);
        if (locale == null) {
            return context.getString(resId, formatArgs);
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        Context cxt = context.createConfigurationContext(config);
        return cxt.getString(resId, formatArgs);
    }

    public static String getCountryCode() {
        // Country of the top system locale as given, neither upper-cased nor adjusted, and
        // possibly empty.
        return getSystemLocale().getCountry();
    }

    public static Locale getSystemLocale() {
        // On API 24+ the first entry of the default LocaleList is used; before that,
        // Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }

    public static String getSystemLanguage() {
        return getSystemLocale().getLanguage();
    }

    public static String formatYearMonth(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyM", AppDailyLife.getInstance().getResources().getConfiguration().locale);
        return formatter.format(time);
    }

    public static Locale getSelectedLocale(Context context) {
        // The preference holds an index as a string. The default "0", and index 0 in general, mean
        // no override and give null. A non-numeric value throws NumberFormatException, and an
        // index outside language_code_array throws ArrayIndexOutOfBoundsException.
        String languageCode = PreferenceManager.getDefaultSharedPreferences(context).getString("language_key", "0");
        int index = Integer.parseInt(languageCode);

        Locale locale = null;
        if (index != 0) {
            // The array entry is mapped the same way as in setLanguage: zh-rTW, zh-rCN, empty for
            // the system locale, or a bare language code.
            languageCode = context.getResources().getStringArray(R.array.language_code_array)[index];

            if (languageCode.equals("zh-rTW")) {
                locale = Locale.TAIWAN;
            } else if (languageCode.equals("zh-rCN")) {
                locale = Locale.CHINA;
            } else {
                if (TextUtils.isEmpty(languageCode)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locale = LocaleList.getDefault().get(0);
                    } else {
                        locale = Locale.getDefault();
                    }
                } else {
                    locale = new Locale(languageCode);
                }
            }
        }
        return locale;
    }


    public static boolean isKoreaJapanChina(Context context) {
        // Like isAsianLocale without the Taiwan and Hong Kong checks. zh-TW and zh-HK still pass,
        // because isChinese tests the language only.
        return isKorean(context) || isJapanese(context) || isChinese(context);
    }

    public static boolean hasFingerprint(Context context) {
        boolean hasFingerprint = false;
        // FingerprintManager is queried only on API 23+, and false is returned below that. Both
        // detected hardware and at least one enrolled fingerprint are required.
        if (DeviceUtil.isSdkAtLeast(Build.VERSION_CODES.M)) {
            FingerprintManager fingerPrintManager = context.getSystemService(FingerprintManager.class);
            if (fingerPrintManager == null) {
                return false;
            }
            hasFingerprint = fingerPrintManager.isHardwareDetected() && fingerPrintManager.hasEnrolledFingerprints();
        }
        return hasFingerprint;
    }

    public static boolean isArabic(Context context) {
        // Language-only check, so any country with language ar matches.
        return context.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("ar");
    }
}
