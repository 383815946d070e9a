/*
 * Runs a one-to-one chat screen between the signed-in user and another user, whose id, thumbnail
 * and name come from the fragment arguments. On activity creation it looks up the room the two
 * share; if one exists it attaches a CommentLoader to that room's message node, clears unread
 * state and the app badge, and requests a banner ad for non-premium users. Text and photo messages
 * are numbered after the adapter's last message and written to the room summary and the message
 * node. They are pushed to the other user's FCM token when it is known, then appended locally.
 * messageRoom stays null until a room is found or the first sent message creates one, and
 * messageRef and messageLoader are built from its key.
 */
package com.obletro.communication.scene.message.send;

import android.app.ActivityOptions;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.PostActionHandler;
import app.ads.AdRequestController;
import app.chat.MessageAdapter;
import app.database.DiaryDatabase;
import app.imagesend.ImageSender;
import app.message.dialog.MessageOptionDialog;
import app.notification.NotificationHelper;
import app.notification3.NotificationFragment;
import app.post.NotificationType;
import app.user.UserManager;
import app.util.CommonUtils;

import com.google.firebase.database.DatabaseError;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.Message;
import com.obletro.communication.base.database.firebase.datamodels.MessageRoom;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.MessageDBOperator;
import com.obletro.communication.base.database.firebase.operator.MessageRoomDbOperator;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;
import com.obletro.communication.base.fcm.FcmPushSender;
import com.obletro.communication.scene.detail.PhotoViewerActivity;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import comment.CommentLoader;

import login2.FirebaseAuthHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

/**
 * Gets loaded batches from CommentLoader, taps from MessageAdapter, and banner results from
 * AdRequestController.
 */
