/*
 * Static helpers for the diary app: runtime permission checks and requests, alarm scheduling and
 * cancelling, theming, share and email intents, and small text and time conversions. When the
 * class loads, a static initializer fills two lookup maps. itemById maps emoji codes from
 * PostConstants to emoji types. valueById maps category ids from DiaryDatabase to colors.
 * DiaryDatabase must therefore be usable before this class is first touched. Each alarm cancel
 * must build its PendingIntent with the same receiver, request code and flags as its schedule
 * method, because AlarmManager matches on those. A permission request goes either straight to the
 * system or, when a rationale is due, through an AlertDialog whose OK button makes the request
 * under code 8 (storage or media) or 9 (notifications).
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.preference.PreferenceManager;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.common.receiver.AnniversaryAlarmReceiver;
import com.obletro.communication.common.receiver.DiaryAlarmReceiver;
import com.obletro.communication.common.receiver.DiscountPromotionReceiver;
import com.obletro.communication.common.receiver.MemoryServiceCheckReceiver;
import com.obletro.communication.common.receiver.RecommendBackupReceiver;
import com.obletro.communication.common.receiver.RecommendWritDailyReceiver;
import com.obletro.communication.common.receiver.ScheduleAlarmReceiver;
import com.obletro.communication.common.workmanager.MemoryCheckPeriodicWorker;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.font.FontCache;
import app.memory.MemoryCategory;
import app.post.EmojiType;
import app.post.FontType;
import app.post.PostConstants;
import app.user.UserManager;
import app.database.DiaryDatabase;
import app.work.WorkerScheduler;
import parcel.Config;
import parcel.Schedule;
import theme.ThemeColor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CommonUtils {
    /**
     * Emoji lookup keyed by EmojiType.getCode(), filled once in the static block; when two types
     * share a code, the later one in PostConstants.emojiTypes wins.
     */
    private static Map<Integer, EmojiType> itemById = new HashMap<>();
    /**
     * Category id to color, filled by loadValueMap; this class only adds or overwrites entries and
     * never removes them.
     */
    private static Map<Integer, Integer> valueById = new HashMap<>();

    /**
     * Parses the string as a long, divides by 100 with truncation, then casts to int; for example
     * "12345" gives 123. A null or non-numeric string throws NumberFormatException.
     */
    public static int parseCentiseconds(String centiMillis) {
        return (int) (Long.valueOf(centiMillis) / 100);
    }

    public static Drawable getTintedDrawable(Context context, int resId, int tintResId) {
        // wrap lets the tint calls work on older platform versions, and mutate() gives this
        // drawable its own state, so the tint does not spread to other users of the same resource.
        Drawable editDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, resId));
        // MULTIPLY tints by multiplying each pixel with the tint color, so the drawable's shading
        // and transparency are kept.
        DrawableCompat.setTintMode(editDrawable.mutate(), PorterDuff.Mode.MULTIPLY);
        DrawableCompat.setTintList(editDrawable.mutate(), ContextCompat.getColorStateList(context, tintResId));
        return editDrawable;
    }


    /**
     * Returns the class name of the top activity in the most recent task. It returns "" when there
     * is no ActivityManager, no task, or when the call throws SecurityException. On recent
     * platform versions getRunningTasks reports only the caller's own tasks.
     */
    public static String getTopActivityName(Context ctx) {
        String topActivityName = "";

        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        if (manager == null) {
            return topActivityName;
        }

        try {
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);

            // An empty list would make get(0) throw, so it ends early with "".
            if (runningTaskInfo.size() == 0) {
                return "";
            }

            ComponentName componentName = runningTaskInfo.get(0).topActivity;
            topActivityName = componentName.getClassName();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return topActivityName;
    }

    /**
     * The three built-in families map directly. Any other type goes to FontCache when it is custom
     * and falls back to Typeface.DEFAULT otherwise. A null type throws NullPointerException at the
     * switch.
     */
    public static Typeface getTypeface(FontType type) {
        switch (type) {
            case SANS:
                return Typeface.SANS_SERIF;
            case SERIF:
                return Typeface.SERIF;
            case MONOSPACE:
                return Typeface.MONOSPACE;
            default:
                if (type.isCustom()) {
                    return FontCache.getTypeface(type);
                } else {
                    return Typeface.DEFAULT;
                }
        }
    }

    static {
        // Runs once when the class loads; loadValueMap here reads the database, so
        // DiaryDatabase.getInstance() has to be ready by then.
        for (EmojiType item : PostConstants.emojiTypes) {
            itemById.put(item.getCode(), item);
        }
        loadValueMap();
    }

    public static void pickImageFromPhotos(final Activity a, final int requestCode) {
        if (a != null && CommonUtils.isGooglePhotosInstalled(a)) {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setAction(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            List<ResolveInfo> list = a.getPackageManager().queryIntentActivities(photoPickerIntent, 0);

            for (int n = 0; n < list.size(); n++) {
                if (list.get(n) != null) {
                    final String aPackage = list.get(n).activityInfo.packageName;
                    // The literal is on the left of equals, so a null package name is simply a
                    // mismatch.
                    if ("com.google.android.apps.photos".equals(aPackage)) {
                        photoPickerIntent.setComponent(new ComponentName(aPackage, list.get(n).activityInfo.name));
                        a.startActivityForResult(photoPickerIntent, requestCode);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Every gate must pass for a true result: premium, sync off, auto backup allowed, Wi-Fi when
     * the option demands it, more posts than at the last backup, a recorded backup file version,
     * and enough time since the last check. Example: premium, sync off, option "1", mobile data,
     * 120 posts against a saved 100, a version stored and the last check 13 hours ago: the delay
     * is 12 hours and 13 > 12, so the result is true.
     */
    public static boolean isAutoBackupDue(Context context) {
        if (!UserManager.getInstance().isPremium()) {
            return false;
        }

        if (UserManager.getInstance().isSyncEnabled()) {
            return false;
        }

        // The default is the premium flag, which is true here because the first check passed, so
        // an unset preference counts as allowed.
        if (!PrefUtils.getBoolean(context, "SETTING_PREF", "ALLOW_AUTO_BACKUP", UserManager.getInstance().isPremium())) {
            return false;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The default "0" means an unset option behaves as Wi-Fi only.
        final String backupOption = preferences.getString("keyAutoBackupOption", "0");

        // WiFi 일 때만 허용되는 경우
        if (backupOption.equals("0") && !DeviceUtil.isWifiConnected(context)) {
            return false;
        }

        final long count = DiaryDatabase.getInstance().getPostCount();
        final int savedCount = PrefUtils.getInt(context, "Common_pref", "DATA_BACKUP_POST_COUNT");

        // Only a post count above the one saved at the last backup moves on; an equal or smaller
        // count, as after deletions, returns false.
        if (count <= savedCount) {
            return false;
        }

        // -1 is the default for a missing entry, so without a recorded backup file version no
        // automatic backup is due.
        int appVer = PrefUtils.getInt(context, "Common_pref", "DATA_BACKUP_FILE_VERSION", -1);
        if (appVer == -1) {
            return false;
        }

        // The default 0 makes the elapsed time equal to the current epoch time, so the first check
        // passes the interval test.
        long lastBackupCheck = PrefUtils.getLong(context, "Common_pref", "LAST_AUTO_BACKUP_CHECK_TIME", 0L);

        // Checks are spaced 30 minutes apart on Wi-Fi and 12 hours otherwise. The 12-hour case is
        // reachable only when backupOption is not "0". The main screen writes
        // LAST_AUTO_BACKUP_CHECK_TIME when it starts an automatic backup.
        Long delay = DateUtils.MINUTE_IN_MILLIS * 30;

        // Wi-Fi is read a second time here, so a connection change between the two reads can pick
        // the 12-hour delay.
        if (!DeviceUtil.isWifiConnected(context)) {
            delay = DateUtils.HOUR_IN_MILLIS * 12;
        }

        // Example: on Wi-Fi with the last check 20 minutes ago, 20 < 30 minutes, so the result is
        // false.
        if ((System.currentTimeMillis() - lastBackupCheck) < delay) {
            return false;
        }

        return true;
    }

    public static String getMarketUrl(Context ctx) {
        return "market://details?id=" + ctx.getApplicationContext().getPackageName();
    }

    /**
     * Checks whether the photos package is present, in one of two ways depending on the platform
     * version.
     */
    public static boolean isGooglePhotosInstalled(Context c) {
        android.content.pm.PackageManager pm = c.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android 11 the installed-package list holds only packages visible to this
                // app, so the result depends on the package-visibility rules declared for the app.
                List<PackageInfo> list = pm.getInstalledPackages(0x2000);
                for(PackageInfo info:list){
                    if(info.packageName.equals("com.google.android.apps.photos"))
                        return true;
                }
                return false;
            }else {
                // Below Android 11, getPackageInfo throws NameNotFoundException for an absent
                // package; that is caught and the method returns false.
                PackageInfo packageInfo = pm.getPackageInfo("com.google.android.apps.photos", PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }


    /**
     * Both permissions of the branch must be granted. API 33+ checks READ_MEDIA_AUDIO and
     * ACCESS_MEDIA_LOCATION; Q to 32 checks READ_EXTERNAL_STORAGE and ACCESS_MEDIA_LOCATION; M to
     * P checks write and read external storage. Below M, permissions are granted at install, so
     * the result is true.
     */
    public static boolean hasStoragePermission(final Context c) {
        int currentAPIVersion = Build.VERSION.SDK_INT;

        if (currentAPIVersion >= 33) {
            return (ContextCompat.checkSelfPermission(c, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(c, android.Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED);
        } else if (currentAPIVersion >= Build.VERSION_CODES.Q) {
            return (ContextCompat.checkSelfPermission(c, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(c, android.Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED);
        } else if (currentAPIVersion >= Build.VERSION_CODES.M) {
            return (ContextCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(c, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }

    /**
     * True when shared storage is mounted for reading and writing.
     */
    public static boolean isExternalStorageAvailable(Context c) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The diary reminder counts as on, until the user sets it, whenever notifications may be
     * posted; the alarm settings screen shows the same default.
     */
    public static boolean isDiaryAlarmEnabledByDefault(Context c) {
        return hasNotificationPermission(c);
    }

    /**
     * Before API 33 notifications need no runtime permission, so the check succeeds without
     * asking.
     */
    public static boolean hasNotificationPermission(final Context c) {
        int currentAPIVersion = Build.VERSION.SDK_INT;

        if (currentAPIVersion >= 33) {
            return (ContextCompat.checkSelfPermission(c, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }


    /**
     * API 34+ accepts READ_MEDIA_VISUAL_USER_SELECTED, so partial photo access chosen by the user
     * counts as granted. API 33 needs images, video and media location. Older versions use the
     * storage permissions. Below M the result is true.
     */
    public static boolean hasMediaPermission(final Context c) {
        int currentAPIVersion = Build.VERSION.SDK_INT;

        if (currentAPIVersion >= 34) {
            return (ContextCompat.checkSelfPermission(c, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(c, android.Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED);
        } else if (currentAPIVersion == 33) {
            return (ContextCompat.checkSelfPermission(c, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(c, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(c, android.Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED);
        } else if (currentAPIVersion >= Build.VERSION_CODES.Q) {
            return (ContextCompat.checkSelfPermission(c, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(c, android.Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED);
        } else if (currentAPIVersion >= Build.VERSION_CODES.M) {
            return (ContextCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(c, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }

    /**
     * Returns false for a null view or one not shown. Otherwise it tests whether the view's
     * visible area on screen overlaps the display bounds taken from the system resources.
     */
    public static boolean isViewVisibleOnScreen(View v) {
        if (v == null) {
            return false;
        }

        if (!v.isShown()) {
            return false;
        }

        final Rect actualPosition = new Rect();
        // getGlobalVisibleRect fills actualPosition in window-relative screen coordinates; its own
        // boolean result is not used.
        v.getGlobalVisibleRect(actualPosition);
        final Rect screen = new Rect(0, 0, Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
        // intersect returns whether the rectangles overlap and, as a side effect, shrinks
        // actualPosition to the overlap.
        return actualPosition.intersect(screen);
    }

    /**
     * OK action of showAudioPermissionDialog. The dialog handle and button index are ignored. The
     * permission set is chosen by API level and sent under request code 8, the code
     * requestStoragePermission uses, so both routes report to the same result handler.
     */
    private static void requestStorageFromDialog(final Activity a, DialogInterface i, int arg) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        // This two-slot array is replaced in each branch below.
        String[] permissions = new String[2];
        if (currentAPIVersion >= 33) {
            String[] newPermissions = {
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.ACCESS_MEDIA_LOCATION,
            };
            permissions = newPermissions;
        } else if (currentAPIVersion >= Build.VERSION_CODES.Q) {
            String[] newPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_MEDIA_LOCATION,
            };
            permissions = newPermissions;
        } else {
            String[] newPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            permissions = newPermissions;
        }
        ActivityCompat.requestPermissions(a, permissions, 8);
    }

    /**
     * OK action of showNotificationPermissionDialog; request code 9 matches
     * requestNotificationPermission.
     */
    private static void requestNotificationFromDialog(final Activity a, DialogInterface i, int arg) {

        String[] permissions = {
                Manifest.permission.POST_NOTIFICATIONS,
        };

        ActivityCompat.requestPermissions(a, permissions, 9);
    }


    /**
     * OK action of showStoragePermissionDialog. Its per-API sets match the direct requests in
     * requestMediaPermissions and use the same code 8.
     */
    private static void requestMediaFromDialog(final Activity a, DialogInterface i, int arg) {
        String[] permissions;
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= 34) {
            String[] newPermissions = {
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.ACCESS_MEDIA_LOCATION,
            };

            permissions = newPermissions;
        } else if (currentAPIVersion >= 33) {
            String[] newPermissions = {
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.ACCESS_MEDIA_LOCATION
            };
            permissions = newPermissions;
        } else if (currentAPIVersion >= Build.VERSION_CODES.Q) {
            String[] newPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_MEDIA_LOCATION,
            };
            permissions = newPermissions;
        } else {
            String[] newPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            permissions = newPermissions;
        }
        ActivityCompat.requestPermissions(a, permissions, 8);
    }

    /**
     * Builds plain text: an optional date-and-time line, an optional title line, then the body.
     * timeStamp is in seconds and is multiplied by 1000L in long arithmetic before it becomes a
     * Date.
     */
    public static String buildPostText(Context ctx, Post d) {
        StringBuilder builder = new StringBuilder();
        // The HIDE_DATE setting removes the whole first line, including the time and its newline.
        if (!PrefUtils.getBoolean(ctx, "SETTING_PREF", "HIDE_DATE", false)) {
            // US devices get format index 1 and all others index 0 from PostConstants.dateFormats.
            builder.append(DeviceUtil.formatDateRes(ctx, d.timeStamp * 1000L, DeviceUtil.isUs(ctx) ? PostConstants.dateFormats[1] : PostConstants.dateFormats[0]));
            builder.append(" ");
            if (DeviceUtil.isEnglish(ctx)) {
                // Locale.US keeps the digits and the AM/PM marker in one fixed form. Example for a
                // post at 14:05: English devices get "2 : 05 PM" and others get "14 : 05".
                builder.append(new SimpleDateFormat("h : mm a", Locale.US).format(new Date(d.timeStamp * 1000L)));
            } else {
                builder.append(new SimpleDateFormat("H : mm", Locale.US).format(new Date(d.timeStamp * 1000L)));
            }
            builder.append("\n");
        }
        if (!TextUtils.isEmpty(d.title)) {
            // Html.fromHtml turns markup into styled text; appending to the StringBuilder keeps
            // only the characters, so "<b>Hi</b>" becomes "Hi".
            builder.append(Html.fromHtml(d.title));
            builder.append("\n");
        }
        // HTML parsing would fold raw newlines into spaces, so they become <br> first and come
        // back as line breaks.
        builder.append(Html.fromHtml(d.body.replace("\n", "<br>")));
        return builder.toString();
    }

    /**
     * Copies each category's id and color into valueById. A later call adds or updates entries,
     * but ids of categories removed from the database stay in the map.
     */
    public static void loadValueMap() {
        DiaryDatabase db = DiaryDatabase.getInstance();
        for (MemoryCategory d : db.getMemoryCategories()) {
            valueById.put(d.getId(), d.getColor());
        }
    }

    /**
     * When a rationale is due for any permission in the set, a dialog explains first. Otherwise
     * the system prompt opens directly with code 8. Below M nothing happens, since those versions
     * grant at install.
     */
    public static void requestStoragePermission(final Activity a) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= 33) {
            if (a.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO)
                    || a.shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_MEDIA_LOCATION)
            ) {
                // From API 33 the set is audio plus media location, so the audio message is shown;
                // its OK goes through requestStorageFromDialog.
                showAudioPermissionDialog(a);
            } else {
                ActivityCompat.requestPermissions(a, new String[]{
                                Manifest.permission.READ_MEDIA_AUDIO,
                                android.Manifest.permission.ACCESS_MEDIA_LOCATION
                        },
                        8);
            }
        } else if (currentAPIVersion >= Build.VERSION_CODES.Q) {
            if (a.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || a.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || a.shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_MEDIA_LOCATION)) {
                showStoragePermissionDialog(a);
            } else {
                ActivityCompat.requestPermissions(a, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.ACCESS_MEDIA_LOCATION
                        },
                        8);
            }
        } else if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (a.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || a.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showStoragePermissionDialog(a);
            } else {
                ActivityCompat.requestPermissions(a, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        8);
            }
        }

    }

    /**
     * A due rationale opens the notification dialog first; otherwise POST_NOTIFICATIONS is
     * requested directly with code 9.
     */
    public static void requestNotificationPermission(final Activity a) {
        if (a.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            showNotificationPermissionDialog(a);
        } else {
            ActivityCompat.requestPermissions(a, new String[]{
                            Manifest.permission.POST_NOTIFICATIONS
                    },
                    9);
        }

    }

    /**
     * Mirrors hasMediaPermission branch by branch and requests with code 8. Each rationale path
     * opens showStoragePermissionDialog, whose OK calls requestMediaFromDialog with the same
     * per-API sets. Below M nothing happens.
     */
    public static void requestMediaPermissions(final Activity a) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= 34) {
            if (a.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                    || a.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)
                    || a.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO)
                    || a.shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_MEDIA_LOCATION)) {
                showStoragePermissionDialog(a);
            } else {
                ActivityCompat.requestPermissions(a, new String[]{
                                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                android.Manifest.permission.ACCESS_MEDIA_LOCATION
                        },
                        8);
            }
        } else if (currentAPIVersion == 33) {
            if (a.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)
                    || a.shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_VIDEO)
                    || a.shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_MEDIA_LOCATION)) {
                showStoragePermissionDialog(a);
            } else {
                ActivityCompat.requestPermissions(a, new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                android.Manifest.permission.ACCESS_MEDIA_LOCATION
                        },
                        8);
            }
        } else if (currentAPIVersion >= Build.VERSION_CODES.Q) {
            if (a.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || a.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                    || a.shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_MEDIA_LOCATION)) {
                showStoragePermissionDialog(a);
            } else {
                ActivityCompat.requestPermissions(a, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.ACCESS_MEDIA_LOCATION
                        },
                        8);
            }
        } else if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (a.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || a.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showStoragePermissionDialog(a);
            } else {
                ActivityCompat.requestPermissions(a, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        8);
            }
        }

    }

    public static void applyDarkMode(Activity activity) {
        // DARK_MODE_TYPE 1 selects night mode and 2 follows the system; 0, the default, or any
        // other value selects day mode.
        final int mode = PrefUtils.getInt(activity, "SETTING_PREF", "DARK_MODE_TYPE", 0);
        // setDefaultNightMode applies to the whole process, not just the activity passed in.
        AppCompatDelegate.setDefaultNightMode(mode == 1 ? AppCompatDelegate.MODE_NIGHT_YES : mode == 2 ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static void setAnalyticsUserProperty(Context ctx, String key, String value) {
        // Thin wrapper around Firebase Analytics so callers need not fetch the instance.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ctx);
        analytics.setUserProperty(key, value);
    }

    /**
     * Re-arms anniversary alarms from the database. A null list returns without scheduling. An
     * entry counts only when colorEnd, in epoch seconds, is positive and still in the future.
     */
    public static void scheduleAnniversaryAlarms(Context ctx) {
        DiaryDatabase db = DiaryDatabase.getInstance();
        List<Config> list = db.getAnniversaries();
        if (list == null) return;
        for (Config day : list) {
            if (day.colorEnd > 0 && day.colorEnd * 1000L > System.currentTimeMillis()) {
                // Builds the key from marginTop, heightPx and widthPx in that order; (12, 3, 7)
                // gives "120307". The key then serves as both the extra and the request code.
                String key = CommonUtils.formatDateKey(day.marginTop, day.heightPx, day.widthPx);
                scheduleAnniversaryAlarm(ctx, key, day.colorEnd * 1000L);
            }
        }
    }

    /**
     * Re-arms schedule alarms whose alarm time, in epoch seconds, is positive and in the future.
     * The schedule id becomes the request code, so each schedule gets its own PendingIntent.
     */
    public static void scheduleEventAlarms(Context ctx) {
        DiaryDatabase db = DiaryDatabase.getInstance();
        List<Schedule> list = db.getEmojis();

        for (Schedule day : list) {
            if (day.getAlarmTime() > 0 && day.getAlarmTime() * 1000L > System.currentTimeMillis()) {
                scheduleEventAlarm(ctx, day.getScheduleId(), day.getAlarmTime() * 1000L);
            }
        }
    }

    /**
     * An empty THEME_COLOR_KEY keeps the manifest theme. setTheme must run before the content view
     * is inflated to take effect. A stored name that is not a ThemeColor constant makes valueOf
     * throw IllegalArgumentException.
     */
    public static void applyThemeNoActionBar(Activity activity) {
        String themeColorKey = PrefUtils.getString(activity, "SETTING_PREF", "THEME_COLOR_KEY");
        if (TextUtils.isEmpty(themeColorKey)) return;
        activity.setTheme(ThemeColor.valueOf(themeColorKey).getNoActionBarStyle());
    }

    /**
     * Applies the same no-action-bar style as applyThemeNoActionBar, under the same empty-key and
     * valueOf rules.
     */
    public static void applyThemeDark(Activity activity) {
        String themeColorKey = PrefUtils.getString(activity, "SETTING_PREF", "THEME_COLOR_KEY");
        if (TextUtils.isEmpty(themeColorKey)) return;
        activity.setTheme(ThemeColor.valueOf(themeColorKey).getNoActionBarStyle());
    }

    /**
     * Same key lookup, but it applies the theme's transparent style.
     */
    public static void applyThemeDefault(Activity activity) {
        String themeColorKey = PrefUtils.getString(activity, "SETTING_PREF", "THEME_COLOR_KEY");
        if (TextUtils.isEmpty(themeColorKey)) return;
        activity.setTheme(ThemeColor.valueOf(themeColorKey).getTransparentStyle());
    }


    /**
     * The default-locale lint check is suppressed because format is called without a Locale.
     */
    @SuppressLint("DefaultLocale")
    public static String formatDateKey(int year, int month, int day) {
        // The year is not padded, while month and day are zero-padded to at least two digits: (12,
        // 3, 7) gives "120307" and (5, 10, 25) gives "51025". Values over 99 widen the key.
        return Integer.toString(year)
                + String.format("%02d", month)
                + String.format("%02d", day);
    }

    public static void showStoragePermissionDialog(final Activity a) {
        // Closing the dialog any other way than OK requests nothing.
        new AlertDialog.Builder(a)
                .setTitle(R.string.app_name)
                .setMessage(R.string.needToStoragePermission)
                .setPositiveButton(android.R.string.ok, (i, arg) -> requestMediaFromDialog(a, i, arg))
                .create()
                .show();
    }

    public static void showAudioPermissionDialog(final Activity a) {
        new AlertDialog.Builder(a)
                .setTitle(R.string.app_name)
                .setMessage(R.string.needToAudioPermission)
                .setPositiveButton(android.R.string.ok, (i, arg) -> requestStorageFromDialog(a, i, arg))
                .create()
                .show();
    }

    public static void showNotificationPermissionDialog(final Activity a) {
        new AlertDialog.Builder(a)
                .setTitle(R.string.app_name)
                .setMessage(R.string.needToNotificationPermission)
                .setPositiveButton(android.R.string.ok, (i, arg) -> requestNotificationFromDialog(a, i, arg))
                .create()
                .show();
    }


    /**
     * The key is parsed as an int request code, so a non-numeric key, or one outside int range,
     * throws NumberFormatException before anything is scheduled. The key also rides along as an
     * extra for the receiver.
     */
    public static void scheduleAnniversaryAlarm(Context ctx, String key, long timeInMillis) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(ctx, AnniversaryAlarmReceiver.class);
        i.putExtra("EXTRA_ALARM_ANNIVERSARY_KEY", key);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending broadcast. From Android 12
        // a mutability flag is required, so FLAG_IMMUTABLE is added there.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, Integer.parseInt(key), i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Exact alarms can be refused with SecurityException when the app may not schedule
                // them; the catch falls back to an inexact set at the same time.
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pi); // newer devices
            } catch (SecurityException e) {
                am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
            }
        } else {
            am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        }
    }

    /**
     * Same pattern as scheduleAnniversaryAlarm, with the schedule id as both the request code and
     * the EXTRA_SCHEDULE_ID extra, so a later call for the same id replaces the earlier alarm.
     */
    public static void scheduleEventAlarm(Context ctx, int id, long timeInMillis) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(ctx, ScheduleAlarmReceiver.class);
        i.putExtra("EXTRA_SCHEDULE_ID", id);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, id, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pi); // newer devices
            } catch (SecurityException e) {
                am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
            }
        } else {
            am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        }
    }

    /**
     * Opens a mail chooser with a prefilled subject and body. An empty or null subject gets the
     * default. The body starts with a Korean-language greeting on Korean devices and then lists
     * the OS version, model, app version and country code.
     */
    public static void sendFeedbackEmail(Context context, String subject) {
        if (TextUtils.isEmpty(subject)) {
            subject = "[Daily Life] Feedback";
        }
        String emailBody = (DeviceUtil.isKorean(context) ? "안녕하세요.\n여러분의 소중한 의견은 진지하게 검토 하겠습니다 :)\n감사합니다." : "")
                + "\n------------------------------------"
                + "\nOS Version : " + Build.VERSION.RELEASE
                + "\nDevice model : " + Build.MODEL
                + "\nApp Version : " + getAppVersion(context)
                + "\nLocale : " + DeviceUtil.getCountryCode()
                + "\n-------------------------------------\n";
        // Subject and body are URI-encoded so newlines and spaces survive inside the mailto query.
        final Uri uri = Uri.parse("mailto:help@support.example?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(emailBody));
        // ACTION_SENDTO with mailto data limits the chooser to apps that handle email addresses.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.doFeedback)));
    }

    /**
     * Same mail layout as sendFeedbackEmail, with a fixed subject and only the device-information
     * block as the body.
     */
    public static void sendPasswordForgotEmail(Context context) {
        String emailBody = "\n------------------------------------"
                + "\nOS Version : " + Build.VERSION.RELEASE
                + "\nDevice model : " + Build.MODEL
                + "\nApp Version : " + getAppVersion(context)
                + "\nLocale : " + DeviceUtil.getCountryCode()
                + "\n-------------------------------------\n";
        String subject = "[Daily Life] Password forgot.";
        final Uri uri = Uri.parse("mailto:account@support.example?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(emailBody));
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(uri);
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.doFeedback)));
    }

    /**
     * Attaches the given database file to an email. Nothing is sent when the file is missing or
     * unreadable.
     */
    public static void sendDatabaseBackup(Context context, File backupDBPath) {
        String emailBody = (DeviceUtil.isKorean(context) ? "디버그를 위해 데이터베이스를 전달합니다." : "")
                + "\n------------------------------------"
                + "\nOS Version : " + Build.VERSION.RELEASE
                + "\nDevice model : " + Build.MODEL
                + "\nApp Version : " + getAppVersion(context)
                + "\nLocale : " + DeviceUtil.getCountryCode()
                + "\n-------------------------------------\n";
        String subject = "[Daily Life] Send Database";
        Uri.encode(subject);
        Uri.encode(emailBody);
        // FileProvider needs a provider declared under this authority, package name plus
        // ".fileprovider", and a file inside its configured paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri backupDB = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", backupDBPath);
        if (backupDBPath.exists() && backupDBPath.canRead()) {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type steers the chooser toward mail apps.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Daily Life] Send Database");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
            emailIntent.putExtra(Intent.EXTRA_STREAM, backupDB);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
            // Grants the chosen app read access to the content URI of the attachment.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.doFeedback)));
        }
    }

    /**
     * Sets the alarm of each post whose alarm time (seconds) is still ahead, under the request
     * code and flags that cancelDiaryAlarm cancels.
     */
    public static void scheduleDiaryAlarms(Context context) {
        // Alarm times are stored in seconds, so the cutoff is the current time in seconds. The
        // post's dbIndex is the request code, and the intent carries no extras, so posts differ
        // only by request code. FLAG_ONE_SHOT must match cancelDiaryAlarm; the alarm is inexact.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (Post post : DiaryDatabase.getInstance().getPostsWithAlarmAfter(System.currentTimeMillis() / 1000)) {
            Intent i = new Intent(context, DiaryAlarmReceiver.class);
            am.set(AlarmManager.RTC_WAKEUP, post.alarmSettingTime * 1000L, PendingIntent.getBroadcast(context, post.dbIndex, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_ONE_SHOT));
        }
    }

    /**
     * id must be the dbIndex used by scheduleDiaryAlarms; the receiver, request code and
     * FLAG_ONE_SHOT are the same so the cancel matches.
     */
    public static void cancelDiaryAlarm(Context context, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, DiaryAlarmReceiver.class);

        am.cancel(PendingIntent.getBroadcast(context, id, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_ONE_SHOT));
    }

    /**
     * id is the schedule id given to scheduleEventAlarm.
     */
    public static void cancelScheduleAlarm(Context context, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, ScheduleAlarmReceiver.class);
        // Uses the same receiver, request code and flags as scheduleEventAlarm.
        am.cancel(PendingIntent.getBroadcast(context, id, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void cancelAnniversaryAlarm(Context context, String key) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AnniversaryAlarmReceiver.class);
        // key must parse as an int, just as in scheduleAnniversaryAlarm, and the flags match it.
        am.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(key), i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * The TypedValue is fresh, so its data is 0, and that value is passed as the style resource
     * id. getColor returns 0 when colorPrimary does not resolve. recycle returns the TypedArray to
     * the pool, so it must run after the read.
     */
    public static int getPrimaryColor(Context context) {
        // Resolve Color Primary
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
        final int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * Same lookup as getPrimaryColor, for colorPrimaryDark, with the same 0 default and recycle.
     */
    public static int getPrimaryDarkColor(Context context) {
        // Resolve Color Primary Dark
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimaryDark});
        final int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * AlertDialog buttons dismiss their dialog by default, so this handler needs no body.
     */
    private static void dismissDialog(DialogInterface i, int arg) {
    }


    /**
     * Shows an informational dialog; its OK button only closes it.
     */
    public static void showPermissionDeniedDialog(final Activity a) {
        new AlertDialog.Builder(a)
                .setTitle(R.string.app_name)
                .setMessage(R.string.permissionDeny)
                .setPositiveButton(android.R.string.ok, (i, arg) -> dismissDialog(i, arg))
                .create()
                .show();
    }


    /**
     * Replaces any pending promotion alarm with one afterHour hours from now; afterHour 24 means
     * the same clock time tomorrow. A negative value gives a past time, which AlarmManager fires
     * right away.
     */
    public static void scheduleDiscountPromotion(Context context, int afterHour) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, DiscountPromotionReceiver.class);

        Calendar cal = Calendar.getInstance();
        // add the time to now
        cal.add(Calendar.HOUR_OF_DAY, afterHour);

        long timeInMillis = cal.getTimeInMillis();

        // Request code 0 is also used by scheduleRecommendBackup. The two PendingIntents stay
        // distinct because the receiver classes differ, and intent matching includes the
        // component.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);

        // Cancelling first keeps at most one promotion alarm pending.
        am.cancel(pi);

        am.set(
                AlarmManager.RTC_WAKEUP,
                timeInMillis,
                pi);
    }

    /**
     * Sets the reminder at the stored time. Empty stored values fall back to the same defaults as
     * the alarm settings screen.
     */
    public static void scheduleRecommendWrit(Context context) {
        String hour = PrefUtils.getString(context, "SETTING_PREF", "DIARY_ALARM_HOUR_KEY");
        String minute = PrefUtils.getString(context, "SETTING_PREF", "DIARY_ALARM_MIN_KEY");
        // Empty stored hour or minute fall back to PostConstants.defaultReminderTime and "00". A
        // stored value that is not a number makes Integer.valueOf throw NumberFormatException.
        scheduleRecommendWrit(context, Integer.valueOf(TextUtils.isEmpty(hour) ? PostConstants.defaultReminderTime : hour),
                Integer.valueOf(TextUtils.isEmpty(minute) ? "00" : minute));
    }

    /**
     * Arms the daily writing reminder at hour:minute:00 today, or tomorrow if that time has
     * passed. The milliseconds field keeps its current value.
     */
    public static void scheduleRecommendWrit(Context context, int hour, int minute) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, RecommendWritDailyReceiver.class);

        Calendar time = Calendar.getInstance();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        // Example: at 21:30, a setting of 21:00 moves to 21:00 tomorrow, while 22:00 stays today.
        if (time.getTimeInMillis() > calendar.getTimeInMillis()) { // setting before current time add a day
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        long timeInMillis = calendar.getTimeInMillis();

        // Request code 2369 is also used by scheduleMemoryCheck, but the receiver class and action
        // differ there, so the two alarms do not replace each other.
        PendingIntent pi = PendingIntent.getBroadcast(context, 2369, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);

        // The cancel comes before the enabled check, so turning the preference off removes a
        // pending reminder. The preference defaults to true.
        am.cancel(pi);
        boolean enabled = PrefUtils.getBoolean(context, "SETTING_PREF", "DIARY_ALARM_ENABLE_KEY", true);
        if (!enabled) return;

        // Same exact-then-inexact fallback as the other reminder alarms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pi); // newer devices
            } catch (SecurityException e) {
                am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
            }
        } else {
            am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        }
    }

    /**
     * Arms the memory check at 22:00:00, today or tomorrow, and pairs it with a daily periodic
     * worker.
     */
    public static void scheduleMemoryCheck(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, MemoryServiceCheckReceiver.class);
        // The action becomes part of the intent identity, so cancel and set here match each other
        // and no other PendingIntent.
        i.setAction("ACTION_CHECK_MEMORY");

        Calendar time = Calendar.getInstance();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 22);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // Example: called at 23:10, 22:00 today has passed, so the alarm goes to 22:00 tomorrow.
        if (time.getTimeInMillis() > calendar.getTimeInMillis()) { // setting before current time add a day
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        long timeInMillis = calendar.getTimeInMillis();

        PendingIntent pi = PendingIntent.getBroadcast(context, 2369, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        am.cancel(pi);

        // Both the alarm and the work named "MemoryCheckWorker" are cleared before the preference
        // check, so turning MEMORY_ALARM off removes either kind of pending check.
        WorkerScheduler.getInstance(context).cancelWork("MemoryCheckWorker");

        boolean enabled = PrefUtils.getBoolean(context, "SETTING_PREF", "MEMORY_ALARM", true);
        if (!enabled) return;

        // Unlike the writing reminder, this alarm is set inexactly.
        am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        // The worker checks daily where the alarm is lost (a restart clears alarms): its first run
        // is a day away, and each 22:00 alarm comes back here and puts it a day away again.
        WorkerScheduler.getInstance(context).enqueuePeriodicWork("MemoryCheckWorker", MemoryCheckPeriodicWorker.class, 1, TimeUnit.DAYS);
    }

    /**
     * Arms the backup suggestion one minute from now. The cancel before set means repeated calls
     * move the single alarm instead of adding more: a call at t and another at t+30 seconds leave
     * one alarm near t+90 seconds.
     */
    public static void scheduleRecommendBackup(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, RecommendBackupReceiver.class);


        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 1);


        long timeInMillis = calendar.getTimeInMillis();

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);

        am.cancel(pi);

        am.set(
                AlarmManager.RTC_WAKEUP,
                timeInMillis,
                pi);
    }

    /**
     * containsKey comes first so a missing id returns -1 instead of unboxing a null Integer.
     */
    public static int getValueById(int id) {
        if (valueById.containsKey(id)) {
            return valueById.get(id);
        }
        return -1;
    }

    // 0 for start/left, 2 for end/right, 1 otherwise
    public static int getGravityIndex(int code) {
        // Gravity.START is LEFT plus the relative-direction bit, so plain LEFT (0x03) does not
        // match START, which is why LEFT is tested separately. Start/left is checked before
        // end/right. Example: CENTER is 0x11; 0x11 & 0x03 = 0x01 and 0x11 & 0x05 = 0x01, so
        // neither side matches and the result is 1.
        if ((code & Gravity.START) == Gravity.START || (code & Gravity.LEFT) == Gravity.LEFT) {
            return 0;
        } else if ((code & Gravity.END) == Gravity.END || (code & Gravity.RIGHT) == Gravity.RIGHT) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Reverses getGravityIndex using the absolute LEFT and RIGHT: 0, 1 and 2 map to LEFT,
     * CENTER_HORIZONTAL and RIGHT, and each maps back to its own index. Any other index returns
     * Gravity.START.
     */
    public static int getGravityFlag(int index) {
        switch (index) {
            case 0:
                return Gravity.LEFT;
            case 1:
                return Gravity.CENTER_HORIZONTAL;
            case 2:
                return Gravity.RIGHT;
        }
        return Gravity.START;
    }

    public static int getItemValue(int code) {
        // An unknown code yields -1 rather than a resource id.
        EmojiType item = itemById.get(code);
        return item == null ? -1 : item.getResId();
    }

    public static EmojiType getItemById(int id) {
        // Returns null for an unknown id.
        return itemById.get(id);
    }

    public static int getThemeColorRes(final Context c) {
        final String key = PrefUtils.getString(c, "SETTING_PREF", "THEME_COLOR_KEY");
        // An unset theme uses R.color.colorPrimary. A stored name that is not a ThemeColor
        // constant makes valueOf throw.
        if (TextUtils.isEmpty(key)) return R.color.colorPrimary;
        return ThemeColor.valueOf(key).getColorRes();
    }

    public static void logAnalyticsEvent(final Context context, final String event, final Bundle b) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        // A null bundle is replaced with an empty one, so callers may pass null for an event
        // without parameters.
        analytics.logEvent(event, b == null ? new Bundle() : b);
    }

    public static String getTimeAgo(final Context context, final int tsInSecond) {
        // tsInSecond is in epoch seconds and is multiplied by 1000L in long arithmetic. A future
        // timestamp gives a negative span and falls into "now".
        final Long timeInMillis = System.currentTimeMillis() - (tsInSecond * 1000L);
        // Spans are truncated into buckets: 90 minutes is 5,400,000 ms, at least an hour and under
        // a day, so the hour string gets 1; three days and five hours gives 3 days.
        if (timeInMillis < DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.time_now);
        } else if (timeInMillis < DateUtils.HOUR_IN_MILLIS) {
            return context.getString(R.string.time_min, (timeInMillis / DateUtils.MINUTE_IN_MILLIS));
        } else if (timeInMillis < DateUtils.DAY_IN_MILLIS) {
            return context.getString(R.string.time_hour, (timeInMillis / DateUtils.HOUR_IN_MILLIS));
        } else {
            return context.getString(R.string.time_day, (timeInMillis / DateUtils.DAY_IN_MILLIS));
        }
    }

    /**
     * Tints the thumb with the color when checked and with -1 (0xFFFFFFFF) otherwise. The track
     * gets the same color at alpha 77 of 255 when checked and black at alpha 0x4D (also 77)
     * otherwise.
     */
    public static void tintSwitch(final SwitchCompat switchCompat, final int color) {
        final int alphaColor = android.graphics.Color.argb(77, android.graphics.Color.red(color),
                android.graphics.Color.green(color),
                android.graphics.Color.blue(color));
        // A ColorStateList picks the first state set that matches, and the empty set matches
        // everything, so the checked entry has to come first.
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(), new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{color, -1}
        ));
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(), new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{alphaColor, android.graphics.Color.parseColor("#4D000000")}
        ));
    }


    public static String getStringOrDefault(String arg) {
        // Null or empty input falls back to the system country code from the application context.
        return TextUtils.isEmpty(arg) ? DeviceUtil.getSystemCountryCode(AppDailyLife.getAppContext()) : arg;
    }

    public static String getCurrentTimeMillisString(final Object d) {
        // Returns the current epoch time in milliseconds as a decimal string; the argument does
        // not affect the result.
        return Long.toString(System.currentTimeMillis());
    }

    public static String getCurrentTimeCentis() {
        // Divides by 10 to get hundredths of a second: 1234567 ms gives "123456". formatDateTime
        // multiplies by 10 to turn such values back into milliseconds.
        return Long.toString(System.currentTimeMillis() / 10);
    }

    public static String formatDateTime(String time) {
        // Example: "123456" becomes 1234560 ms before formatting. A non-numeric string throws
        // NumberFormatException.
        return DeviceUtil.formatYearMonth(Long.valueOf(time) * 10);
    }
    /**
     * Reads the first two characters as the year and the rest as the month, then steps back one
     * month. Month 1 wraps to month 12 of the year before: "1501" gives "1412". Results are not
     * zero-padded, so "1510" gives "159". A key shorter than two characters throws.
     */
    public static String getPreviousMonthKey(String key) {
        String yearStr = key.substring(0, 2);
        String monthStr = key.substring(2);

        int year = Integer.valueOf(yearStr);
        int month = Integer.valueOf(monthStr) - 1;
        if (month <= 0) {
            year -= 1;
            month = 12;
        }
        return Integer.toString(year) + Integer.toString(month);
    }

    /**
     * Expects at least eight characters: four for the year, then two each for month and day, so
     * "00120307" looks up (12, 3, 7). Shorter keys throw StringIndexOutOfBoundsException.
     */
    public static Config getDayByKey(String key) {
        String yearStr = key.substring(0, 4);
        String monthStr = key.substring(4, 6);
        String dayStr = key.substring(6, 8);
        return DiaryDatabase.getInstance().getAnniversaryOn(Integer.parseInt(yearStr), Integer.parseInt(monthStr), Integer.parseInt(dayStr));
    }

    /**
     * Returns this app's versionName, or "" when the lookup of its own package fails.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Shares one post to other apps. The first matching kind sets the action, MIME type and
     * stream: video, then several images, then one image, voice, music, else plain text. Each
     * resolving activity outside this app then gets its own explicit intent built from provider
     * URIs and the full text of buildPostText. A chooser is then opened.
     */
    public static void sharePost(Context context, Post post) {
        Intent shareIntent = new Intent();

        // The generic intent carries the body with markup removed; the per-app intents built below
        // use buildPostText instead, which adds the date and title.
        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(post.body).toString());

        List<Intent> otherIntents = new ArrayList<>();
        List<ComponentName> exclusions = new ArrayList<>();

        ArrayList<Uri> uris = new ArrayList<>();

        if (!TextUtils.isEmpty(post.videoUrl)) {
            shareIntent.setAction(Intent.ACTION_SEND);

            File movieFile = StorageUtils.getMovieFile(context, post.videoUrl);

            shareIntent.setType("video/mp4");

            // uris gathers the provider URIs for the per-app intents, while the generic
            // shareIntent carries the URI from getFileUri.
            uris.add(StorageUtils.getProviderUri(context, movieFile));

            shareIntent.putExtra(Intent.EXTRA_STREAM, StorageUtils.getFileUri(context, movieFile));
        } else if (post.imageUrlList.size() > 1) {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/jpeg");

            for (String key : post.imageUrlList) {
                uris.add(StorageUtils.getProviderUri(context, StorageUtils.getImageFile(context, key)));
            }

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else if (!TextUtils.isEmpty(post.imageUrl)) {
            shareIntent.setAction(Intent.ACTION_SEND);

            File imageFile = StorageUtils.getImageFile(context, post.imageUrl);

            shareIntent.setType("image/jpeg");

            uris.add(StorageUtils.getProviderUri(context, imageFile));

            shareIntent.putExtra(Intent.EXTRA_STREAM, StorageUtils.getFileUri(context, imageFile));
        } else if (!TextUtils.isEmpty(post.voiceUrl)) {
            shareIntent.setAction(Intent.ACTION_SEND);

            File voiceFile = StorageUtils.getVoiceFile(context, post.voiceUrl);

            shareIntent.setType("audio/3gpp");

            uris.add(StorageUtils.getProviderUri(context, voiceFile));

            shareIntent.putExtra(Intent.EXTRA_STREAM, StorageUtils.getFileUri(context, voiceFile));
        } else if (!TextUtils.isEmpty(post.musicUrl)) {
            shareIntent.setAction(Intent.ACTION_SEND);

            File musicFile = StorageUtils.getMusicFile(context, post.musicUrl);

            shareIntent.setType("audio/mpeg");

            uris.add(StorageUtils.getProviderUri(context, musicFile));

            shareIntent.putExtra(Intent.EXTRA_STREAM, StorageUtils.getFileUri(context, musicFile));
        } else {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
        }

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // MATCH_DEFAULT_ONLY keeps activities that accept CATEGORY_DEFAULT, which is what
        // startActivity can launch.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;

            // Components of this app are collected for exclusion, so the post is not shared back
            // into the app itself.
            if (packageName.equals(context.getPackageName())) {
                exclusions.add(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                // The action follows the number of URIs: several images use SEND_MULTIPLE, one
                // media file uses SEND with a single stream, and a text-only post uses SEND
                // without a stream.
                if (uris.size() > 1) {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                } else if (uris.size() == 1) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                } else {
                    intent.setAction(Intent.ACTION_SEND);
                }
                intent.setType(shareIntent.getType());
                intent.putExtra(Intent.EXTRA_TEXT, buildPostText(context, post));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                otherIntents.add(intent);
            }
        }

        if (otherIntents.size() > 0) {
            // EXTRA_EXCLUDE_COMPONENTS is honored from Android N. Older versions instead list the
            // explicit per-app intents as chooser entries.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // remove(0) makes the first app's intent the chooser's main target, and the
                // remaining intents become the initial intents.
                Intent chooserIntent = Intent.createChooser(otherIntents.remove(0), context.getResources().getText(R.string.exportToOtherApp));
                chooserIntent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        otherIntents.toArray(new Parcelable[]{}));
                chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(chooserIntent);
            } else {
                Intent chooserIntent = Intent.createChooser(shareIntent, context.getResources().getText(R.string.exportToOtherApp));
                chooserIntent.putExtra(
                        Intent.EXTRA_EXCLUDE_COMPONENTS,
                        exclusions.toArray(new Parcelable[]{})
                );
                chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(chooserIntent);
            }
        } else {
            // When no other app resolves, the generic intent goes to a plain chooser with a
            // different title.
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getText(R.string.sendDaily)));
        }
    }
}
