/*
 * Supplies the rows for a home-screen collection widget that lists diary posts. The constructor
 * creates a RefreshablePostLoader, registers itself as its listener and requests the first data.
 * onDataSetChanged, which the widget host calls when the collection is marked out of date, asks
 * the loader to refresh. getViewAt turns each stored post into one RemoteViews row, showing or
 * hiding the date, time, emoji icon, play marker, place, music and image based on the post's
 * fields and the SETTING_PREF switches. A tap on a row carries the post key as a fill-in extra.
 */
package app.widget;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.RefreshablePostLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.feed.ListItem;
import app.feed.PostItem;

import app.post.PostConstants;

import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;
import app.util.StorageUtils;

/**
 * Rows come from the diary's own loader (RefreshablePostLoader). onDataLoaded replaces the whole of diaryPosts with each
 * result.
 */
public class DiaryWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory, PostDataLoader.DataLoadListener {
    private Context context;
    private RefreshablePostLoader dataLoader;
    private List<ListItem> diaryPosts = new ArrayList<>();
    /**
     * Taken from the launching intent; it defaults to 0 when the extra is absent.
     */
    private int appWidgetId = 0;


    public DiaryWidgetViewsFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        dataLoader = new RefreshablePostLoader(context);
        dataLoader.setOnDataChangeListner(this);
        // Loading starts as soon as the factory is built, so rows can already be filled before the
        // first onDataSetChanged call.
        dataLoader.requestInitialPostData();
    }

    /**
     * Hides the image view when the URL is empty or when StorageUtils returns no bitmap. Otherwise
     * the bitmap is set directly into the RemoteViews.
     */
    private void loadWidgetImage(Context context, RemoteViews remoteViews, String url) {
        if (TextUtils.isEmpty(url)) {
            remoteViews.setViewVisibility(R.id.image_body, GONE);
            return;
        }

        Bitmap bitmap = StorageUtils.loadImage(context, url);
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.image_body, bitmap);
        } else {
            remoteViews.setViewVisibility(R.id.image_body, GONE);
        }
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        // The listener is registered again before each refresh so that the results arrive in this
        // factory's diaryPosts.
        dataLoader.setOnDataChangeListner(this);
        dataLoader.refreshData();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return diaryPosts.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.item_widget_diary_post);

        // Returns an empty row if the list has shrunk since getCount was read. The cast below
        // assumes every stored item is a PostItem.
        if (diaryPosts.size() <= position) return remoteView;
        Post post = ((PostItem) diaryPosts.get(position)).getPost();

        boolean diaryHidden = PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_DATE", false);
        if (diaryHidden) {
            remoteView.setViewVisibility(R.id.date_text, GONE);
        } else {
            remoteView.setViewVisibility(R.id.date_text, VISIBLE);

            boolean isUs = DeviceUtil.isUs(context);
            // timeStamp is in seconds and is multiplied by 1000 to get milliseconds.
            // dateFormats[1] is used when DeviceUtil.isUs is true, and dateFormats[0] otherwise.
            String text = DeviceUtil.formatDateRes(context, (post.timeStamp * 1000L), isUs ? PostConstants.dateFormats[1] : PostConstants.dateFormats[0]);
            remoteView.setTextViewText(R.id.date_text, text);

            boolean hideTime = PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_TIME", false);
            if (hideTime) {
                remoteView.setViewVisibility(R.id.time, GONE);
            } else {
                boolean isEng = DeviceUtil.isEnglish(context);
                // Uses a 12-hour pattern for English and a 24-hour pattern otherwise. For example,
                // 14:05 becomes "2 : 05 PM" or "14 : 05". Locale.US keeps the digits and AM/PM
                // marker fixed regardless of the device language.
                String s = isEng ? "h : mm a" : "H : mm";
                String time = new SimpleDateFormat(s, Locale.US).format(new Date(post.timeStamp * 1000L));
                remoteView.setTextViewText(R.id.time, time);
            }

            // The star and time settings are applied only in this branch, so when the date is
            // hidden those views keep their layout defaults.
            int visibility = post.starredTime > 0 ? VISIBLE : GONE;
            remoteView.setViewVisibility(R.id.post_starred_summary, visibility);
            remoteView.setImageViewResource(R.id.post_starred_summary, R.drawable.ic_star_vector);
        }

        boolean weatherHidden = PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_MOOD", false);
        if (weatherHidden) {
            remoteView.setViewVisibility(R.id.weather, GONE);
        } else {
            remoteView.setViewVisibility(R.id.weather, VISIBLE);
            // Starts from newEmojiIndex and falls back to emojiIndex when the new value is 0. For
            // example, newEmojiIndex 0 with emojiIndex 3 gives 3. A newEmojiIndex at or above
            // emojiTypes.length resets the value to 0, and -1 clears the image.
            int index = post.newEmojiIndex;
            if (index == 0) {
                if (post.emojiIndex > 0) {
                    index = post.emojiIndex;
                }
            }

            if (post.newEmojiIndex >= PostConstants.emojiTypes.length) {
                index = 0;
            }
            if (index != -1) {
                int value = CommonUtils.getItemValue(index);
                remoteView.setImageViewResource(R.id.weather, value);
            } else {
                remoteView.setImageViewResource(R.id.weather, 0);
            }
        }

        // The play marker is shown for both GIF and video posts.
        boolean gifVisible = !TextUtils.isEmpty(post.gifImageUrl) || !TextUtils.isEmpty(post.videoUrl);
        remoteView.setViewVisibility(R.id.gif_play_btn, gifVisible ? VISIBLE : GONE);
        if (gifVisible) {
            remoteView.setImageViewResource(R.id.gif_play_btn, R.drawable.ic_play_vector);
        }

        // Prefers the title over the body. Newlines become <br> because HTML parsing would
        // otherwise collapse them into spaces.
        String body = !TextUtils.isEmpty(post.title) ? post.title : post.body;
        remoteView.setTextViewText(R.id.post_body, Html.fromHtml(body.replace("\n", "<br>")));

        remoteView.setImageViewResource(R.id.time_icon, R.drawable.ic_clock_block_vector);

        boolean hasPlace = !TextUtils.isEmpty(post.placeName);
        remoteView.setViewVisibility(R.id.distanceContainer, hasPlace ? VISIBLE : GONE);
        remoteView.setTextViewText(R.id.distance, hasPlace ? post.placeName : "");
        remoteView.setImageViewResource(R.id.distanceIcon, R.drawable.ic_map_mini_block_vector);

        boolean hasMusic = !TextUtils.isEmpty(post.musicUrl);
        remoteView.setViewVisibility(R.id.music_parent, hasMusic ? VISIBLE : GONE);
        remoteView.setImageViewResource(R.id.music_body, R.drawable.ic_music_vector);
        remoteView.setImageViewResource(R.id.time_icon, R.drawable.ic_clock_block_vector);

        loadWidgetImage(context, remoteView, post.imageUrl);


        // Set Click Listener for diary navigation
        Intent postIntent = new Intent();
        Bundle extra = new Bundle();
        extra.putString("EXTRA_DIARY_CURRENT_PAGE_KEY", post.key);
        postIntent.putExtras(extra);
        remoteView.setOnClickFillInIntent(R.id.rootView, postIntent);

        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, and hasStableIds returns false because the ids shift
        // whenever the list changes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDataLoaded(List<? extends ListItem> items) {
        // Clears and refills the existing list instead of swapping it, so diaryPosts remains the
        // same object that getCount and getViewAt read.
        diaryPosts.clear();
        diaryPosts.addAll(items);
    }
}