public class MessageSendFragment extends Fragment implements CommentLoader.CommentsListener,
    MessageAdapter.MessageActionListener, AdRequestController.AdListener2
{
    public static final String TAG = NotificationFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and readable from other classes; it is reassigned
     * in each onActivityCreated.
     */
    public static String currentUid;

    private ViewGroup rootView;
    private RecyclerView messageList;
    private ProgressBar progressBar;
    private ImageView attachButton;

    private Button sendButton;
    private EditText inputField;
    private ImageSender imagePicker;
    private RelativeLayout bannerContainer;

    private String otherUserId;
    private String otherUserThumbnail;
    private String otherUserName;
    private String otherFcmToken;
    /**
     * Set by onMoreClicked and cleared by the next onMessagesLoaded, so an older page does not
     * trigger the auto-scroll to the bottom.
     */
    private boolean isLoadingMore;
    private CommentLoader messageLoader;
    private DatabaseReference messageRef;
    private MessageAdapter messageAdapter;
    private MessageRoom messageRoom;

    private AdRequestController adManager;
    private AnonymousModeListener anonymousListener;

    private PostActionHandler actionHelper;
    /**
     * The first batch waits 800 ms before scrolling to the bottom and later batches wait 100 ms;
     * scrollToBottom clears this flag after the first scroll.
     */
    private boolean useLongScrollDelay = true;

    /**
     * Called from onActivityCreated without a null check when the current user is anonymous, so
     * setAnonymousListener must be called before then for such users.
     */
    public interface AnonymousModeListener {
        void onAnonymousUser();
    }

    /**
     * ImageSender's listener, set in onActivityCreated; the stored text is the insertPhoto string
     * and the image is referenced only by imageKey. It returns when detached because getString
     * needs a host activity.
     */
    private void sendPhotoMessage(Bitmap bitmap, String imageKey)
    {
        if (getActivity() == null) return;
        String text = getString(R.string.insertPhoto);
        User writer = UserManager.getInstance().getUser();
        Message message = new Message(FirebaseAuthHelper.getUserId(), writer.username, text, (int) (System.currentTimeMillis()/1000));
        Message lastMessage = messageAdapter.getLastMessage();
        // Indexes continue from the adapter's last message: a last index of 7 gives 8, and an
        // empty list gives 0.
        message.index = lastMessage != null ? lastMessage.index + 1 : 0;
        message.key = CommonUtils.getCurrentTimeCentis();
        message.isUnRead = true;     //상대방 쪽 저장용
        message.imageKey = imageKey;
        // Must run before initMessageListener, because for a first message it creates the room and
        // its key, which messageRef is built from.
        // Counted before the room clone is written; a new room starts at one in updateMessageRoom.
        if (messageRoom != null) {
            messageRoom.unreadCount++;
        }
        updateMessageRoom(message);

        if (messageLoader == null) {
            initMessageListener();
        }
        // messageRef is non-null here, because initMessageListener has run either now or when the
        // room was found.
        MessageDBOperator.sendMessage(messageRef, message);
        CommonUtils.logAnalyticsEvent(getContext(), "send_photo", null);
        // messageRoom cannot be null here, since updateMessageRoom creates one when it is missing.
        sendPushNotification(messageRoom.key);
        messageAdapter.addMessage(message);
        messageList.scrollToPosition(messageAdapter.getItemCount() -1);
    }

    /**
     * Follows the same order as sendPhotoMessage: count unread, update the room, attach the
     * listener if needed, write, push, append locally. The difference is that the text comes from
     * the input field.
     */
    private void sendTextMessage()
    {
        String text = inputField.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), R.string.inputEmptyMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        User writer = UserManager.getInstance().getUser();
        Message message = new Message(FirebaseAuthHelper.getUserId(), writer.username, text, (int) (System.currentTimeMillis()/1000));
        Message lastMessage = messageAdapter.getLastMessage();
        message.index = lastMessage != null ? lastMessage.index + 1 : 0;
        message.key = CommonUtils.getCurrentTimeCentis();
        message.isUnRead = true;     //상대방 쪽 저장용

        // Clearing happens after the text is read and before any write, so a failing write does
        // not leave the text in the field.
        inputField.setText(null);
        // A room created inside updateMessageRoom already starts at 1, so only an existing room is
        // incremented; an existing room at 0 becomes 1.
        if (messageRoom != null) {
            messageRoom.unreadCount++;
        }
        updateMessageRoom(message);
        // On a first message the loader is created only after updateMessageRoom has made the room
        // and its key.
        if (messageLoader == null) {
            initMessageListener();
        }
        MessageDBOperator.sendMessage(messageRef, message);
        CommonUtils.logAnalyticsEvent(getContext(), "input_message", null);
        sendPushNotification(messageRoom.key);
        messageAdapter.addMessage(message);
        messageList.scrollToPosition(messageAdapter.getItemCount() -1);
    }

    /**
     * The token arrives asynchronously from getTargetUserPushKey, so a message sent before it
     * loads, or to a user without a token, gets no push.
     */
    private void sendPushNotification(String messageRoomKey)
    {
        if (TextUtils.isEmpty(otherFcmToken)) return;

        User writer = UserManager.getInstance().getUser();
        NotificationType type = NotificationType.MESSAGE;
        // The body is the MESSAGE type's string, formatted with the sender's username.
        String message = getString(type.getStringResId(), writer.username);
        FcmPushSender.pushFCMAsync(otherFcmToken, type, FirebaseAuthHelper.getUserId(), message, messageRoomKey, writer.username, null, null);
    }

    /**
     * Reached from option 1 of the message dialog: it shows PostActionHandler's delete-message
     * dialog for this message and, on confirmation, removes it through deleteMessage.
     */
    private void resendMessage(Message message)
    {
        PostActionHandler actionHandler = new PostActionHandler(getActivity());
        actionHandler.showDeleteMessageDialog(message, messageRef, () -> {
            deleteMessage(message);
        });
    }

    /**
     * Creates the room on the first send, with a time-based key and one unread. It then overwrites
     * the summary fields from the given message and stores it under the other user's id and name.
     */
    private void updateMessageRoom(Message message) {
        if (messageRoom == null) {
            messageRoom = new MessageRoom();
            messageRoom.key = CommonUtils.getCurrentTimeCentis();
            messageRoom.unreadCount = 1;
        }

        messageRoom.lastMessage = message.text;
        messageRoom.timeStamp = message.timeStamp;
        messageRoom.lastIndex = message.index;
        messageRoom.user = otherUserId;
        messageRoom.userName = otherUserName;
        MessageRoomDbOperator.updateMessageRoom(messageRoom.user, messageRoom.userName, messageRoom.clone());
    }

    /**
     * Ads are requested only for users who are not premium.
     */
    private boolean isAvailbleRequestAdvertisement()
    {
        return !UserManager.getInstance().isPremium();
    }

    private void launchImagePicker()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(intent, getString(R.string.pickImage));
        // Started on the host activity with request code 2, so the picked image reaches the
        // activity's onActivityResult rather than this fragment's.
        getActivity().startActivityForResult(chooser, 2);
    }

    /**
     * Requires messageRoom to be non-null. Any previous loader is detached first so two loaders
     * never report to this fragment; loadLatest leads to onMessagesLoaded.
     */
    private void initMessageListener() {
        if (messageLoader != null) {
            messageLoader.detachListeners();
        }
        messageRef = FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_MESSAGE).child(messageRoom.key);
        messageLoader = new CommentLoader(getContext(), messageRef);
        messageLoader.setListener(this);
        messageLoader.loadLatest();
    }

    /**
     * Only shows the preview; the actual send happens when ImageSender calls sendPhotoMessage.
     */
    public void setSelectedPhoto(Bitmap bitmap)
    {
        imagePicker.showPreview(bitmap);
    }

    public void setAnonymousListener(AnonymousModeListener listener) {
        anonymousListener = listener;
    }

    private void onAttachClicked(View view)
    {
        launchImagePicker();
    }

    @Override
    public void onMessagesLoaded(List<Message> messages) {
        // Input and attach stay disabled from onCreateView until the first batch arrives, so the
        // attach button is enabled only once a room has loaded.
        progressBar.setVisibility(View.GONE);
        inputField.setEnabled(true);
        attachButton.setEnabled(true);

        List<Message> tmpList = new ArrayList<>();
        // An empty batch sets an empty list, with no scroll and no "more" row.
        if (messages.size() != 0)
        {
            if (!isLoadingMore) {

                long delayMillis = useLongScrollDelay ? 800L : 100L;
                Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> scrollToBottom(aLong));
            }

            // A first message with index other than 0 means older messages exist. For example, a
            // first index of 20 puts a placeholder with isMoreBtn before the batch.
            if (messages.get(0).index != 0)
            {
                Message moreMessage = new Message();
                moreMessage.isMoreBtn = true;
                tmpList.add(moreMessage);
            }

        }
        tmpList.addAll(messages);
        isLoadingMore = false;
        messageAdapter.setMessages(tmpList);
        // Called on every batch, including older pages and the empty case.
        markMessagesRead(messages);
    }

    /**
     * The throws clause matches the subscriber's consumer signature used by the timer
     * subscription; the timer value is not used.
     */
    private void scrollToBottom(Long aLong) throws Throwable {
        messageList.scrollToPosition(messageAdapter.getItemCount() -1);
        useLongScrollDelay = false;
    }

    @Override
    public void onMoreClicked() {
        // The flag must be set before loadOlder, since the resulting onMessagesLoaded reads it.
        isLoadingMore = true;
        messageLoader.loadOlder();
    }

    @Override
    public void onMessageSelected(Message message)
    {
        MessageOptionDialog dialog = new MessageOptionDialog(requireContext(), message);
        dialog.setListener(new MessageOptionDialog.OptionListener() {
            @Override
            public void onOptionSelected(Message message, int options)
            {
                // Option 0 copies the message text to the clipboard; option 1 opens the delete
                // dialog.
                if (options == 0) {
                    ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", message.text);
                    clipboard.setPrimaryClip(clip);
                }
                else if (options == 1) {
                    resendMessage(message);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onAvatarClick(View v, String userId) {
        actionHelper.openUserProfile(userId, v);
    }

    @Override
    public void onContentClick(View imageView, String imageKey)
    {
        // Text messages have no image key, so tapping them does nothing.
        if (imageKey == null) return;

        ArrayList<String> arrPhotoPaths = new ArrayList<>();
        arrPhotoPaths.add(imageKey);
        Intent intent = new Intent(getContext(), PhotoViewerActivity.class);
        intent.putStringArrayListExtra("EXTRA_KEY_PHOTO_URL", arrPhotoPaths);
        intent.putExtra("EXTRA_KEY_IS_MESSAGE_IMAGE", true);

        // From API 21 the viewer opens with a shared-element transition from the tapped view,
        // named "robot0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), imageView, "robot0");
            getActivity().startActivity(intent, options.toBundle());
        } else {
            getActivity().startActivity(intent);
        }
        CommonUtils.logAnalyticsEvent(getContext(), "launch_photo_detail", null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A reported user's activity is finished before any setup, so none of the fields below are
        // initialised.
        if (UserManager.getInstance().isReported())
        {
            getActivity().finish();
            return;
        }

        imagePicker = new ImageSender(getActivity(), false);
        imagePicker.setListener(this::sendPhotoMessage);

        adManager = new AdRequestController(getActivity(), AdRequestController.AdType.Message);
        adManager.setListener(this);

        // These arguments are read without a default, so the caller must supply them.
        otherUserId = getArguments().getString("EXTRA_ARG_USER_ID");
        otherUserThumbnail = getArguments().getString("EXTRA_ARG_USER_THUMBNAIL");
        otherUserName = getArguments().getString("EXTRA_ARG_USER_NAME");

        progressBar.setVisibility(View.VISIBLE);
        messageAdapter = new MessageAdapter(getContext(), otherUserThumbnail);
        messageAdapter.setActionListener(this);
        messageList.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageList.setAdapter(messageAdapter);
        messageList.setVisibility(View.VISIBLE);

        actionHelper = new PostActionHandler(getActivity());

        // Read on each open, so a change of the signed-in user is followed.
        currentUid = FirebaseAuthHelper.getUserId();

        // The callback checks getContext so that a result arriving after the fragment detaches is
        // ignored.
        MessageRoomDbOperator.queryMessageRoom(otherUserId, currentUid, new MessageRoomDbOperator.OnMessageRoomChangeListener()
        {
            @Override
            public void onMessageRoom(MessageRoom existRoom)
            {
                if (getContext() == null) return;
                messageRoom = existRoom;
                if (messageRoom != null) {

                    initMessageListener();
                    // The server-side unread count is zeroed and the room is unhidden on open.
                    MessageRoomDbOperator.updateMessageRoomUnreadCount(messageRoom.key, 0);
                    MessageRoomDbOperator.updateHideMessageRoom(messageRoom.key, false);

                    // The local record keyed by the room key is removed, and the badge is set to
                    // the remaining count.
                    DiaryDatabase.getInstance().deleteThemeByKey(messageRoom.key);
                    int newBadgeCount = DiaryDatabase.getInstance().getThemeCount();
                    NotificationHelper.updateBadgeCount(getContext(), newBadgeCount);

                    // The local copy is reset too, so the next send increments from 0.
                    messageRoom.unreadCount = 0;

                    if (isAvailbleRequestAdvertisement()) {
                        adManager.requestAd();
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    // Without a room no loader exists, so onMessagesLoaded never runs; input is
                    // enabled here so the first message can be typed.
                    progressBar.setVisibility(View.GONE);
                    inputField.setEnabled(true);
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                if (getContext() == null) return;
                progressBar.setVisibility(View.GONE);
                inputField.setEnabled(true);
            }
        });

        // Fills otherFcmToken for sendPushNotification; on failure the token stays null and pushes
        // are skipped.
        UserDBOperator.getTargetUserPushKey(otherUserId, new UserDBOperator.OnUserDataChangeListener()
        {
            @Override
            public void onUserData(User otherUser)
            {
                if (otherUser != null) {
                    otherFcmToken = otherUser.fcmToken;
                }
            }
            @Override
            public void onCancelled(DatabaseError error) { }
        });

        // Anonymous users get the listener callback and a hidden list; showMessageList or
        // showMessageListAgain makes it visible again.
        if (UserManager.getInstance().getUser().isAnonymously) {
            anonymousListener.onAnonymousUser();
            messageList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded(View advertisementView)
    {
        // A reused ad view may still sit in an earlier parent; it is detached before being added,
        // since a view can have only one parent.
        if (advertisementView.getParent() != null) {
            ((ViewGroup)advertisementView.getParent()).removeAllViews();
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bannerContainer.removeAllViews();
        bannerContainer.addView(advertisementView, params);
    }

    @Override
    public void onNoAdAvailable() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance across configuration changes keeps messageRoom, messageRef and
        // the loader alive.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_message_send, container, false);
        progressBar = rootView.findViewById(R.id.progress);
        messageList = rootView.findViewById(R.id.messageList);
        inputField = rootView.findViewById(R.id.field_send_text);
        bannerContainer = rootView.findViewById(R.id.bannerContainer);

        InputFilter[] filterArray = new InputFilter[1];
        // Messages are capped at 250 characters of input.
        filterArray[0] = new InputFilter.LengthFilter(250);
        inputField.setFilters(filterArray);

        sendButton = rootView.findViewById(R.id.button_send);
        sendButton.setOnClickListener(view -> sendTextMessage());

        // Stays disabled until the room lookup finishes, or the first batch loads.
        inputField.setEnabled(false);

        attachButton = rootView.findViewById(R.id.attach_image);
        attachButton.setOnClickListener(this::onAttachClicked);

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Detaching stops database callbacks from reaching a destroyed fragment.
        if (messageLoader != null) {
            messageLoader.detachListeners();
        }

        if (adManager != null) {
            adManager.destroy();
        }
    }

    /**
     * The last-message check is made before removal. If the removed message was last and another
     * remains, the room summary is rewritten from the new last message. For example, with k1 and
     * k2, deleting k2 makes k1's text the room's lastMessage.
     */
    private void deleteMessage(Message message)
    {
        boolean isLastMessage = messageAdapter.getLastMessage().key.equals(message.key);
        messageLoader.removeMessage(message);
        messageAdapter.removeMessage(message);

        if (isLastMessage) {
            if (messageAdapter.getLastMessage() != null) {
                messageRoom.unreadCount--;
                updateMessageRoom(messageAdapter.getLastMessage());
            }
        }
    }

    /**
     * Only messages from the other user that are still unread are flipped locally and collected.
     * The update is sent even when no keys were collected.
     */
    private void markMessagesRead(List<Message> messages)
    {
        List<String> unreadKeys = new ArrayList<>();
        for (Message message : messages)
        {
            if (!message.uid.equals(FirebaseAuthHelper.getUserId())) {      //상대방 메세지일 경우
                if (message.isUnRead) {
                    message.isUnRead = false;
                    unreadKeys.add(message.key);
                }
            }
        }

        MessageDBOperator.updateMessageUnread(messageRoom.key, unreadKeys);
    }

    public void hideMessageRoom()
    {
        // Does nothing before a room exists.
        if (messageRoom == null) return;

        MessageRoomDbOperator.updateHideMessageRoom(messageRoom.key, true);
    }

    public String getMessageRoomKey()
    {
        // Returns null until a room is found or created by the first send.
        return messageRoom == null ? null : messageRoom.key;
    }

    public void showMessageList()
    {
        messageList.setVisibility(View.VISIBLE);
    }

    public void showMessageListAgain()
    {
        messageList.setVisibility(View.VISIBLE);
    }
}
