package com.obletro.communication.common.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.post.PostConstants;

/**
 * A row of the emoji icons a post carries, each given by its index in PostConstants.emojiTypes.
 */
public class EmojiContainer extends LinearLayout {
    public EmojiContainer(Context context) {
        this(context, null);
    }

    public EmojiContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void clear() {
        removeAllViews();
    }

    public void addEmoji(int index) {
        if (index < 0 || index >= PostConstants.emojiTypes.length) {
            return;
        }
        ImageView emojiView = new ImageView(getContext());
        emojiView.setImageResource(PostConstants.emojiTypes[index].getResId());
        int size = getLayoutParams() != null && getLayoutParams().height > 0
                ? getLayoutParams().height : (int) (24 * getResources().getDisplayMetrics().density);
        addView(emojiView, new LayoutParams(size, size));
    }
}
