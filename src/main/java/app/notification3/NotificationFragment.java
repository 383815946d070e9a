/*
 * Shows the user's notification list and turns taps on its rows into navigation. onCreateView
 * looks up the views. onActivityCreated runs afterwards and builds the adapter, the presenter and
 * the PostActionHandler. It also attaches this fragment to the presenter as its view and starts
 * the first load. The presenter reports back through onNotificationsLoaded or showError, and
 * swipe-to-refresh reloads through the same path. A row click marks the item read and then picks a
 * screen by inviteType. A delete goes through a confirmation dialog that updates the adapter, the
 * presenter and the empty view together.
 */
package app.notification3;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.PostActionHandler;
import app.guide.GuideType;
import app.notification.NotificationHelper;
import app.notification2.NotificationAdapter;
import app.notification.Notification;
import app.notificationlist.NotificationPresenter;
import app.post.NotificationType;
import app.util.CommonUtils;

import com.obletro.communication.R;
import com.obletro.communication.scene.detail.MyDiaryDetailActivity;
import com.obletro.communication.scene.message.send.MessageSendActivity;
import com.obletro.communication.scene.otherdetail.OtherCommentDetailActivity;
import com.obletro.communication.scene.setting.SettingBackupRestoreActivity;
import com.obletro.communication.scene.setting.SettingChangeThemeActivity;

import login2.FirebaseAuthHelper;



