/*
 * Builds and posts the app's system notifications, and updates a launcher badge count through a
 * broadcast. Each show method follows the same path: it builds an Intent for the screen to open,
 * wraps it in a PendingIntent, configures a NotificationCompat builder, creates that method's
 * channel on Android 8.0 and later, and posts under a fixed or derived id, so a later post with
 * the same id replaces the earlier one. showNotification also filters server events by user
 * preferences and foreground state, and posts after a short delay. The class holds no state beyond
 * the channel titles it resolves when it is initialized.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.common.receiver.RecommendWritDailyReceiver;
import com.obletro.communication.scene.main.MainActivity;
import com.obletro.communication.scene.message.send.MessageSendActivity;
import com.obletro.communication.scene.setting.SettingBackupRestoreActivity;
import com.obletro.communication.scene.setting.SettingDiaryAlarmActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.database.DiaryDatabase;
import app.lifecycle.ForegroundTracker;
import app.post.NotificationType;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;
import app.util.StorageUtils;
import login2.FirebaseAuthHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class NotificationHelper {
    /**
     * These channel display names are read once from the application instance when the class is
     * first initialized, so they keep the language in effect at that moment until the process
     * restarts. They are passed as channel names when the show methods create their channels.
     */
    public static final String appName = AppDailyLife.getInstance().getString(R.string.app_name);
    public static final String autoBackupTitle = AppDailyLife.getInstance().getString(R.string.autoBackup);
    public static final String upgradePremiumTitle = AppDailyLife.getInstance().getString(R.string.upgradePremium);
    public static final String memoryTitle = AppDailyLife.getInstance().getString(R.string.memoryNotificationTitle);
    public static final String playMusicTitle = AppDailyLife.getInstance().getString(R.string.playMusic);
    public static final String notiBackupTitle = AppDailyLife.getInstance().getString(R.string.notiBackup);
    public static final String alarmTimeTitle = AppDailyLife.getInstance().getString(R.string.alarmTime);

    /**
     * Removes every notification this app has posted, whichever method below posted it.
     */
    public static void cancelAllNotifications(final Context context){
        final NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Removes only the notification posted under notifyId. showNotification calls this before
     * reposting under the same id.
     */
    public static void cancelNotification(Context context, final int notifyId) {
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(notifyId);
    }


    /**
     * Sends the same badge broadcast as updateBadgeCount with a count of zero. It also stores zero
     * under LAUNCHER_BADGE_COUNT in Common_pref, which updateBadgeCount does not write.
     */
    public static void clearBadgeCount(Context context){
        Intent bdgCntInt = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        bdgCntInt.setPackage(context.getPackageName());
        bdgCntInt.putExtra("badge_count_package_name", context.getPackageName());
        bdgCntInt.putExtra("badge_count_class_name",getLauncherClassName(context));
        bdgCntInt.putExtra("badge_count",0);
        context.sendBroadcast(bdgCntInt);
        PrefUtils.putInt(context, "Common_pref",
                "LAUNCHER_BADGE_COUNT", 0);
    }

    /**
     * Queries activities in this app's own package that answer MAIN with the LAUNCHER category and
     * takes the first match. When nothing resolves it returns an empty string, and the badge
     * broadcast then carries an empty class name.
     */
    private static String getLauncherClassName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveinfoList != null && resolveinfoList.size() > 0) {
            ResolveInfo resolveInfo = resolveinfoList.get(0);
            return resolveInfo.activityInfo.name;
        }
        return "";
    }

    /**
     * The notification is built only when this runs, after showNotification's 100 ms timer fires.
     * By then the builder is fully configured, including the optional sound.
     */
    private static void notifyBuiltNotification(NotificationManager notificationManager, final int notifyId,
                                                NotificationCompat.Builder builder, Long tick) throws Throwable {
        notificationManager.notify(notifyId, builder.build());
    }

    /**
     * Tapping opens MainActivity with the anniversary key and the anniversary action, so the
     * activity can tell this launch apart from the other MainActivity intents below.
     */
    public static void showAnniversaryNotification(Context context, String title, String content, String anniversaryKey){
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_ALARM_ANNIVERSARY_KEY",anniversaryKey);
        intent.setAction("ACTION_NOTIFY_ANNIVERSARY");
        // FLAG_IMMUTABLE is added from Android 12 (S), where every PendingIntent must state its
        // mutability. FLAG_ONE_SHOT lets the tap fire the intent only once.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                flags);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "com.obletro.communication.ANNIVERSARY")
                .setSmallIcon(R.drawable.ic_calendar_black_vector)
                .setColor(context.getResources().getColor(R.color.colorAccent))
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8.0 (O). Creating a channel that already exists is
        // allowed and may update its name, but its importance stays as first created. Changing
        // IMPORTANCE_HIGH here therefore does not reach devices that already have the channel.
        // showScheduleNotification creates this same channel with the same name and importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.obletro.communication.ANNIVERSARY",
                    alarmTimeTitle, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // showPromotionNotification also posts under 2351, so whichever of the two is shown last
        // replaces the other.
        mNotificationManager.notify(2351, mBuilder.build());

    }

    /**
     * Reports an auto backup result and opens the backup and restore settings screen when tapped.
     * BigTextStyle lets long content expand instead of being cut to one line.
     */
    public static void showAutoBackupNotification(Context context, String title, String content){
        NotificationManager mNotificationManager;

        Intent intent = new Intent(context, SettingBackupRestoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                flags);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "com.obletro.communication.AUTOBACKUP")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(context.getResources().getColor(R.color.colorAccent))
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                        .setContentIntent(pendingIntent);

        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // This low-importance channel is shared with showSyncProgressNotification, which passes
        // the same id and name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.obletro.communication.AUTOBACKUP",
                    autoBackupTitle, NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Id 2349 differs from the sync progress id 2353, so a backup result and a progress bar
        // can be visible at the same time.
        mNotificationManager.notify(2349, mBuilder.build());
    }

    /**
     * event must be non-null, because every check below calls event.equals and a null event would
     * throw a NullPointerException at the first comparison.
     */
    public static void showNotification(Context context, String event, String content,
                                        String postKey, String postUid, String name, String channelName, String recipientId) {
        // The theme count from DiaryDatabase becomes both the badge count and the notification
        // number. The badge is updated before any filter runs, so even a suppressed event
        // refreshes the badge.
        int themeCount = DiaryDatabase.getInstance().getThemeCount();
        updateBadgeCount(context, themeCount);

        // Each event family has its own toggle, and every toggle defaults to true when it was
        // never set. COMMENT_LIKE follows the like toggle here but is routed with replies further
        // down. For example, LIKE with SHOW_LIKE_NOTIFICATION set to false returns here, after the
        // badge update and without logging analytics.
        if(event.equals(NotificationType.LIKE.toString()) || event.equals(NotificationType.COMMENT_LIKE.toString())){
            if(!PrefUtils.getBoolean(context, "SETTING_PREF", "SHOW_LIKE_NOTIFICATION", true)){
                return;
            }
        }
        if(event.equals(NotificationType.REPLY.toString()) || event.equals(NotificationType.COMMENT_REPLY.toString())){
            if(!PrefUtils.getBoolean(context, "SETTING_PREF", "SHOW_REPLY_NOTIFICATION", true)){
                return;
            }
        }
        if(event.equals(NotificationType.SCRAP.toString())){
            if(!PrefUtils.getBoolean(context, "SETTING_PREF", "SHOW_SCRAP_NOTIFICATION", true)){
                return;
            }
        }
        // A message is suppressed only when ForegroundTracker reports the app as not paused and
        // the chat screen is the top activity. When the app is paused, only the message preference
        // decides.
        if(event.equals(NotificationType.MESSAGE.toString())){
            String topRunningActivityName = CommonUtils.getTopActivityName(context);
            if(ForegroundTracker.isPaused==false){
                if(topRunningActivityName.equals(MessageSendActivity.class.getName())){
                    //채팅방이 액티비티 스택 맨 위에 있으므로 사용자는 메시지를 보고 있다 판단하고 푸시를 보여주지 않는다.
                    return;
                }
            }
            if(!PrefUtils.getBoolean(context, "SETTING_PREF", "SHOW_MESSAGE_NOTIFICATION", true)){
                return;
            }
        }
        // The placeholder -1 is never posted, because every branch below assigns an id. Events
        // that share an id replace each other's notification: 2347 is used for own-post feed
        // events, 2344 for likes, scraps and unrecognized events, and 2345 for replies, comment
        // likes and messages.
        Intent intent =null;
        int notifyId = -1;

        if(event.equals(NotificationType.FEED_MY_POST.toString())) {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("EXTRA_POST_KEY", postKey);
            intent.putExtra("EXTRA_CHANNEL_NAME", channelName);
            intent.putExtra("EXTRA_ARG_USER_ID", postUid);
            intent.putExtra("EXTRA_LAUNCH_NOTIFICATION_OTHER_POST", true);
            notifyId= 2347;
        }else if(event.equals(NotificationType.LIKE.toString()) || event.equals(NotificationType.SCRAP.toString())) {
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("EXTRA_POST_KEY", postKey);
            intent.putExtra("EXTRA_CHANNEL_NAME", channelName);
            // Likes and scraps open the post with the signed-in user's id from FirebaseAuthHelper
            // rather than with postUid.
            intent.putExtra("EXTRA_ARG_USER_ID", FirebaseAuthHelper.getUserId());
            intent.putExtra("EXTRA_LAUNCH_NOTIFICATION_OTHER_POST", true);
            notifyId= 2344;
        }else if(event.equals(NotificationType.REPLY.toString()) || event.equals(NotificationType.COMMENT_REPLY.toString())|| event.equals(NotificationType.COMMENT_LIKE.toString())){
            intent = new Intent(context, MainActivity.class);
            intent.putExtra("EXTRA_POST_KEY", postKey);
            intent.putExtra("EXTRA_CHANNEL_NAME", channelName);
            // An empty or null recipientId falls back to postUid. A non-empty recipientId is used
            // as it is.
            intent.putExtra("EXTRA_ARG_USER_ID",
                    TextUtils.isEmpty(recipientId)?postUid:recipientId);
            intent.putExtra("EXTRA_LAUNCH_NOTIFICATION_OTHER_POST", true);
            notifyId= 2345;
        }else if(event.equals(NotificationType.MESSAGE.toString())){
            // With no sender id the tap only opens MainActivity. Otherwise it opens the chat
            // screen, with postUid passed as the user id.
            if(TextUtils.isEmpty(postUid)){
                intent = new Intent(context, MainActivity.class);
            } else {
                intent = new Intent(context, MessageSendActivity.class);
                intent.putExtra("EXTRA_ARG_USER_ID", postUid);
                intent.putExtra("EXTRA_ARG_USER_NAME", name);
                intent.putExtra("EXTRA_ARG_USER_THUMBNAIL", postUid);
            }
            notifyId= 2345;
        }else{
            // Any event type not matched above opens MainActivity without extras.
            intent = new Intent(context, MainActivity.class);
            notifyId= 2344;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // Here FLAG_IMMUTABLE is gated at Android 6.0 (M), the level where the flag was
        // introduced, unlike the S gate used elsewhere. The notification id doubles as the request
        // code, and FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent.
        // Tapping the newest notification under an id therefore opens the newest target.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "com.obletro.communication.ANDROID")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(context.getResources().getColor(R.color.colorAccent))
                        .setContentText(content)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setNumber(themeCount);
        // Defaults to true. From Android 8.0 the channel's settings govern sound, so this builder
        // sound takes effect on older versions.
        if(PrefUtils.getBoolean(context, "SETTING_PREF", "NOTIFICATION_SOUND_KEY", true)){
            mBuilder.setSound(soundUri);
        }


        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // showDiaryAlarmNotification creates this same channel id with the same name and
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.obletro.communication.ANDROID",
                    appName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // notifyId is reassigned in the branches above, so it is not effectively final and cannot
        // be captured by the lambda directly; this copy can be.
        final int notifyIdFinal = notifyId;
        // The cancel runs immediately and the repost runs on the main thread after the timer. The
        // subscription is not kept, so the pending repost cannot be cancelled. No error consumer
        // is given, so anything thrown while posting goes to RxJava's global error handler.
        cancelNotification(context, notifyIdFinal);
        //기존 알림을 제거한 뒤 100ms 후에 다시 보여준다.
        Observable.timer(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> notifyBuiltNotification(notificationManager,
                        notifyIdFinal, mBuilder, tick));
        // The analytics event is logged at once, before the delayed post, with the raw event
        // string as its category.
        Bundle bundle = new Bundle();
        bundle.putString("category_notification", event);
        CommonUtils.logAnalyticsEvent(context, "shown_notification", bundle);

    }

    /**
     * The appName parameter shadows the static field of the same name, so the title comes from the
     * caller. The channel is instead named with upgradePremiumTitle.
     */
    public static void showPromotionNotification(final Context context, String appName, String content){
        NotificationManager mNotificationManager;

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This action keeps the PendingIntent apart from the other MainActivity intents that also
        // use request code 0, because the match considers the action and component but not the
        // extras.
        intent.setAction("ACTION_DISCOUNT_PROMOTION");

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                flags);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "com.obletro.communication.PROMOTION")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(context.getResources().getColor(R.color.colorAccent))
                        .setContentTitle(appName)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.sale))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                        .setContentIntent(pendingIntent);

        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.obletro.communication.PROMOTION",
                    upgradePremiumTitle, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        mNotificationManager.notify(2351, mBuilder.build());

    }

    /**
     * firstPost must be non-null, because its key, timeStamp and imageUrlList are read directly.
     */
    public static void showMemoryNotification(final Context context, Post firstPost){
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_DIARY_CURRENT_PAGE_KEY",firstPost.key);
        intent.setAction("ACTION_POST_DETAIL");

        // Id 2346 serves as both the PendingIntent request code and the notification id.
        int notifyId = 2346;
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent =  PendingIntent.getActivity(context, notifyId, intent,
                flags);

        // The stamp is multiplied by 1000L, treating it as seconds. The long literal keeps the
        // product from overflowing even if timeStamp is an int: for example, 1,700,000,000 becomes
        // 1,700,000,000,000 ms.
        String mDate = DeviceUtil.formatDatePattern(context, firstPost.timeStamp * 1000L,
                "yyyy MM dd");
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Priority 2 equals NotificationCompat.PRIORITY_MAX, which governs ranking before Android
        // 8.0. From 8.0 the channel's IMPORTANCE_HIGH applies instead.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "com.obletro.communication.MEMORY")
                        .setColor(context.getResources().getColor(R.color.colorAccent))
                        .setContentTitle(DeviceUtil.getLocalizedString(context, R.string.memoryNotificationTitle))
                        .setContentText(DeviceUtil.getLocalizedString(context, R.string.memoryNotificationSubTitle, mDate))
                        .setAutoCancel(true)
                        .setPriority(2).setSound(soundUri)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentIntent(pendingIntent);
        Bitmap posterImg = null;
        // A picture is loaded only when the post has at least one image URL and the password lock
        // is off. PASSWORD_ENABLE_KEY defaults to false, so a locked diary shows no image in the
        // notification shade.
        if(firstPost.imageUrlList.size()>0
                && PrefUtils.getBoolean(context, "SETTING_PREF",
                "PASSWORD_ENABLE_KEY", false) ==false){
            posterImg = StorageUtils.loadImage(context,
                    firstPost.imageUrlList.get(0));
        }
        // When no bitmap is available, because there is no URL, the lock is on, or loading
        // returned null, the notification falls back to a plain BigTextStyle with no picture.
        if(posterImg!=null){
            mBuilder.setLargeIcon(posterImg);
            mBuilder.setStyle(
                    new NotificationCompat.BigPictureStyle().bigPicture(posterImg));
        }else{
            mBuilder.setStyle(new NotificationCompat.BigTextStyle());
        }

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.obletro.communication.MEMORY",
                    memoryTitle, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        mNotificationManager.notify(notifyId, mBuilder.build());

        // Analytics is logged only after the notification has been posted.
        CommonUtils.logAnalyticsEvent(context, "show_memory_notification", null);
    }


    /**
     * Shows a determinate progress bar. For example, progress 3 with max 10 shows the text "( 3 /
     * 10 )" and a bar filled to 30 percent. The title is resolved through the application context
     * rather than the given context.
     */
    public static void showSyncProgressNotification(Context context, int progress, int max) {
        Intent intent = new Intent(context, SettingBackupRestoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                flags);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "com.obletro.communication.AUTOBACKUP")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(context.getResources().getColor(R.color.colorAccent))
                        .setContentTitle(DeviceUtil.getLocalizedString(AppDailyLife.getAppContext(), R.string.synchronizing))
                        .setContentText("(" + " " + progress + " / " + max + " )")
                        .setAutoCancel(true)
                        .setProgress(max, progress, false)
                        .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.obletro.communication.AUTOBACKUP",
                    autoBackupTitle, NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Every call posts under the same id 2353, so repeated calls advance one bar instead of
        // stacking new notifications.
        mNotificationManager.notify(2353, mBuilder.build());

    }

    /**
     * Reports a backup result on its own high-importance channel and opens the backup and restore
     * settings screen when tapped.
     */
    public static void showBackupNotification(final Context context, String title, String content){
        NotificationManager mNotificationManager;

        Intent intent = new Intent(context, SettingBackupRestoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent =  PendingIntent.getActivity(context, 0, intent,
                flags);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "com.obletro.communication.BACKUP")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(context.getResources().getColor(R.color.colorAccent))
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                        .setContentIntent(pendingIntent);

        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.obletro.communication.BACKUP",
                    notiBackupTitle, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Id 2352 keeps this notification separate from the auto backup (2349) and sync progress
        // (2353) notifications.
        mNotificationManager.notify(2352, mBuilder.build());
    }

    /**
     * isPost selects between two modes. When true, the notification is persistent. When false, it
     * is a dismissable reminder with a postpone action.
     */
    public static void showDiaryAlarmNotification(final Context context, boolean isPost){
        // When the user never set the toggle, the default comes from
        // CommonUtils.isDiaryAlarmEnabledByDefault.
        if(PrefUtils.getBoolean(context, "SETTING_PREF", "DIARY_ALARM_ENABLE_KEY",
                CommonUtils.isDiaryAlarmEnabledByDefault(context))==false){
            return; //다이어리 알람이 설정되지 않은 경우는 알림을 보여주지 않는다.
        }
        // Only the reminder mode is skipped while the app is in the foreground. The persistent
        // mode is shown regardless.
        if(isPost ==false && ForegroundTracker.inForeground){
            return; //앱이 포그라운드에 있으면 알림을 보여주지 않는다.
        }
        // The two modes use different ids, 2350 and 2348, so one never replaces the other.
        final int notifyId = isPost?2350:2348;

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("ACTION_RECOMMAND_WRITE");
        // All three PendingIntents use request code 0 but differ by component or action:
        // MainActivity with the write action, the alarm settings activity, and a broadcast to the
        // receiver. Because of this they do not overwrite one another.
        int acceptFlag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                PendingIntent.FLAG_IMMUTABLE |  PendingIntent.FLAG_UPDATE_CURRENT :
                PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                acceptFlag);

        int gotoFlag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                PendingIntent.FLAG_IMMUTABLE
                | PendingIntent.FLAG_UPDATE_CURRENT :
                PendingIntent.FLAG_UPDATE_CURRENT;
        Intent gotoIntent = new Intent(context, SettingDiaryAlarmActivity.class);
        gotoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent gotoPendingIntent = PendingIntent.getActivity(context,
                0, gotoIntent, gotoFlag);

        int deleteFlag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                PendingIntent.FLAG_IMMUTABLE
                | PendingIntent.FLAG_UPDATE_CURRENT :
                PendingIntent.FLAG_UPDATE_CURRENT;
        // The postpone button sends an explicit ACTION_DELETE broadcast to
        // RecommendWritDailyReceiver.
        Intent deleteIntent = new Intent(context, RecommendWritDailyReceiver.class);
        deleteIntent.setAction(Intent.ACTION_DELETE);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 0,
                deleteIntent, deleteFlag);

        // A custom phrase stored by the user becomes the title. When it is null or empty, the
        // localized default is used.
        String title = PrefUtils.getString(context, "SETTING_PREF", "DIARY_ALARM_PHRASE");
        if(TextUtils.isEmpty(title)){
            title = DeviceUtil.getLocalizedString(context, R.string.recommendWriteDaily);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // In persistent mode the notification is ongoing and not auto-cancelled, so the user
        // cannot swipe it away. In reminder mode it is dismissable and disappears on tap.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "com.obletro.communication.ANDROID")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(context.getResources().getColor(R.color.colorAccent))
                        .setContentTitle(title)
                        .setContentText(DeviceUtil.getLocalizedString(context, R.string.reminderNotificationDescription))
                        .setAutoCancel(isPost==false)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(2)
                        .setOngoing(isPost);

        // Only the reminder mode gets the postpone button. It comes first, before the settings and
        // write buttons.
        if(isPost ==false) {
            mBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_close,
                    DeviceUtil.getLocalizedString(context, R.string.after), deletePendingIntent));
        }
        mBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_alarm, DeviceUtil.getLocalizedString(context,R.string.setting), gotoPendingIntent));
        // The write button reuses the tap intent, so it opens the same MainActivity screen that a
        // tap on the notification body opens.
        mBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_image_edit, DeviceUtil.getLocalizedString(context,R.string.send_text), pendingIntent));

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Shares its channel with showNotification, so the user's settings for that channel apply
        // to both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.obletro.communication.ANDROID",
                    appName, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mNotificationManager.notify(notifyId, mBuilder.build());

        // Logged under the same event name as showNotification, with "diary_alarm" as the
        // category.
        Bundle bundle = new Bundle();
        bundle.putString("category_notification", "diary_alarm");
        CommonUtils.logAnalyticsEvent(context, "shown_notification", bundle);
    }

    /**
     * scheduleId selects the notification id and is also passed to MainActivity as an extra.
     */
    public static void showScheduleNotification(Context context, String title, String text, int scheduleId){
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_SCHEDULE_ID",scheduleId);
        intent.setAction("ACTION_NOTIFY_SCHEDULE");
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                flags);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "com.obletro.communication.ANNIVERSARY")
                        .setSmallIcon(R.drawable.ic_calendar_black_vector)
                        .setColor(context.getResources().getColor(R.color.colorAccent))
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.obletro.communication.ANNIVERSARY",
                    alarmTimeTitle, NotificationManager.IMPORTANCE_HIGH);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // The id is offset from the schedule id; for example, scheduleId 7 posts under 127.
        // Different schedules can therefore be visible together, and a repeat for the same
        // schedule replaces its earlier notification.
        mNotificationManager.notify(120 + scheduleId, mBuilder.build());
    }

    /**
     * Broadcasts the given count with this package's launcher activity class. setPackage limits
     * delivery to receivers inside this app's own package. Unlike clearBadgeCount, it does not
     * record the count in preferences.
     */
    public static void updateBadgeCount(Context context, int count){
        Intent bdgCntInt = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        bdgCntInt.setPackage(context.getPackageName());
        bdgCntInt.putExtra("badge_count_package_name", context.getPackageName());
        bdgCntInt.putExtra("badge_count_class_name",getLauncherClassName(context));
        bdgCntInt.putExtra("badge_count",count);
        context.sendBroadcast(bdgCntInt);
    }

}
