/*
 * Builds a feed row that hosts a prebuilt view from an AdvertisementItem. bind moves the item's
 * view into ad_container and takes its child views from the item. It then wires a like counter, a
 * click area and the font, and shows the current clock time. The like count is kept on the item as
 * its style index, so it survives rebinds. The like callbacks use fields that only bind sets, so
 * bind must run first.
 */
package app.feed.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.like.LikeButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.feed.AdvertisementItem;
import app.post.FontType;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import com.like.OnLikeListener;

public class PostHolder extends RecyclerView.ViewHolder implements OnLikeListener {
    private Context context;
    private ViewGroup adContainer;

    private TextView timeText;
    private LikeButton likeButton;
    private TextView likeCountText;
    private TextView bodyText;
    private TextView footerText;
    private View clickableArea;
    /**
     * Holds the like count, read from and written back to the item's style index.
     */
    private int likeCount;
    private String fontName;
    private AdvertisementItem item;

    public PostHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        adContainer = itemView.findViewById(R.id.ad_container);
    }

    public void bind(AdvertisementItem advertisementItem, PostItemClickListener listener) {
        // Clearing both this container and the view's old parent lets a recycled holder take an
        // item view that another holder showed before.
        adContainer.removeAllViews();

        if (advertisementItem.getItemView().getParent() != null) {
            ((ViewGroup) advertisementItem.getItemView().getParent()).removeAllViews();
        }
        adContainer.addView(advertisementItem.getItemView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        timeText = advertisementItem.getTimeView();

        likeButton = advertisementItem.getLikeButton();
        likeCountText = advertisementItem.getLikeCountView();
        likeCount = advertisementItem.getStyleIndex();
        bodyText = advertisementItem.getBodyView();
        footerText = advertisementItem.getMoreView();
        clickableArea = advertisementItem.getMoreMenu();
        fontName = advertisementItem.getFontName();

        // Like wiring runs only when the item has a sub container, which is then hidden. Without
        // one, the like button gets no listener here.
        if (advertisementItem.getSubContainer() != null) {
            likeCountText.setText(Integer.toString(likeCount));
            likeButton.setOnLikeListener(this);
            likeButton.setUnlikeDrawableRes(R.drawable.ic_heart_outline_color_vector);

            advertisementItem.getSubContainer().setVisibility(View.GONE);
        }

        if (clickableArea != null) {
            // The lambda captures this item and listener, and a later bind replaces it on the same
            // click area.
            clickableArea.setOnClickListener(v -> notifyItemClick(listener, advertisementItem, v));
        }
        item = advertisementItem;


        updateTime();

        applyFont();
    }

    private static void notifyItemClick(PostItemClickListener listener, AdvertisementItem item, View v) {
        if (listener != null) {
            listener.onItemClick(v, item);
        }
    }

    /**
     * An empty or unknown font name falls back to DEFAULT. The outer catch handles an
     * IllegalArgumentException thrown by the typeface lookup itself. Both texts are then centered.
     */
    private void applyFont() {
        try {
            FontType fontType = FontType.DEFAULT;
            try {
                if (!TextUtils.isEmpty(fontName)) {
                    fontType = FontType.valueOf(fontName);
                }
            } catch (IllegalArgumentException e) {
                fontType = FontType.DEFAULT;
            }
            bodyText.setTypeface(CommonUtils.getTypeface(fontType), Typeface.NORMAL);
            footerText.setTypeface(CommonUtils.getTypeface(fontType), Typeface.NORMAL);
        } catch (IllegalArgumentException e) {
            bodyText.setTypeface(CommonUtils.getTypeface(FontType.DEFAULT), Typeface.NORMAL);
            footerText.setTypeface(CommonUtils.getTypeface(FontType.DEFAULT), Typeface.NORMAL);
        }
        bodyText.setGravity(Gravity.CENTER);
        footerText.setGravity(Gravity.CENTER);
    }

    /**
     * Shows the time of binding, not a time taken from the item, formatted in Locale.US. English
     * devices get a 12-hour form such as "3 : 05 PM"; others get a 24-hour form such as "15 : 05".
     * The time view is looked up again in itemView, and the step is skipped if there is none.
     */
    private void updateTime() {
        timeText = itemView.findViewById(R.id.time);
        if (timeText == null) return;
        long timeNow = System.currentTimeMillis();

        String format = (DeviceUtil.isEnglish(context)) ? "h : mm a" : "H : mm";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        String timeString = dateFormat.format(new Date(timeNow));
        timeText.setText(timeString);
    }

    /**
     * unLiked lowers the count by one and liked raises it, and both store it on the item. They are
     * registered only in bind, so item is set by then.
     */
    @Override
    public void unLiked(LikeButton likeButton) {
        --likeCount;
        item.setStyleIndex(likeCount);
        likeCountText.setText(Integer.toString(likeCount));
    }

    @Override
    public void liked(LikeButton likeButton) {
        ++likeCount;
        item.setStyleIndex(likeCount);
        likeCountText.setText(Integer.toString(likeCount));
    }

    public interface PostItemClickListener {
        void onItemClick(View view, AdvertisementItem item);
    }

}
