/*
 * Binds one Post to a feed row in a RecyclerView. The constructor looks up the child views once
 * and reads display settings from remote config and preferences. bindPost then fills in the title,
 * body, emojis, media, audio, author photo, like and bookmark state, time, place, subscriber
 * icons, counts, category and draft marker. Most steps check a view for null first, so layouts
 * that omit a view still bind. The hashtag and like listeners must be set through their setters
 * before bindPost, since bindPost reads them; bindLikeState refreshes only the like parts, and
 * recycle releases image work when a row is reused.
 */
package app.feed.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.common.customview.LinearImageTextContainer;
import com.obletro.communication.common.customview.MultiImageContainer;
import com.obletro.communication.common.customview.SlidingImageContainer;
import com.obletro.communication.common.view.emoji.EmojiContainer;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.like.LikeButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.DiaryDatabase;
import app.hashtag.HashtagSpan;
import app.hashtag.HashtagUtils;
import com.like.OnLikeListener;
import app.post.FontType;
import app.post.PostConstants;
import app.user.UserManager;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;
import app.util.TooltipHelper;
import config.RemoteConfigManager;
import login2.FirebaseAuthHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;

public class PostViewHolder3 extends RecyclerView.ViewHolder {
    /**
     * Static, so one value is shared by every holder; loadThumbnailImage uses it to skip the
     * memory cache for the signed-in user's own thumbnail.
     */
    public static boolean useCrossFade = false;

    protected Context context;

    protected ImageView authorPhoto;

    protected TextView authorName;
    protected TextView authorDescription;

    protected ImageView mySubscriberIcon;
    protected ImageView shownSubscriberIcon;

    protected TextView titleView;
    protected TextView bodyView;
    protected TextView overlayView;
    protected EmojiContainer emojiContainer;
    protected TextView timeView;
    protected View timeContainer;
    protected ViewGroup draftContainer;
    protected ImageView imageBody;
    protected MultiImageContainer multiImageBody;
    protected SlidingImageContainer slidingImageBody;

    protected ViewGroup distanceContainer;
    protected TextView distanceView;
    protected ImageView distanceIcon;

    protected LinearLayout likeUpButton;
    protected LinearLayout commentButton;
    protected LikeButton likeIcon;
    protected ImageButton voiceButton;
    protected View voiceParent;
    protected ImageButton musicButton;
    protected View musicParent;
    protected TextView likeUpCount;
    protected TextView commentCount;
    protected ImageButton moreMenuButton;
    protected TextView moreView;

    protected TextView categoryNameView;
    protected ImageView categoryIconView;
    protected View categoryContainer;

    /**
     * Read inside bindBody when hashtag spans are created, so a listener set after binding only
     * reaches rows bound later.
     */
    protected HashtagSpan.OnHashtagClickListener spanListener;
    protected LinearImageTextContainer.ImageTextListener imageTextListener;
    protected OnLikeListener likeListener;

    protected LikeButton likeAnimation;

    /**
     * Used by bindBody and bindTitle: a post color equal to this value, or zero, is replaced with
     * the primary_text color.
     */
    protected int defaultTextColor;

    /**
     * Second source of like state besides the HAS_LIKE_POST_KEY preference set; bindPost and
     * bindLikeState both treat a post as liked if either one holds its key.
     */
    private final DiaryDatabase likeStore;
    /**
     * Read once in the constructor; when true and the layout has a sliding container, bindMedia
     * uses it instead of the multi-image container.
     */
    protected boolean isSlidePhotoPreview;
    /**
     * Also read once here: 0 picks a 12-hour pattern for local posts in bindTime, and any other
     * value picks a 24-hour pattern.
     */
    private int timeDisplayMode;

