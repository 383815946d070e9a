// Stand-in for com.like.LikeButton of the LikeButton library (com.github.jd-alexander:LikeButton is not served):
// a toggle icon that flips its liked state on a click and tells its OnLikeListener.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class LikeButton extends FrameLayout implements View.OnClickListener {
    private final ImageView icon;
    private boolean liked;
    private int likeDrawableRes = android.R.drawable.btn_star_big_on;
    private int unlikeDrawableRes = android.R.drawable.btn_star_big_off;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    /**
     * Only FrameLayout sees the attributes, so the library's XML settings such as drawables and
     * starting state are ignored, and no toggle animation plays as it does in the library.
     */
    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
        updateIcon();
    }

    @Override
    public void onClick(View v) {
        liked = !liked;
        updateIcon();
        if (likeListener != null) {
            if (liked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    public void setLiked(Boolean status) {
        liked = status;
        updateIcon();
    }

    public void setUnlikeDrawableRes(int resId) {
        unlikeDrawableRes = resId;
        updateIcon();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        likeListener = listener;
    }

    private void updateIcon() {
        icon.setImageResource(liked ? likeDrawableRes : unlikeDrawableRes);
    }
}
