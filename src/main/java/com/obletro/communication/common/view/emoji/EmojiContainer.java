/*
 * Lays out a horizontal row of emoji icons, one per added code looked up through
 * CommonUtils.getItemById. Each icon is square, sized to the row's fixed height or to 24 dp.
 */
package com.obletro.communication.common.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.post.EmojiType;
import app.util.CommonUtils;

/**
 * A row of the emoji icons a post carries, each given by its code (EmojiType.getCode), as posts store it.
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

    public void addEmoji(int code) {
        EmojiType type = CommonUtils.getItemById(code);
        // Unknown codes and negative codes add nothing.
        if (type == null || code < 0) {
            return;
        }
        ImageView emojiView = new ImageView(getContext());
        emojiView.setImageResource(type.getResId());
        // Uses the row's height if it is set to a positive pixel value; otherwise 24 dp, e.g. 72
        // px at density 3.0.
        int size = getLayoutParams() != null && getLayoutParams().height > 0
                ? getLayoutParams().height : (int) (24 * getResources().getDisplayMetrics().density);
        addView(emojiView, new LayoutParams(size, size));
    }
}
