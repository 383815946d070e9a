/*
 * Adds one-time guide entries, one suggesting a backup and one about a theme update, to the local
 * database as unread notifications, and raises the app badge for each. Each guide is guarded by
 * its own preference flag, which is set only after the entry is stored, so later calls do nothing.
 * showGuides creates the theme guide first and the backup guide second.
 */
package app.attendance.dialog;

import android.content.Context;

import com.obletro.communication.R;

import app.database.DiaryDatabase;
import app.notification.NotificationHelper;
import app.notification.Notification;
import app.post.NotificationType;
import app.util.PrefUtils;

public class NotificationGuide {
    private Context context;

    public NotificationGuide(Context context) {
        this.context = context;
    }

    public void showBackupNotificationGuide() {
        if (PrefUtils.getBoolean(context, "SHOWCASE_PREF", "HAS_BACKUP_NOTI_GUIDE", false)) {
            return;
        }

        Notification theme = new Notification();
        var ddb = DiaryDatabase.getInstance();
        // The new entry's index is one past the last post count.
        theme.dbIndex = ddb.getLastPostCount() + 1;
        theme.type = NotificationType.NONE;
        theme.inviteType = Notification.InviteType.BACKUP;
        theme.isRead = false;
        // Uses the fixed uid "-1" and empty key and name, so the entry belongs to no user or post.
        theme.uid = "-1";
        theme.postKey = "";
        theme.message = context.getString(R.string.notificationToBackup) ;
        theme.userName = "";
        theme.timeStamp = (int) (System.currentTimeMillis() / 1000);

        // The count is read before addTheme, so adding 1 makes the badge include the entry about
        // to be stored.
        NotificationHelper.updateBadgeCount(context, DiaryDatabase.getInstance().getThemeCount() + 1);
        ddb.addTheme(theme);
        PrefUtils.putBoolean(context, "SHOWCASE_PREF", "HAS_BACKUP_NOTI_GUIDE", true);
    }

    public void showThemeNotificationGuide() {
        if (PrefUtils.getBoolean(context, "SHOWCASE_PREF", "HAS_NOTI_NOTI_GUIDE5", false)) {
            return;
        }

        Notification theme = new Notification();
        var ddb = DiaryDatabase.getInstance();
        theme.dbIndex = ddb.getLastPostCount() + 1;
        theme.type = NotificationType.NONE;
        theme.inviteType = Notification.InviteType.CHANGE_THEME;
        theme.isRead = false;
        theme.uid = "-1";
        theme.postKey = "";
        theme.message = context.getString(R.string.updateNoti) ;
        theme.userName = "";
        // Two seconds are added so that this entry's timestamp is later than the backup guide that
        // showGuides creates right after it.
        theme.timeStamp = (int) (System.currentTimeMillis() / 1000) + 2;

        NotificationHelper.updateBadgeCount(context, DiaryDatabase.getInstance().getThemeCount() + 1);
        ddb.addTheme(theme);
        PrefUtils.putBoolean(context, "SHOWCASE_PREF", "HAS_NOTI_NOTI_GUIDE5", true);
    }

    public void showGuides() {
        showThemeNotificationGuide();
        showBackupNotificationGuide();
    }
}
