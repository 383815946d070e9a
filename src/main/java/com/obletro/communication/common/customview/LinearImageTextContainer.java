package com.obletro.communication.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import app.hashtag.HashtagSpan;
import model.SyncRecord;

/**
 * Vertical container of a post's text and media paragraphs. Holds the listener type that post
 * cards pass on for paragraph taps.
 */
public class LinearImageTextContainer extends LinearLayout {
    private boolean isPDFMode;

    public LinearImageTextContainer(Context context) {
        this(context, null);
    }

    public LinearImageTextContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * One view per paragraph: an IMAGE, GIF or VIDEO record shows its stored file (label) and
     * reports taps by index; each record's text runs in the body from its id to one before the
     * next record's id, as PostPdfWriter reads it.
     */
    public void setPost(Post post, View.OnClickListener clickListener, HashtagSpan.OnHashtagClickListener spanListener, ImageTextListener listener) {
        removeAllViews();
        for (int i = 0; i < post.paragraphInfoList.size(); i++) {
            SyncRecord info = post.paragraphInfoList.get(i);
            if ("IMAGE".equals(info.url) || "GIF".equals(info.url) || "VIDEO".equals(info.url)) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                MultiImageContainer.load(image, info.label, post.isLocalData);
                final int index = i;
                if (!isPDFMode) image.setOnClickListener(v -> {
                    if (listener != null) listener.onParagraphClicked(v, index);
                });
                addView(image);
            }
            String text = "";
            if (i + 1 == post.paragraphInfoList.size()) {
                text = post.body.substring(info.id);
            } else if (info.id != post.paragraphInfoList.get(i + 1).id) {
                text = post.body.substring(info.id, post.paragraphInfoList.get(i + 1).id - 1);
            }
            if (!text.isEmpty()) {
                TextView textView = new TextView(getContext());
                textView.setText(text);
                if (!isPDFMode) textView.setOnClickListener(clickListener);
                addView(textView);
            }
        }
    }

    /**
     * A PDF page has nothing to tap, so in PDF mode setPost leaves the paragraphs without listeners.
     */
    public void setIsPDFMode(boolean isPDFMode) {
        this.isPDFMode = isPDFMode;
    }

    public interface ImageTextListener {
        void onParagraphClicked(View view, int index);
    }
}
