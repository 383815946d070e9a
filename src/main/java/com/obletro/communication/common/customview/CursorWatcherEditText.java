package com.obletro.communication.common.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field of the post editor that tells a listener where its cursor moves, so the editor
 * knows which field and position the menu's inserts go to.
 */
public class CursorWatcherEditText extends AppCompatEditText {
    public interface OnCursorChangedListener {
        void onCursorChanged(CursorWatcherEditText view, int selStart, int selEnd);
    }

    private OnCursorChangedListener cursorChangedListener;

    public CursorWatcherEditText(Context context) {
        super(context);
    }

    public CursorWatcherEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCursorChangedListener(OnCursorChangedListener listener) {
        cursorChangedListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (cursorChangedListener != null) {
            cursorChangedListener.onCursorChanged(this, selStart, selEnd);
        }
    }
}