    public PostViewHolder3(View itemView) {
        super(itemView);

        context = itemView.getContext();
        likeStore = DiaryDatabase.getInstance();

        authorPhoto = itemView.findViewById(R.id.post_author_photo);
        authorName = itemView.findViewById(R.id.post_author);
        authorDescription = itemView.findViewById(R.id.post_author_description);

        titleView = itemView.findViewById(R.id.post_title);
        bodyView = itemView.findViewById(R.id.post_body);
        emojiContainer = itemView.findViewById(R.id.emoji_container);

        mySubscriberIcon = itemView.findViewById(R.id.my_subscriber);
        shownSubscriberIcon = itemView.findViewById(R.id.ic_shown_subscriber);

        timeView = itemView.findViewById(R.id.time);
        timeContainer = itemView.findViewById(R.id.time_container);
        draftContainer = itemView.findViewById(R.id.draft_container);
        imageBody = itemView.findViewById(R.id.image_body);
        multiImageBody = itemView.findViewById(R.id.multi_image_body);
        slidingImageBody = itemView.findViewById(R.id.sliding_image_body);
        distanceContainer = itemView.findViewById(R.id.distanceContainer);
        distanceView = itemView.findViewById(R.id.distance);
        distanceIcon = itemView.findViewById(R.id.distanceIcon);

        likeUpButton = itemView.findViewById(R.id.btn_like_up);
        commentButton = itemView.findViewById(R.id.btn_comment);
        likeIcon = itemView.findViewById(R.id.icon_like);
        voiceButton = itemView.findViewById(R.id.voice_body);
        voiceParent = itemView.findViewById(R.id.voice_parent);
        musicButton = itemView.findViewById(R.id.music_body);
        musicParent = itemView.findViewById(R.id.music_parent);
        likeUpCount = itemView.findViewById(R.id.like_up_count);
        commentCount = itemView.findViewById(R.id.comment_count);
        moreMenuButton = itemView.findViewById(R.id.more_menu);
        moreView = itemView.findViewById(R.id.more_view);

        categoryNameView = itemView.findViewById(R.id.categoryName);
        categoryIconView = itemView.findViewById(R.id.categoryIcon);
        categoryContainer = itemView.findViewById(R.id.category);

        likeAnimation = itemView.findViewById(R.id.like_animation);


        // Cached so each bind can compare a post's stored text color against it without another
        // resource lookup.
        defaultTextColor = context.getResources().getColor(R.color.default_black_text);

        // parseBoolean gives true only for the string "true" in any letter case, so a missing or
        // other config value yields false; the result is passed as the preference default.
        boolean DEFAULT_SLIDE_PHOTO_PREVIEW_VALUE = Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("is_apply_view_pager_album"));
        // These settings are captured per holder, so a change in settings shows only in holders
        // created afterwards.
        isSlidePhotoPreview = PrefUtils.getBoolean(context, "SETTING_PREF", "IS_SLIDE_PHOTO_PREVIEW", DEFAULT_SLIDE_PHOTO_PREVIEW_VALUE);
        timeDisplayMode = PrefUtils.getInt(context, "SETTING_PREF", "DISPLAY_TIME_MODE", 0);
    }

    /**
     * Shows the "more" label only when the last visible body line was cut off with an ellipsis;
     * bindBody sets the label to INVISIBLE just before calling this, so a recycled row starts
     * hidden.
     */
    private void showMoreIfEllipsized() {
        Layout layout = bodyView.getLayout();
        if (layout != null) {
            // Only the last line is checked, because with maxLines set the ellipsis lands on the
            // final displayed line.
            int ellipsisCount = layout.getEllipsisCount(layout.getLineCount() - 1);

            if (ellipsisCount > 0) {
                moreView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Right after setText the TextView may have no layout yet, so the check waits for the next
        // pre-draw, when the layout is computed.
        bodyView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        Layout layout = bodyView.getLayout();
                        if (layout != null) {
                            int ellipsisCount = layout.getEllipsisCount(layout.getLineCount() - 1);

                            if (ellipsisCount > 0) {
                                moreView.setVisibility(View.VISIBLE);
                            }
                        }
                        // Removing itself makes the check run once per bind; returning true lets
                        // the frame draw as usual.
                        bodyView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                }
        );
    }

    /**
     * Order matters for the shared "more" label: bindTitle and bindBody both set its typeface, and
     * bindBody also sets its size, gravity and visibility.
     */
    public void bindPost(Post post, View.OnClickListener listener) {
        if (authorName != null) {
            authorName.setText(post.author);
        }

        if (authorDescription != null) {
            authorDescription.setVisibility(View.VISIBLE);
            authorDescription.setText(R.string.autherDailyLife);
        }

        bindTitle(post);

        bindBody(post, listener);

        if (emojiContainer != null) {
            // Cleared first so emojis from a post this recycled row showed before are not kept.
            emojiContainer.clear();

            // Fall back to the legacy emoji index when no new one is set
            int emojiIndex = post.newEmojiIndex;
            if(emojiIndex == 0 && post.emojiIndex > 0){
                emojiIndex = post.emojiIndex;
            }
            if(post.newEmojiIndex >= PostConstants.emojiTypes.length) {
                emojiIndex = 0;
            }
            // -1 means no emoji in each of the three slots, so a post can show zero to three
            // emojis.
            if (emojiIndex != -1) {
                emojiContainer.addEmoji(emojiIndex);
            }

            int secondEmojiIndex = post.secondEmojiIndex;
            if (secondEmojiIndex != -1) {
                emojiContainer.addEmoji(secondEmojiIndex);
            }

            int thirdEmojiIndex = post.thirdEmojiIndex;
            if (thirdEmojiIndex != -1) {
                emojiContainer.addEmoji(thirdEmojiIndex);
            }
        }

        bindMedia(post, listener);

        bindAudioAndMusic(post, listener);

        // A post without a thumbnail name gets the gray account icon, replacing any photo left
        // from a previous binding.
        if (!TextUtils.isEmpty(post.userThumbnailUrl)) {
            loadThumbnailImage(post.userThumbnailUrl);
        } else if (authorPhoto != null) {
            authorPhoto.setImageResource(R.drawable.ic_account_circle_gray_vector);
        }

        if (imageBody != null) {
            imageBody.setOnClickListener(listener);
        }

        if (likeIcon != null && likeListener != null) {
            likeIcon.setOnLikeListener(likeListener);
            // 서버에서 가져온 데이터에 대해서만 툴팁 표시
            if(!post.isLocalData) {
                TooltipHelper.showLikeTooltip(context, likeIcon);
            }
        }
        if (commentButton != null) {
            commentButton.setOnClickListener(listener);
        }
        // The scrap button shows whether the post's key is in the scrapped-key preference set.
        View bookmarkButton = itemView.findViewById(R.id.post_bookmark);
        if (bookmarkButton != null) {
            // Bookmark, more-menu, author, comment, image and category views all share the same
            // listener, which has to tell them apart by view.
            bookmarkButton.setSelected(PrefUtils.getStringSet(context, "SCRAP_PREF", "SCRAP_POST_KEY").contains(post.key));
            bookmarkButton.setOnClickListener(listener);
        }
        if (moreMenuButton != null) {
            moreMenuButton.setOnClickListener(listener);
        }

        if (authorPhoto != null) {
            authorPhoto.setOnClickListener(listener);
        }
        if (authorName != null) {
            authorName.setOnClickListener(listener);
        }
        if (authorDescription != null) {
            authorDescription.setOnClickListener(listener);
        }

        // Private posts always show as unliked, whatever the stored like sets hold.
        if (likeIcon != null && !post.isPrivate) {
            boolean isLiker = PrefUtils.getStringSet(context, "POST_PREF", "HAS_LIKE_POST_KEY").contains(post.key) || likeStore.containsPlan(post.key);
            likeIcon.setLiked(isLiker);
        } else if (likeIcon != null) {
            likeIcon.setLiked(false);
        }

        bindTime(post.isLocalData, post.timeStamp);

        bindPlace(post, listener);

        if (shownSubscriberIcon != null) {
            if (post.isForceSubscribeOnly) {
                shownSubscriberIcon.setVisibility(View.GONE);
            } else {
                shownSubscriberIcon.setVisibility(post.isShowSubscribeOnly ? View.VISIBLE : View.GONE);
                shownSubscriberIcon.setOnClickListener(listener);
            }
        }

        // Counts are shown when the remote flag is "true" or the app is in test mode.
        boolean showHeartCountEnabled = Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("is_show_heart_count")) || UserManager.getInstance().isTestMode();

        // The author always sees the counts of their own posts
        if (!TextUtils.isEmpty(post.uid) && post.uid.equals(FirebaseAuthHelper.getUserId())) {
            showHeartCountEnabled = true;
        }

        if (likeUpCount != null) {
            // Both counts are always set, even when hidden, so making them visible later shows
            // current numbers.
            likeUpCount.setText(Integer.toString(post.likeCount));
            likeUpCount.setVisibility(showHeartCountEnabled ? View.VISIBLE : View.GONE);
        }
        if (commentCount != null) {
            commentCount.setText(Integer.toString(post.commentCount));
            commentCount.setVisibility(showHeartCountEnabled ? View.VISIBLE : View.GONE);
        }

        if (mySubscriberIcon != null) {
            // Shown only in test mode, and only for posts marked subscriber-only.
            if (post.isShowSubscribeOnly && UserManager.getInstance().isTestMode()) {
                mySubscriberIcon.setVisibility(View.VISIBLE);
            } else {
                mySubscriberIcon.setVisibility(View.GONE);
            }
        }

        // Resets the overlay heart so an animation from another post does not carry over into this
        // recycled row.
        if (likeAnimation != null) {
            likeAnimation.setVisibility(View.GONE);
            likeAnimation.setLiked(Boolean.FALSE);
        }

        if (categoryContainer != null) {
            // -1 marks a post with no category, which hides the whole category block.
            if (post.memoryCategoryId != -1) {
                categoryContainer.setVisibility(View.VISIBLE);
                categoryNameView.setText(post.memoryCategoryName);

                int colorVal = CommonUtils.getValueById(post.memoryCategoryId);
                // setImageTintList needs API 21, so older devices and a color value of -1 leave
                // the icon tint as it was.
                if (colorVal != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    categoryIconView.setImageTintList(ColorStateList.valueOf(colorVal));
                }

                categoryContainer.setOnClickListener(listener);
            } else {
                categoryContainer.setVisibility(View.GONE);
            }
        }

        if (draftContainer != null) {
            draftContainer.setVisibility(post.isDraftPost ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Turns text into styled text from HTML, first turning newlines into <br> so line breaks
     * survive parsing, then marks each case-insensitive match of the keyword with a highlight
     * background and bold style.
     */
    protected SpannableStringBuilder highlightSearchText(String content, String searchKeyWord) {
        Spanned spanned = Html.fromHtml(content.replace("\n", "<br>"));

        SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
        String targetString = spanned.toString().toLowerCase();
        if(!TextUtils.isEmpty(searchKeyWord)) {
            // Pattern.quote makes the keyword match literally, so characters such as "." or "(" in
            // a search do not act as regex syntax.
            Pattern pattern = Pattern.compile(Pattern.quote(searchKeyWord.toLowerCase()));
            Matcher matcher = pattern.matcher(targetString);
            // Matching is done on the lowercased plain text of the parsed HTML, so offsets line up
            // with the builder and not with the raw markup.
            int index = 0;
            while (matcher.find(index)) {
                int startIndex = matcher.start();
                int endIndex = startIndex + searchKeyWord.length();

                // Guards the span range against the text length; for a keyword longer than what is
                // left of the text, no span is set.
                if(startIndex >= 0 && startIndex < endIndex && targetString.length() >= endIndex) {
                    spannable.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.search_highlight)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Restarting one character past the last start finds overlapping hits: keyword
                // "aa" in "aaa" marks 0–2 and 1–3.
                index = startIndex + 1;
            }
        }
        return spannable;
    }

    /**
     * Acts only when an overlay view is set and currently visible.
     */
    public void hideOverlay() {
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
        }
    }

    /**
     * Releases only containers that are visible, since those are the ones bindMedia last loaded
     * into.
     */
    public void recycle() {
        if (multiImageBody != null && multiImageBody.getVisibility() == View.VISIBLE) {
            multiImageBody.release();
        }
        if (slidingImageBody != null && slidingImageBody.getVisibility() == View.VISIBLE) {
            slidingImageBody.release();
        }
        if (imageBody != null && imageBody.getVisibility() == View.VISIBLE) {
            // Glide refuses to start or clear work for a destroyed Activity, so the clear is
            // skipped once the host is gone.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            Glide.with(imageBody.getContext()).clear(imageBody);
        }
    }

    /**
     * Chooses one media source in a fixed priority: editor-v2 paragraphs, then GIF, video, image
     * list and single image. Each source goes to the sliding container when it exists and the
     * preference is on, otherwise to the multi-image container.
     */
    protected void bindMedia(Post post, View.OnClickListener listener) {
        if (post.isEditorV2()) {
            if (slidingImageBody != null && isSlidePhotoPreview) {
                slidingImageBody.setVisibility(View.VISIBLE);
                slidingImageBody.setParagraphs(post.paragraphInfoList, post.isLocalData);
                slidingImageBody.setOnClickListener(listener);

                // The multi-image container is hidden so both containers never show the same media
                // for one row.
                if (multiImageBody != null) {
                    multiImageBody.setVisibility(View.GONE);
                }
            } else if (multiImageBody != null) {
                multiImageBody.setVisibility(View.VISIBLE);
                multiImageBody.setParagraphs(post.paragraphInfoList, post.isLocalData);
                multiImageBody.setOnClickListener(listener);
            }
        } else if (!TextUtils.isEmpty(post.gifImageUrl)) {
            if (slidingImageBody != null && isSlidePhotoPreview) {
                slidingImageBody.setVisibility(View.VISIBLE);
                slidingImageBody.setMediaUrl(post.gifImageUrl, post.isLocalData);
                slidingImageBody.setOnClickListener(listener);

                if (multiImageBody != null) {
                    multiImageBody.setVisibility(View.GONE);
                }
            } else if (multiImageBody != null) {
                multiImageBody.setVisibility(View.VISIBLE);
                multiImageBody.setMediaUrl(post.gifImageUrl, post.isLocalData);
                multiImageBody.setOnClickListener(listener);
            }
        } else if (!TextUtils.isEmpty(post.videoUrl)) {
            if (slidingImageBody != null && isSlidePhotoPreview) {
                slidingImageBody.setVisibility(View.VISIBLE);
                slidingImageBody.setMediaUrl(post.videoUrl, post.isLocalData);
                slidingImageBody.setOnClickListener(listener);

                if (multiImageBody != null) {
                    multiImageBody.setVisibility(View.GONE);
                }
            } else if (multiImageBody != null) {
                multiImageBody.setVisibility(View.VISIBLE);
                multiImageBody.setMediaUrl(post.videoUrl, post.isLocalData);
                multiImageBody.setOnClickListener(listener);
            }
        } else if (post.imageUrlList.size() > 0) {
            if (slidingImageBody != null && isSlidePhotoPreview) {
                slidingImageBody.setVisibility(View.VISIBLE);
                slidingImageBody.setImageUrls(post.imageUrlList, post.isLocalData);
                slidingImageBody.setOnClickListener(listener);

                if (multiImageBody != null) {
                    multiImageBody.setVisibility(View.GONE);
                }
            } else if (multiImageBody != null) {
                multiImageBody.setVisibility(View.VISIBLE);
                multiImageBody.setImageUrls(post.imageUrlList, post.isLocalData);
                multiImageBody.setOnClickListener(listener);
            }
        } else if (!TextUtils.isEmpty(post.imageUrl)) {
            if (slidingImageBody != null && isSlidePhotoPreview) {
                slidingImageBody.setVisibility(View.VISIBLE);
                slidingImageBody.setImageUrl(post.imageUrl, post.isLocalData);
                slidingImageBody.setOnClickListener(listener);

                if (multiImageBody != null) {
                    multiImageBody.setVisibility(View.GONE);
                }
            } else if (multiImageBody != null) {
                multiImageBody.setVisibility(View.VISIBLE);
                multiImageBody.setImageUrl(post.imageUrl, post.isLocalData);
                multiImageBody.setOnClickListener(listener);
            }
        } else {
            if (imageBody != null) {
                imageBody.setVisibility(View.GONE);
            }
            if (multiImageBody != null) {
                multiImageBody.setVisibility(View.GONE);
            }
            if (slidingImageBody != null) {
                slidingImageBody.setVisibility(View.GONE);
            }
        }
    }

    public void setSpanListener(HashtagSpan.OnHashtagClickListener listener) {
        this.spanListener = listener;
    }

    /**
     * Loads the author thumbnail from the userThumbnail folder of Firebase Storage, using the
     * given name as the child path, and draws it circle-cropped with the gray account icon as
     * placeholder and on error.
     */
    protected void loadThumbnailImage(String url) {
        if (authorPhoto == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) return;
        // Clears any pending or finished load on this view first, so a slow earlier request for a
        // reused row cannot overwrite the new photo.
        Glide.with(authorPhoto.getContext()).clear(authorPhoto);
        StorageReference ref = FirebaseStorage.getInstance().getReference().child("userThumbnail").child(url);
        // The disk cache is off for every thumbnail; the memory cache is skipped as well when the
        // name equals the signed-in user's id and useCrossFade is set.
        Glide.with(context)
                .load(ref)
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .error(ContextCompat.getDrawable(context, R.drawable.ic_account_circle_gray_vector))
                        .transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .skipMemoryCache(FirebaseAuthHelper.getUserId() != null && FirebaseAuthHelper.getUserId().equals(url) && useCrossFade))
                .into(authorPhoto);
    }

    public void setImageTextListener(LinearImageTextContainer.ImageTextListener imageTextListener) {
        this.imageTextListener = imageTextListener;
    }

    public void setLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * Builds the body in three layers: search highlight, then hashtag spans found on the
     * highlighted text, then size, gravity, line limit, color and typeface.
     */
    protected void bindBody(Post post, View.OnClickListener listener) {
        if(bodyView == null) {
            return;
        }

        // A null body becomes an empty string on the post itself, so highlightSearchText and later
        // checks never see null.
        if (TextUtils.isEmpty(post.body)) post.body = "";
        SpannableStringBuilder spannable = highlightSearchText(post.body, post.searchKeyWord);
        ArrayList<int[]> ranges = HashtagUtils.findHashtagRanges(spannable);
        SpannableString spannableString = new SpannableString(spannable);
        for (int i = 0; i < ranges.size(); i++) {
            int[] range = ranges.get(i);
            int start = range[0];
            int end = range[1];
            // Each hashtag range gets its own span holding the current spanListener, so
            // setSpanListener must run before this bind.
            spannableString.setSpan(new HashtagSpan(this.context, spanListener), start, end, 0);
        }
        bodyView.setText(spannableString);

        // A positive font size from the post is used in dp with the "more" label one dp larger;
        // otherwise the body defaults to 20 dp and the label to 21 dp.
        if (post.fontSize > 0) {
            bodyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, post.fontSize);
            if (moreView != null) {
                moreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, post.fontSize + 1);
            }
        } else {
            bodyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            if (moreView != null) {
                moreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
            }
        }
        bodyView.setGravity(CommonUtils.getGravityFlag(post.textAlign));

        int maxLines = 3;
        // Text-only posts get six lines; any image list, music or voice limits the body to three,
        // for example a post with two images and text shows at most three lines before the "more"
        // label.
        if (post.imageUrlList.size() == 0 && TextUtils.isEmpty(post.musicUrl) && TextUtils.isEmpty(post.voiceUrl)) {
            maxLines = 6;
        } else {
            maxLines = 3;
        }
        bodyView.setMaxLines(maxLines);
        // Visibility is decided after setText, so an empty body takes no space in the row.
        bodyView.setVisibility(TextUtils.isEmpty(post.body) ? View.GONE : View.VISIBLE);
        if (post.textColorInt == 0 || post.textColorInt == defaultTextColor) {
            bodyView.setTextColor(context.getResources().getColor(R.color.primary_text));
        } else {
            bodyView.setTextColor(post.textColorInt);
        }

        applyTypeface(bodyView, post, false);

        if (moreView != null) {
            moreView.setGravity(CommonUtils.getGravityFlag(post.textAlign));
            // INVISIBLE keeps the label's space while showMoreIfEllipsized decides whether it
            // should appear.
            moreView.setVisibility(View.INVISIBLE);
            showMoreIfEllipsized();
            moreView.setOnClickListener(listener);
        }

        bodyView.setMovementMethod(null);
    }

    /**
     * Maps the post's bold and italic flags to one Typeface style, with BOLD_ITALIC when both are
     * set, and looks up the font by the enum name stored in fontFormat.
     */
    protected void applyTypeface(TextView view, Post post, boolean isForceBold) {
        int style = Typeface.NORMAL;
        if (post.isTextItalic && post.isTextBold) {
            style = Typeface.BOLD_ITALIC;
        } else if (post.isTextItalic) {
            style = Typeface.ITALIC;
        } else if (post.isTextBold) {
            style = Typeface.BOLD;
        }

        try {
            FontType fontType = FontType.DEFAULT;
            if (!TextUtils.isEmpty(post.fontFormat)) {
                // valueOf throws IllegalArgumentException for a name that is not a FontType
                // constant, which the catch below turns into the default font.
                fontType = FontType.valueOf(post.fontFormat);
            }

            // Titles pass isForceBold, so they are always bold; the "more" label still follows the
            // post's own style.
            if (isForceBold) {
                view.setTypeface(CommonUtils.getTypeface(fontType), Typeface.BOLD);
            } else {
                view.setTypeface(CommonUtils.getTypeface(fontType), style);
            }

            if (moreView != null) {
                moreView.setTypeface(CommonUtils.getTypeface(fontType), style);
            }
        } catch (IllegalArgumentException e) {
            FontType fontType = FontType.DEFAULT;
            view.setTypeface(CommonUtils.getTypeface(fontType), style);

            if (moreView != null) {
                moreView.setTypeface(CommonUtils.getTypeface(fontType), style);
            }
        }
    }

    /**
     * Title text, size and gravity are set only when a title exists; color, visibility and
     * typeface are applied either way.
     */
    protected void bindTitle(Post post) {
        if(titleView == null) {
            return;
        }

        if (!TextUtils.isEmpty(post.title)) {
            SpannableStringBuilder spannable = highlightSearchText(post.title, post.searchKeyWord);
            titleView.setText(spannable);

            if (post.fontSize > 0) {
                // The title is one dp larger than the body: a post font size of 16 gives a 17 dp
                // title, and with no size set it is 21 dp.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, post.fontSize + 1);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
            }
            titleView.setGravity(CommonUtils.getGravityFlag(post.textAlign));
        }
        titleView.setVisibility(TextUtils.isEmpty(post.title) ? View.GONE : View.VISIBLE);
        if (post.textColorInt == 0 || post.textColorInt == defaultTextColor) {
            titleView.setTextColor(context.getResources().getColor(R.color.primary_text));
        } else {
            titleView.setTextColor(post.textColorInt);
        }

        applyTypeface(titleView, post, true);

    }

    /**
     * Voice and music rows appear only when the post has no image list, GIF or video, so these
     * players do not sit alongside the main media; both can show at once when a post has both
     * URLs.
     */
    protected void bindAudioAndMusic(Post post, View.OnClickListener listener) {
        if (voiceParent != null) {
            voiceParent.setVisibility(post.imageUrlList.size() == 0 && TextUtils.isEmpty(post.gifImageUrl) && TextUtils.isEmpty(post.videoUrl) && !TextUtils.isEmpty(post.voiceUrl) ? View.VISIBLE : View.GONE);
        }

        if (musicParent != null) {
            musicParent.setVisibility((post.imageUrlList.size() == 0 && TextUtils.isEmpty(post.gifImageUrl) && TextUtils.isEmpty(post.videoUrl) && !TextUtils.isEmpty(post.musicUrl)) ? View.VISIBLE : View.GONE);
        }

        if (voiceButton != null) {
            voiceButton.setOnClickListener(listener);
        }

        if (musicButton != null) {
            musicButton.setOnClickListener(listener);
        }
    }

    /**
     * Refreshes only the like icon and count, for example after a like toggle, using the same two
     * like sources as bindPost.
     */
    public void bindLikeState(Post post) {
        boolean isLiked = PrefUtils.getStringSet(context, "POST_PREF", "HAS_LIKE_POST_KEY").contains(post.key) || likeStore.containsPlan(post.key);
        if (likeIcon != null) {
            likeIcon.setLiked(isLiked);
        }
        if (likeUpCount != null) {
            likeUpCount.setText(Integer.toString(post.likeCount));
        }

        if(likeAnimation != null && isLiked) {
            likeAnimation.setVisibility(View.VISIBLE);
            // Calling onClick on the LikeButton plays its own like animation; a 1000 ms timer
            // observed on the main thread then hides the overlay, because views may only be
            // changed there.
            likeAnimation.onClick(likeAnimation);
            Completable.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(this::hideLikeAnimation);
        }
    }

    /**
     * Declared to throw Throwable to match RxJava 3's Action, which is what the method reference
     * in bindLikeState becomes.
     */
    private void hideLikeAnimation() throws Throwable {
        likeAnimation.setLiked(Boolean.FALSE);
        likeAnimation.setVisibility(View.GONE);
    }

    /**
     * The place row is shown only when the post has a place name, and it carries the shared click
     * listener.
     */
    protected void bindPlace(Post post, View.OnClickListener listener) {
        if(distanceView == null) {
            return;
        }
        distanceContainer.setOnClickListener(listener);
        distanceContainer.setVisibility(TextUtils.isEmpty(post.placeName) ? View.GONE : View.VISIBLE);
        distanceView.setText(post.placeName);
    }

    /**
     * timeStamp is in seconds; posts saved on the device may hide their time entirely through the
     * HIDE_TIME setting.
     */
    protected void bindTime(boolean isLocalData, int timeStamp) {
        if(timeView == null) {
            return;
        }
        if(isLocalData &&  PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_TIME", false)) {
            if(timeContainer != null) {
                timeContainer.setVisibility(View.GONE);
            }
            return;
        }
        if(timeContainer != null) {
            timeContainer.setVisibility(View.VISIBLE);
        }
        // Widened to long before multiplying, because seconds times 1000 quickly passes the int
        // limit of about 2.1 billion; 3,000,000 seconds, for example, is 3,000,000,000 ms.
        long timemill = ((long) timeStamp) * 1000;

        String timeFormat;
        if(!isLocalData) {
            // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, so server posts from the last day
            // show only a time of day and older ones show a date.
            if (System.currentTimeMillis() - timemill < 24 * 60 * 60 * 1000) {
                Locale systemLocale = DeviceUtil.getSystemLocale();
                // getBestDateTimePattern turns the 12-hour skeleton into the locale's own field
                // order and separators, and server posts always use the 12-hour form whatever
                // timeDisplayMode says.
                String userFormatString = DateFormat.getBestDateTimePattern(DeviceUtil.getSystemLocale(), "h : mm a");
                SimpleDateFormat sdf = new SimpleDateFormat(userFormatString, systemLocale);
                timeFormat = sdf.format(new Date(timemill));
            } else {
                // Older server posts use the third entry of PostConstants.dateFormats as the date
                // pattern.
                timeFormat = DeviceUtil.formatDateRes(context, timemill, PostConstants.dateFormats[2]);
            }
        } else{
            Locale systemLocale = DeviceUtil.getSystemLocale();
            String userFormatString;
            // Local posts always show a time of day, and the mode read in the constructor picks a
            // 12-hour or 24-hour pattern.
            if(timeDisplayMode == 0) {
                userFormatString = DateFormat.getBestDateTimePattern(DeviceUtil.getSystemLocale(), "h : mm a");
            } else {
                userFormatString = DateFormat.getBestDateTimePattern(DeviceUtil.getSystemLocale(), "H : mm");
            }
            SimpleDateFormat sdf = new SimpleDateFormat(userFormatString, systemLocale);
            timeFormat = sdf.format(new Date(timemill));
        }
        timeView.setText(timeFormat);
    }
}
