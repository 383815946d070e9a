/*
 * Builds one editor row that holds an attachment preview above its own caption field. The preview
 * view is moved in from its current parent in one of two ways. addAttachmentWithStyle styles the
 * caption to match an existing EditText. bindAttachment restores the caption's font, style, size,
 * gravity, color and width percent from a SyncRecord's stored fields. One of the methods that
 * stores the preview must run before setGravity, because setGravity edits that preview's layout
 * params.
 */
package app.editor.attach;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obletro.communication.R;
import com.obletro.communication.common.customview.CursorWatcherEditText;

import app.post.FontType;
import app.util.CommonUtils;
import model.SyncRecord;
import ui.preview.BitmapPreviewView;

public class AttachEditorChild extends LinearLayout {
    private final ViewGroup previewHolder;
    private final CursorWatcherEditText childEditText;
    public String caption = "";
    private BitmapPreviewView attachFilePreview;

    public AttachEditorChild(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_post_editor_child, this, false);
        addView(view);

        previewHolder = view.findViewById(R.id.attach_preview_holder);
        childEditText = view.findViewById(R.id.editText);
    }

    /**
     * Sets the preview width to a percent of this row's measured width, computed as fullWidth - (1
     * - percent/100) * fullWidth. Example: a 1000 px row at 60 gives 1000 - 0.4 * 1000 = 600 px.
     * The row must already be measured, because its measured width is 0 before layout.
     */
    private void applyWidthPercent(BitmapPreviewView view, float percent) {
        int fullWidth = getMeasuredWidth();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        float diffPercent = (1f - percent / 100f);
        layoutParams.width = (int) (fullWidth - diffPercent * fullWidth);
        view.setLayoutParams(layoutParams);
    }

    /**
     * while creating editor, at the time copying values from parent's editText
     */
    public void addAttachmentWithStyle(BitmapPreviewView view, EditText editText, TextWatcher textWatcher) {
        // The old container is emptied of all its children, not just this view, before the view is
        // added here, because a view can have only one parent.
        attachFilePreview = view;
        if (view.getParent() != null) {
            ViewGroup previewContainer = (ViewGroup) view.getParent();
            previewContainer.removeAllViews();
        }
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The preview's alignment and the caption's size, gravity, color and typeface are copied
        // from the source EditText. The size is passed in pixels because getTextSize returns
        // pixels.
        param.gravity = editText.getGravity();
        previewHolder.addView(view, param);
        childEditText.setHint(R.string.insertTextInPhotoHint);
        childEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
        childEditText.setGravity(editText.getGravity());
        childEditText.setTextColor(editText.getCurrentTextColor());
        childEditText.setTypeface(editText.getTypeface());

        // The caller's watcher is added alongside any watchers already on the caption field.
        childEditText.addTextChangedListener(textWatcher);
    }

    public void bindAttachment(BitmapPreviewView view, SyncRecord syncRecord, TextWatcher textWatcher) {
        attachFilePreview = view;
        if (view.getParent() != null) {
            ViewGroup previewContainer = (ViewGroup) view.getParent();
            previewContainer.removeAllViews();
        }

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Record fields are reused for styling: order holds the gravity, pinned and enabled the
        // italic and bold flags, title the font name, level the size in dp, count the text color
        // and version the width percent.
        param.gravity = CommonUtils.getGravityFlag(syncRecord.order);
        previewHolder.addView(view, param);
        childEditText.setHint(R.string.insertTextInPhotoHint);

        childEditText.addTextChangedListener(textWatcher);

        // pinned maps to italic and enabled to bold; both true gives BOLD_ITALIC, and neither
        // gives NORMAL.
        int styleFlag = Typeface.NORMAL;
        if (syncRecord.pinned && syncRecord.enabled) {
            styleFlag = Typeface.BOLD_ITALIC;
        } else if (syncRecord.pinned) {
            styleFlag = Typeface.ITALIC;
        } else if (syncRecord.enabled) {
            styleFlag = Typeface.BOLD;
        }

        try {
            FontType fontType = FontType.DEFAULT;
            // An empty title, or one that is not the name of a FontType constant, falls back to
            // DEFAULT. The outer catch handles an IllegalArgumentException thrown by the typeface
            // lookup itself.
            if (!TextUtils.isEmpty(syncRecord.title)) {
                try {
                    fontType = FontType.valueOf(syncRecord.title);
                } catch (IllegalArgumentException e) {
                }
            }
            childEditText.setTypeface(CommonUtils.getTypeface(fontType), styleFlag);
        } catch (IllegalArgumentException e) {
            childEditText.setTypeface(CommonUtils.getTypeface(FontType.DEFAULT), styleFlag);
        }


        // A level of 0 or less means no size was stored, so the caption uses 20 dp.
        if (syncRecord.level > 0) {
            childEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, syncRecord.level);
        } else {
            // default value
            childEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
        childEditText.setGravity(CommonUtils.getGravityFlag(syncRecord.order));
        // A color of 0, or one exactly equal to the default black text color, is shown in the
        // theme's primary text color, so a stored default follows the current theme.
        if (syncRecord.count == 0 || syncRecord.count == getContext().getResources().getColor(R.color.default_black_text)) {
            childEditText.setTextColor(getResources().getColor(R.color.primary_text));
        } else {
            childEditText.setTextColor(syncRecord.count);
        }

        // A version of 0 counts as 100 percent, which needs no change because the preview keeps
        // wrap_content. Any other percent is applied after a 100 ms delay, which gives layout time
        // to measure the row that applyWidthPercent reads.
        int widthPercent = (syncRecord.version == 0) ? 100 : syncRecord.version;
        if (widthPercent != 100) {
            new Handler().postDelayed(() -> applyWidthPercent(view, widthPercent), 100);
        }

        // The resolved percent is stored on the preview's attachment data even when it is the
        // default 100.
        view.getAttachFiledata().setWidthPercent(widthPercent);
    }

    /**
     * Unlike the bind methods, this detaches only this view from its old parent. It then clears
     * this row's holder before adding the view.
     */
    public void replaceAttachPreview(BitmapPreviewView view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        previewHolder.removeAllViews();
        previewHolder.addView(view);
        attachFilePreview = view;
    }

    public BitmapPreviewView getAttachFilePreview() {
        return attachFilePreview;
    }

    public CursorWatcherEditText getChildEditText() {
        return childEditText;
    }

    /**
     * Aligns the caption and the preview together. attachFilePreview must already be set and carry
     * FrameLayout params, as the two bind methods give it.
     */
    @Override
    public void setGravity(int gravity) {
        childEditText.setGravity(gravity);

        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) attachFilePreview.getLayoutParams();
        param.gravity = gravity;
        attachFilePreview.setLayoutParams(param);
    }
}