import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class NotificationFragment extends Fragment implements NotificationPresenter.NotificationView, NotificationAdapter.NotificationActionListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = NotificationFragment.class.getSimpleName();

    private ViewGroup rootView;
    private ViewGroup emptyView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    /**
     * adapter, presenter and navigator stay null until onActivityCreated, so the click and refresh
     * callbacks that use them depend on it having run.
     */
    private NotificationAdapter adapter;
    private NotificationPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private PostActionHandler navigator;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Runs from the dialog's confirm button. The row is removed from the adapter first, so the
     * count checked below already excludes it: deleting the only row gives 0 and shows the empty
     * view.
     */
    private void deleteNotification(Notification notification, DialogInterface dialog, int which) {
        adapter.removeItem(notification);
        presenter.removeNotification(notification);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Has the dialog click-listener shape so it can serve as the cancel button handler; it
     * dismisses the dialog without deleting anything.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * The Long from the timer is ignored; the throws Throwable signature matches RxJava 3's
     * Consumer, so the method can be used in subscribe.
     */
    private void showEmptyState(Long value) throws Throwable {
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(View view, Notification notification, int position) {
        // The item is marked read in the adapter and the presenter before routing, so it stays
        // read even when a branch below returns early or no branch matches.
        notification.isRead = true;
        adapter.updateItem(notification);
        presenter.markRead(notification);
        if(notification.inviteType.equals(Notification.InviteType.COMMUNICATION)) {   //  Communication
            // Centre of the tapped row in screen coordinates, passed to the detail screen: a row
            // at (100, 400) that is 200 by 80 gives (200, 440).
            int[] startingLocation = new int[2];
            view.getLocationOnScreen(startingLocation);
            startingLocation[0] += view.getWidth() / 2;
            startingLocation[1] += view.getHeight() / 2;
            // Without a postKey there is no post to open, so the tap ends after the read mark.
            if (TextUtils.isEmpty(notification.postKey)) {
                return;
            }
            NotificationType type = notification.type;
            String userId;
            // LIKE and SCRAP always target the current user. Reply-type events prefer postUid, then
            // the current user if the post is found locally, then uid. Every other type uses
            // uid.
            if(type == NotificationType.LIKE || type == NotificationType.SCRAP) {
                userId = FirebaseAuthHelper.getUserId();
            }else if(type == NotificationType.COMMENT_REPLY || type == NotificationType.REPLY || type == NotificationType.COMMENT_LIKE) {
                if (!TextUtils.isEmpty(notification.postUid)) {
                    userId = notification.postUid;
                } else {
                    if (presenter.findPostByKey(notification.postKey) != null) {
                        userId = FirebaseAuthHelper.getUserId();
                    } else {
                        userId = notification.uid;
                    }
                }
            }else{
                userId = notification.uid;
            }
            OtherCommentDetailActivity.launch(startingLocation, getActivity(),
                    notification.postKey, notification.commentKey, userId);
            CommonUtils.logAnalyticsEvent(getActivity(), "view_other_post_detail", null);
        }else if(notification.inviteType.equals(Notification.InviteType.MESSAGE)) {    //  Send message
            // A message reply needs uid; otherwise the tap only marks the item read.
            if (TextUtils.isEmpty(notification.uid)) {
                return;
            }
            int[] startingLocation = new int[2];
            view.getLocationOnScreen(startingLocation);
            // Only the x offset is added here, so the point is the horizontal centre of the row's
            // top edge: a row at (100, 400) that is 200 wide gives (200, 400).
            startingLocation[0] += view.getWidth() / 2;
            MessageSendActivity
                    .launch(startingLocation, getActivity(), notification.uid,
                            notification.userName, notification.uid);
            // Passing 0, 0 turns off the default window transition for this launch.
            getActivity().overridePendingTransition(0, 0);
            CommonUtils.logAnalyticsEvent(getContext(), "launch_message_send", null);
        }else if(notification.inviteType.equals(Notification.InviteType.BACKUP)) {  // backup
            Intent intent = new Intent(getContext(), SettingBackupRestoreActivity.class);
            // Started from the host activity rather than the fragment, so the result for request
            // code 11 goes to the activity's onActivityResult, not this fragment's.
            getActivity().startActivityForResult(intent, 11);
            CommonUtils.logAnalyticsEvent(getContext(), "launch_backup", null);
        }else if(notification.inviteType.equals(Notification.InviteType.CHANGE_THEME)) {    // theme
            Intent intent = new Intent(getContext(), SettingChangeThemeActivity.class);
            // As with backup, the result for request code 25 goes to the host activity.
            getActivity().startActivityForResult(intent, 25);
        }else if(notification.inviteType.equals(Notification.InviteType.NEW_POST)) {   //  New post
            // NEW_POST and PHOTO_POST both open the photo post guide with the same arguments.
            navigator.launchNewPostWithMedia(view, GuideType.PHOTO_POST_GUIDE, 0);
        }else if(notification.inviteType.equals(Notification.InviteType.PHOTO_POST)) {   // App new photo post
            navigator.launchNewPostWithMedia(view, GuideType.PHOTO_POST_GUIDE, 0);
        }else if(notification.inviteType.equals(Notification.InviteType.DIARY_ALARM) || notification.inviteType.equals(Notification.InviteType.COLLECT_MEMORY)){   //  My diary
            int[] startingLocation = new int[2];
            view.getLocationOnScreen(startingLocation);
            startingLocation[0] += view.getWidth() / 2;
            // Both DIARY_ALARM and COLLECT_MEMORY open the diary detail screen for the
            // notification's postKey.
            MyDiaryDetailActivity.launch(getActivity(), null, notification.postKey);
        }else if(notification.inviteType.equals(Notification.InviteType.USER_PROFILE)) {  //  user profile
            navigator.openUserProfile(notification.uid, view);
        }

    }

    @Override
    public void onDeleteClick(View view, Notification notification, int position) {
        // Nothing is removed until the user confirms; cancel leaves the adapter and the presenter
        // unchanged.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.app_name));
        builder.setMessage(getContext().getString(R.string.deleteConfirm));
        builder.setPositiveButton(getContext().getString(R.string.confirm), (dialog, which) -> {
            deleteNotification(notification, dialog, which);
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            cancelDialog(dialog, which);
        });
        builder.show();
    }

    @Override
    public void onUserPhotoClick(View view, String userKey) {
        // Taps without a user key are ignored, and so are taps on any view other than the user
        // photo.
        if(TextUtils.isEmpty(userKey)) {
            return;
        }
        if(view.getId() == R.id.user_photo) {
            navigator.openUserProfile(userKey, view);
        }

    }

    /**
     * Clears the data through the presenter and removes the badge and the system notifications,
     * but leaves the adapter rows and the empty view as they are.
     */
    public void clearAllData() {
        presenter.clearAllData();
        NotificationHelper.clearBadgeCount(getContext());
        NotificationHelper.cancelAllNotifications(getContext());
    }

    @Override
    public void showError() {
        // A failed load shows the empty view right away, unlike an empty result, which waits 800
        // ms in onNotificationsLoaded.
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Stops the pull-to-refresh spinner so a failed refresh does not leave it spinning.
        if(refreshLayout != null)
            refreshLayout.setRefreshing(false);
        Toast.makeText(getContext(), R.string.fail, Toast.LENGTH_SHORT).show();
    }

    public void clearNotifications() {
        // Unlike clearAllData, this also empties the adapter and shows the empty view at once.
        presenter.clearNotifications();
        adapter.clearData();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress bar shows until onNotificationsLoaded or showError hides it.
        progressBar.setVisibility(View.VISIBLE);
        adapter = new NotificationAdapter(getContext());
        adapter.setListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        presenter = new NotificationPresenter(getContext());
        presenter.attachView(this);
        presenter.loadNotifications();
        navigator = new PostActionHandler(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView =(ViewGroup) inflater.inflate(R.layout.fragment_notification, container, false);
        progressBar = rootView.findViewById(R.id.progress);
        emptyView = rootView.findViewById(R.id.notification_empty_view);
        recyclerView = rootView.findViewById(R.id.notificationList);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        // A pull calls onRefresh, which reloads through the presenter.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Results come back through onNotificationsLoaded or showError, both of which stop the
        // refresh spinner.
        presenter.loadNotifications();
    }

    @Override
    public void onNotificationsLoaded(List<Notification> notifications) {
        // An empty result does not change visibility here; showEmptyState is passed to Observable with an
        // 800 ms argument. A non-empty result hides both the empty view and the progress bar at
        // once.
        if(notifications.size() == 0) {
            // timer emits a single value after 800 ms, and observeOn delivers it on the main
            // thread, where the views may be changed.
            Observable.timer(800L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            value -> showEmptyState(value)
                    );
        }else{
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        if(refreshLayout != null)
            refreshLayout.setRefreshing(false);
        // The adapter gets the list even when it is empty, along with the visibility changes
        // above.
        adapter.onDataLoaded(notifications);
    }
}
