package com.obletro.communication.common.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.storage.FirebaseStorage;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import app.hashtag.HashtagSpan;
import app.util.DeviceUtil;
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
     * The title, the text before the first paragraph, then one view per paragraph, as PostPdfWriter
     * orders them: an IMAGE, GIF or VIDEO record shows its stored file (label), MUSIC and VOICE a play
     * button, each reporting taps by index, and a STICKER its picture; each record's text runs in the
     * body from its id to one before the next record's id.
     */
    public void setPost(Post post, View.OnClickListener clickListener, HashtagSpan.OnHashtagClickListener spanListener, ImageTextListener listener) {
        removeAllViews();
        if (!TextUtils.isEmpty(post.title)) {
            addText(post.title, clickListener).setTypeface(null, Typeface.BOLD);
        }
        if (post.paragraphInfoList.get(0).id > 0) {
            addText(post.body.substring(0, post.paragraphInfoList.get(0).id - 1), clickListener);
        }
        for (int i = 0; i < post.paragraphInfoList.size(); i++) {
            SyncRecord info = post.paragraphInfoList.get(i);
            final int index = i;
            if ("IMAGE".equals(info.url) || "GIF".equals(info.url) || "VIDEO".equals(info.url)) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                // A video saved without a thumbnail shows the play placeholder, tapped as a thumbnail is.
                MultiImageContainer.load(image, info.label, post.isLocalData, "VIDEO".equals(info.url) ? R.drawable.ic_play_vector : 0);
                if (!isPDFMode) image.setOnClickListener(v -> {
                    if (listener != null) listener.onParagraphClicked(v, index);
                });
                addView(image);
            } else if ("MUSIC".equals(info.url) || "VOICE".equals(info.url)) {
                ImageButton play = new ImageButton(getContext());
                play.setImageResource("MUSIC".equals(info.url) ? android.R.drawable.ic_media_play : android.R.drawable.ic_btn_speak_now);
                play.setContentDescription(getContext().getString("MUSIC".equals(info.url) ? R.string.musicLists : R.string.voiceLists));
                if (!isPDFMode) play.setOnClickListener(v -> {
                    if (listener != null) listener.onParagraphClicked(v, index);
                });
                addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            } else if ("STICKER".equals(info.url)) {
                ImageView sticker = new ImageView(getContext());
                Glide.with(getContext()).load(FirebaseStorage.getInstance().getReference().child("sticker").child(info.label)).into(sticker);
                addView(sticker, new LayoutParams(DeviceUtil.dpToPx(140), LayoutParams.WRAP_CONTENT));
            }
            String text = "";
            if (i + 1 == post.paragraphInfoList.size()) {
                text = post.body.substring(info.id);
            } else if (info.id != post.paragraphInfoList.get(i + 1).id) {
                text = post.body.substring(info.id, post.paragraphInfoList.get(i + 1).id - 1);
            }
            addText(text, clickListener);
        }
    }

    private TextView addText(String text, View.OnClickListener clickListener) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        if (!isPDFMode) textView.setOnClickListener(clickListener);
        if (!text.isEmpty()) addView(textView);
        return textView;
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
