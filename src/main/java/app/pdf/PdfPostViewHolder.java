/*
 * Binds one Post into a row layout used for PDF pages: the title and body come from HTML, with the
 * post's font size, color and bold/italic style, plus date and time text, up to three mood emojis,
 * and either a paragraph image-text container or an image container. bind is the entry point. It
 * fills the date, calls bindTitle (which calls bindTime), then bindBody and the emoji logic. It
 * then applies the settings preferences that hide the date, time, title or mood, and ends with
 * bindMedia, which can hide the title and body again. Views are looked up once in the constructor.
 */
package app.pdf;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.common.customview.MultiImageContainer;
import com.obletro.communication.common.customview.LinearImageTextContainer;
import com.obletro.communication.common.view.emoji.EmojiContainer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.post.FontType;
import app.post.PostConstants;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;

public class PdfPostViewHolder extends RecyclerView.ViewHolder {

    protected ImageView imageView;

    protected TextView titleText;

    protected TextView bodyText;

    protected TextView dateText;

    protected EmojiContainer emojiContainer;

    private MultiImageContainer imageContainer;

    private View contentView;
    private TextView timeText;

    private LinearImageTextContainer imageTextContainer;

    /**
     * Resolved once, so a post whose stored color equals the default is drawn with the resource
     * color, the same as a post with no color (0).
     */
    private int defaultTextColor;

    protected Context context;

    /**
     * The image-text container is dereferenced without a null check, so the inflated layout must
     * contain it; it is switched to PDF mode once here for every later bind.
     */
    public PdfPostViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();

        contentView = itemView.findViewById(R.id.content);
        dateText = itemView.findViewById(R.id.date_text);
        timeText = itemView.findViewById(R.id.time);
        titleText = itemView.findViewById(R.id.post_title);
        bodyText = itemView.findViewById(R.id.post_body);
        emojiContainer = itemView.findViewById(R.id.emoji_container);
        imageContainer = itemView.findViewById(R.id.linear_image_body);
        imageTextContainer = itemView.findViewById(R.id.linear_image_text_body);
        imageTextContainer.setIsPDFMode(true);

        // Removes any line limit so long bodies are printed in full instead of cut off.
        bodyText.setMaxLines(Integer.MAX_VALUE);

