/*
 * A clickable span that draws its text in the hashtag color. On a click it plays the click sound
 * and passes the text the span covers to an optional listener.
 */
package app.hashtag;

import android.content.Context;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.TextView;

import com.obletro.communication.R;

public class HashtagSpan extends ClickableSpan {
    Context context;
    TextPaint paint;
    private OnHashtagClickListener listener;

    public HashtagSpan(Context context, OnHashtagClickListener clickListener) {
        super();
        this.context = context;
        this.listener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        // The widget must be a TextView whose text is Spanned and still holds this span; otherwise
        // the casts fail, or getSpanStart returns -1 and subSequence throws.
        Spanned s = (Spanned) ((TextView) widget).getText();
        String tag = s.subSequence(s.getSpanStart(this), s.getSpanEnd(this)) + "";

        widget.playSoundEffect(SoundEffectConstants.CLICK);

        if(listener != null)
            listener.onHashtagClick(widget, tag);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        paint = ds;
        ds.setColor(context.getResources().getColor(R.color.hashtag_color));
    }

    /**
     * Receives the clicked view and the span's text exactly as shown, so any leading # the span
     * covers is included.
     */
    public interface OnHashtagClickListener {
        void onHashtagClick(View widget, String tag);
    }
}
