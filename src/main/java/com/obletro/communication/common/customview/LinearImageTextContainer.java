package com.obletro.communication.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical container of a post's text and media paragraphs. Holds the listener type that post
 * cards pass on for paragraph taps.
 */
public class LinearImageTextContainer extends LinearLayout {
    public LinearImageTextContainer(Context context) {
        this(context, null);
    }

    public LinearImageTextContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public interface ImageTextListener {
        void onParagraphClicked(View view, int index);
    }
}