        defaultTextColor = context.getResources().getColor(R.color.default_black_text);
    }


    /**
     * Writes "" back into post.body when it is null or empty, so later steps never see null.
     * Newlines become <br> because Html.fromHtml treats raw line breaks as whitespace, e.g. "a\nb"
     * becomes "a<br>b" and renders on two lines.
     */
    private void bindBody(Post post) {
        if (bodyText == null) return;

        if (TextUtils.isEmpty(post.body)) post.body = "";
        String bodyTxt = post.body.replace("\n", "<br>");
        bodyText.setText(Html.fromHtml(bodyTxt));

        // A stored size of 0 or less means unset and falls back to 20 dip.
        if (post.fontSize > 0) {
            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, post.fontSize);
        } else {
            bodyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }

        // An empty body is removed from layout (GONE) so it leaves no blank gap.
        bodyText.setVisibility(TextUtils.isEmpty(post.body) ? View.GONE : View.VISIBLE);

        // set text color
        final int textColor = post.textColorInt;
        if (textColor == 0 || textColor == defaultTextColor) {
            bodyText.setTextColor(context.getResources().getColor(R.color.default_black_text));
        } else {
            bodyText.setTextColor(textColor);
        }

        applyTypeface(bodyText, post, false);
    }

    /**
     * Maps the two flags to one Typeface style, e.g. bold and italic give BOLD_ITALIC. fontFormat
     * must be the exact name of a FontType constant; an unknown name makes valueOf throw, and the
     * inner catch falls back to DEFAULT. Titles always get BOLD, whatever the flags say.
     */
    private void applyTypeface(TextView targetTextView, Post post, boolean isTitle) {
        // set font style
        final boolean isItalic = post.isTextItalic;
        final boolean isBold = post.isTextBold;

        int style = Typeface.NORMAL;
        if (isItalic && isBold) {
            style = Typeface.BOLD_ITALIC;
        } else if (isItalic) {
            style = Typeface.ITALIC;
        } else if (isBold) {
            style = Typeface.BOLD;
        }

        try {
            FontType fontType = FontType.DEFAULT;
            try {
                if (!TextUtils.isEmpty(post.fontFormat)) {
                    fontType = FontType.valueOf(post.fontFormat);
                }
            } catch (IllegalArgumentException e) {
                fontType = FontType.DEFAULT;
            }

            if (isTitle) {
                targetTextView.setTypeface(CommonUtils.getTypeface(fontType), Typeface.BOLD);
            } else {
                targetTextView.setTypeface(CommonUtils.getTypeface(fontType), style);
            }
        } catch (IllegalArgumentException e) {
            targetTextView.setTypeface(CommonUtils.getTypeface(FontType.DEFAULT), style);
        }
    }

    /**
     * The title shares the body's font size and color fields and is hidden when empty. It then
     * fills the time with bindTime(true, ...), so the time is always in clock format, never the
     * relative form.
     */
    private void bindTitle(Post post) {
        if (titleText == null) return;

        titleText.setText(Html.fromHtml(post.title));

        if (post.fontSize > 0) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, post.fontSize);
        } else {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }

        titleText.setVisibility(TextUtils.isEmpty(post.title) ? View.GONE : View.VISIBLE);

        // set text color
        final int textColor = post.textColorInt;
        if (textColor == 0 || textColor == defaultTextColor) {
            titleText.setTextColor(context.getResources().getColor(R.color.default_black_text));
        } else {
            titleText.setTextColor(textColor);
        }

        applyTypeface(titleText, post, true);

        // set full date
        bindTime(true, post.timeStamp);
    }

    /**
     * post.timeStamp is in seconds and is scaled to milliseconds; US devices use dateFormats[1]
     * and others use dateFormats[0].
     */
    public void bind(Post post) {
        dateText.setText(DeviceUtil.formatDateRes(context, post.timeStamp * 1000L,
                DeviceUtil.isUs(context) ? PostConstants.dateFormats[1] : PostConstants.dateFormats[0]));

        bindTitle(post);

        bindBody(post);

        // Cleared first because the holder is reused across posts. A newEmojiIndex of 0 defers to
        // the older emojiIndex when that is positive, e.g. newEmojiIndex 0 and emojiIndex 3 gives
        // 3. A newEmojiIndex at or past the end of emojiTypes falls back to 0, and -1 means no
        // emoji in that slot.
        if (emojiContainer != null) {
            emojiContainer.clear();
            int emojiIndex = post.newEmojiIndex;
            if (emojiIndex == 0 && post.emojiIndex > 0) {
                emojiIndex = post.emojiIndex;
            }
            if (post.newEmojiIndex >= PostConstants.emojiTypes.length) emojiIndex = 0;
            if (emojiIndex != -1) emojiContainer.addEmoji(emojiIndex);
            int second = post.secondEmojiIndex;
            if (second != -1) emojiContainer.addEmoji(second);
            int third = post.thirdEmojiIndex;
            if (third != -1) emojiContainer.addEmoji(third);
        }

        // The per-post isHideDate flag hides both the date and the time; the global settings hide
        // each one on its own.
        if (PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_DATE", false)
                || post.isHideDate) {
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setVisibility(View.VISIBLE);
        }

        if (PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_TIME", false)
                || post.isHideDate) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
        }

        // There is no else branch, because bindTitle has already set the title's visibility
        // earlier in this call.
        if (PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_TITLE", false) && titleText != null) {
            titleText.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the emoji row's space in the layout.
        if (PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_MOOD", false)) {
            emojiContainer.setVisibility(View.INVISIBLE);
        } else {
            emojiContainer.setVisibility(View.VISIBLE);
        }

        // Runs last because a post with paragraphs overrides the title and body visibility set
        // above.
        bindMedia(post);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * A non-empty paragraphInfoList wins: the image-text container replaces the title, body and
     * image views. Otherwise a URL list fills the multi-image container, a single imageUrl fills
     * the same container, and with neither the image views are hidden. isLocalData is passed
     * through to say where the images come from.
     */
    protected void bindMedia(Post post) {
        if (post.paragraphInfoList.size() > 0) {
            if (imageView != null) imageView.setVisibility(View.GONE);
            if (imageContainer != null) imageContainer.setVisibility(View.GONE);
            imageTextContainer.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            bodyText.setVisibility(View.GONE);
            imageTextContainer.setPost(post, null, null, null);
        } else {
            imageTextContainer.setVisibility(View.GONE);
            if (post.imageUrlList.size() > 0) {
                imageContainer.setVisibility(View.VISIBLE);
                imageContainer.setImageUrls(post.imageUrlList, post.isLocalData);
            } else if (!TextUtils.isEmpty(post.imageUrl)) {
                // only one image exist
                imageContainer.setVisibility(View.VISIBLE);
                imageContainer.setImageUrl(post.imageUrl, post.isLocalData);
            } else {
                if (imageView != null) imageView.setVisibility(View.GONE);
                if (imageContainer != null) imageContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The timestamp is in seconds. When converToString is true, it always formats as US clock
     * time, e.g. 13:05 gives "1 : 05 PM". When false, it uses that clock form only for times less
     * than 24 hours old and dateFormats[2] for older ones.
     */
    protected void bindTime(boolean converToString, int timeStamp) {
        if (timeText == null) return;

        long millis = timeStamp * 1000L;
        String timeStr = "";
        if (converToString) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h : mm a", Locale.US);
            timeStr = simpleDateFormat.format(new Date(millis));
        } else {
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int.
            if (System.currentTimeMillis() - millis < 24 * 60 * 60 * 1000) { // within one day
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h : mm a", Locale.US);
                timeStr = simpleDateFormat.format(new Date(millis));
            } else {
                timeStr = DeviceUtil.formatDateRes(context,
                        millis, PostConstants.dateFormats[2]);
            }
        }

        timeText.setText(timeStr);
    }
}
