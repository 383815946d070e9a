package app.notificationlist;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import app.database.DiaryDatabase;
import app.notification.Notification;
import com.obletro.communication.base.database.firebase.datamodels.Post;

/**
 * Feeds NotificationFragment from the local NOTIFICATION table of DiaryDatabase.
 */
public class NotificationPresenter {
    private NotificationView view;

    public NotificationPresenter(Context context) {
    }

    public void attachView(NotificationView view) {
        this.view = view;
    }

    /**
     * getThemes answers null when a row fails to map, which is reported as an error.
     */
    public void loadNotifications() {
        List<Notification> notifications = DiaryDatabase.getInstance().getThemes();
        if (view == null) {
            return;
        }
        if (notifications == null) {
            view.showError();
        } else {
            view.onNotificationsLoaded(notifications);
        }
    }

    public void removeNotification(Notification notification) {
        DiaryDatabase.getInstance().deleteTheme(notification.dbIndex);
    }

    /**
     * A row of a post is marked read with the other rows of that post; a row without one, with
     * the rows of its type.
     */
    public void markRead(Notification notification) {
        if (TextUtils.isEmpty(notification.postKey)) {
            DiaryDatabase.getInstance().updateTheme(notification.type);
        } else {
            DiaryDatabase.getInstance().deleteThemeByKey(notification.postKey);
        }
    }

    public Post findPostByKey(String postKey) {
        return DiaryDatabase.getInstance().getPostByKey(postKey);
    }

    public void clearAllData() {
        DiaryDatabase.getInstance().clearThemeTable();
    }

    public void clearNotifications() {
        DiaryDatabase.getInstance().clearThemeTable();
    }

    public interface NotificationView {
        void showError();

        void onNotificationsLoaded(List<Notification> notifications);
    }
}
