/*
 * Lays out a vertical post editor whose child 0 is the leading text field and whose later children
 * are all AttachEditorChild rows, each with its own caption field. Focus listeners set by
 * watchFocus keep currentEditText on the last focused field: addAttachment inserts new rows after
 * it, and onClose resets it. writeBody flattens every field into post.body plus one SyncRecord per
 * row, and readBody splits a stored body back apart using those records' ids. toBodyText and
 * fromBodyText convert a field's spans to and from HTML or escaped text, while the preview
 * callbacks close, reorder, resize or open rows.
 */
package com.obletro.communication.common.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.send.AttachmentData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.account.PostActionHandler;
import app.editor.attach.AttachEditorChild;
import app.post.PostConstants;
import app.util.BitmapUtils;
import model.SyncRecord;
import ui.preview.BitmapPreviewView;

/**
 * The post editor's body: a leading text field, then one AttachEditorChild row per attachment,
 * each with its caption field. The body is stored as the leading text followed by "\n" and each
 * caption, and each attachment becomes a paragraph record whose id is its caption's offset in the
 * body, url its type name and label its stored file name.
 */
public class PostEditorContainer extends LinearLayout implements BitmapPreviewView.ImageActionListener,
        BitmapPreviewView.MoveListener {
    /**
     * Always child 0; getAttachChildren and onMove rely on this by treating indexes from 1 upward
     * as rows.
     */
    private final CursorWatcherEditText mainEditText;
    /**
     * Starts as mainEditText and is reset to it when the row holding it is closed.
     */
    private CursorWatcherEditText currentEditText;
    /**
     * Kept so rows added later get the same watcher; rows added before setTextWatcher is called
     * get null.
     */
    private TextWatcher textWatcher;
    /**
     * watchFocus installs whatever value this has at that moment, so rows added before
     * setOnCursorChangedListener keep a null listener.
     */
    private CursorWatcherEditText.OnCursorChangedListener cursorChangedListener;

    public PostEditorContainer(Context context) {
        this(context, null);
    }

    public PostEditorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mainEditText = new CursorWatcherEditText(context);
        mainEditText.setHint(R.string.insertTextHint);
        mainEditText.setBackground(null);
        addView(mainEditText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The cursor listener is still null here; setOnCursorChangedListener installs it on
        // mainEditText directly later.
        watchFocus(mainEditText);
        currentEditText = mainEditText;
    }

    /**
     * Replaces any focus listener the field had, and copies the current cursorChangedListener onto
     * it, so call it after that listener is set.
     */
    private void watchFocus(CursorWatcherEditText editText) {
        editText.setOnCursorChangedListener(cursorChangedListener);
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                currentEditText = (CursorWatcherEditText) v;
            }
        });
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
        // Only the leading field gets the watcher here; rows that already exist are not updated,
        // so set it before adding rows.
        mainEditText.addTextChangedListener(textWatcher);
    }

    public void setOnCursorChangedListener(CursorWatcherEditText.OnCursorChangedListener listener) {
        cursorChangedListener = listener;
        // As with the text watcher, rows that already exist keep their old cursor listener.
        mainEditText.setOnCursorChangedListener(listener);
    }

    public CursorWatcherEditText getMainEditText() {
        return mainEditText;
    }

    /** The field that last had focus, where inserts and mark styles go. */
    public CursorWatcherEditText getCurrentEditText() {
        return currentEditText;
    }

    /**
     * Leading field first, then captions in row order, matching the order writeBody joins them.
     */
    public List<EditText> getEditTexts() {
        List<EditText> fields = new ArrayList<>();
        fields.add(mainEditText);
        for (AttachEditorChild child : getAttachChildren()) {
            fields.add(child.getChildEditText());
        }
        return fields;
    }

    public List<AttachEditorChild> getAttachChildren() {
        List<AttachEditorChild> children = new ArrayList<>();
        // Starts at 1 to skip the leading field; the cast assumes every other child is an
        // AttachEditorChild.
        for (int i = 1; i < getChildCount(); i++) {
            children.add((AttachEditorChild) getChildAt(i));
        }
        return children;
    }

    public List<AttachmentData> getAttachments() {
        List<AttachmentData> items = new ArrayList<>();
        for (AttachEditorChild child : getAttachChildren()) {
            items.add(child.getAttachFilePreview().getAttachFiledata());
        }
        return items;
    }

    /** Adds a row for the attachment after the row being edited, styled like the leading field. */
    public void addAttachment(AttachmentData data) {
        AttachEditorChild child = new AttachEditorChild(getContext());
        // Default 1 puts the row first, right after the leading field, when the leading field has
        // focus. Example: rows at indexes 1–3 with focus in the row at 2 gives index 3, so the new
        // row lands between the old 2 and 3.
        int index = 1;
        for (AttachEditorChild row : getAttachChildren()) {
            if (row.getChildEditText() == currentEditText) {
                index = indexOfChild(row) + 1;
            }
        }
        addView(child, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        child.addAttachmentWithStyle(createPreview(data), mainEditText, textWatcher);
        // Done after the row is built so its caption field reports focus and cursor moves like the
        // others.
        watchFocus(child.getChildEditText());
    }

    private BitmapPreviewView createPreview(AttachmentData data) {
        // Registers this container for close and move; zoom and image taps also arrive here
        // through the ImageActionListener callbacks.
        BitmapPreviewView preview = new BitmapPreviewView(getContext(), data.getBitmap(), data);
        preview.setOnImageCloseClickListener(this);
        preview.setOnAttachMoveClickListener(this);
        return preview;
    }

    /**
     * Touches only the fields that exist now; rows added afterwards are not changed by this call.
     */
    public void applyStyle(Typeface typeface, int style, int sizeDp, int gravity, int color) {
        for (EditText field : getEditTexts()) {
            field.setTypeface(typeface, style);
            field.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
            field.setGravity(gravity);
            field.setTextColor(color);
        }
    }

    /**
     * Counts only the typed characters; the "\n" separators and the HTML escaping that writeBody
     * adds are not included.
     */
    public int getTextLength() {
        int length = 0;
        for (EditText field : getEditTexts()) {
            length += field.length();
        }
        return length;
    }

    /**
     * Writes body and paragraphInfoList into the post. Attachments must carry their stored file
     * names, which PostSenderBase.startSending gives them.
     */
    public void writeBody(Post post) {
        // Example: leading "Hi" and one plain caption "cap". The body becomes "Hi", then "Hi\n"
        // (length 3), so the record id is 3, and the final body is "Hi\ncap". Ids are offsets in
        // this stored text, not in the editor's text.
        StringBuilder body = new StringBuilder(toBodyText(mainEditText.getText()));
        // Both lists are replaced, so entries from an earlier write are dropped.
        post.paragraphInfoList = new ArrayList<>();
        post.imageUrlList = new ArrayList<>();
        for (AttachEditorChild child : getAttachChildren()) {
            body.append('\n');
            AttachmentData data = child.getAttachFilePreview().getAttachFiledata();
            String type = data.getType().toString();
            // id is the body length just after the '\n', which is where this caption starts. The
            // style fields come from the post itself and are the same for every record.
            post.paragraphInfoList.add(new SyncRecord(body.length(), post.isTextBold, post.fontFormat, post.isTextItalic,
                    post.textColorInt, post.textAlign, post.fontSize, type, data.getFileName(), 0L, "", false,
                    data.getWidthPercent()));
            // Only IMAGE attachments are listed in imageUrlList; other types appear only in
            // paragraphInfoList.
            if (data.getType() == AttachmentData.AttachmentType.IMAGE) {
                post.imageUrlList.add(data.getFileName());
            }
            body.append(toBodyText(child.getChildEditText().getText()));
        }
        post.body = body.toString();
    }

    /**
     * Lines with mark styles are kept as HTML, which the post readers pass through Html.fromHtml;
     * plain lines are stored HTML-escaped so they read back as typed.
     */
    private static String toBodyText(Spanned text) {
        // The limit -1 keeps trailing empty lines, so "a\n" splits into "a" and "" and the final
        // newline is rebuilt.
        String[] lines = text.toString().split("\n", -1);
        StringBuilder result = new StringBuilder();
        int start = 0;
        for (int i = 0; i < lines.length; i++) {
            // start tracks each line's offset in text, so the subsequence keeps that line's spans.
            Spanned line = (Spanned) text.subSequence(start, start + lines[i].length());
            boolean marked = false;
            // One mark span anywhere in the line is enough to store the whole line as HTML.
            for (Object span : line.getSpans(0, line.length(), CharacterStyle.class)) {
                marked |= isMark(span);
            }
            if (marked) {
                String html = Html.toHtml(line, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).trim();
                // Html.toHtml wraps the line in a paragraph tag. The regex strips the opening tag
                // and the closing "</p>" so only inline markup such as "<b>Hi</b>" remains.
                result.append(html.replaceAll("^<p[^>]*>|</p>$", ""));
            } else {
                result.append(escapePlain(lines[i]));
            }
            if (i < lines.length - 1) {
                result.append('\n');
            }
            // The +1 skips the newline that split removed.
            start += lines[i].length() + 1;
        }
        return result.toString();
    }

    private static String escapePlain(String line) {
        // "&" is escaped first so the entities added after it are not escaped again. The
        // lookbehind turns a space into &nbsp; only at the start of the line or after another
        // space: "a  b" becomes "a &nbsp;b", and "  x" becomes "&nbsp;&nbsp;x".
        return line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replaceAll("(?<![^ ]) ", "&nbsp;");
    }

    /**
     * Fills the fields from a stored post: the leading text, then one row per paragraph whose
     * attachment is given by loader (null skips the paragraph).
     */
    public void readBody(Post post, AttachmentLoader loader) {
        // post.paragraphInfoList must not be null; an empty list makes the whole body the leading
        // text.
        String body = post.body == null ? "" : post.body;
        List<SyncRecord> paragraphs = post.paragraphInfoList;
        // Subtracting 1 drops the '\n' that writeBody put before the first caption; Math.max keeps
        // an id of 0 from giving -1.
        int leadEnd = paragraphs.isEmpty() ? body.length() : Math.max(0, paragraphs.get(0).id - 1);
        mainEditText.setText(fromBodyText(body.substring(0, Math.min(leadEnd, body.length()))));
        for (int i = 0; i < paragraphs.size(); i++) {
            SyncRecord record = paragraphs.get(i);
            // A caption ends one character before the next record's id, or at the body's end for
            // the last record.
            int end = i + 1 < paragraphs.size() ? paragraphs.get(i + 1).id - 1 : body.length();
            // Ids that are out of order or past the body give an empty caption instead of an
            // exception.
            String caption = record.id <= end && end <= body.length() ? body.substring(record.id, end) : "";
            AttachmentData data = loader.load(record);
            // The skipped paragraph's caption is not placed in any field.
            if (data == null) {
                continue;
            }
            // Restores the stored file name so the next writeBody writes the same label.
            data.setFileName(record.label);
            AttachEditorChild child = new AttachEditorChild(getContext());
            // Rows are appended in record order, not after the focused field as addAttachment
            // does.
            addView(child, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            child.bindAttachment(createPreview(data), record, textWatcher);
            child.getChildEditText().setText(fromBodyText(caption));
            watchFocus(child.getChildEditText());
        }
    }

    /** The spans the editor's mark style menu sets. */
    public static boolean isMark(Object span) {
        return span instanceof StyleSpan || span instanceof UnderlineSpan || span instanceof StrikethroughSpan
                || span instanceof ForegroundColorSpan || span instanceof BackgroundColorSpan;
    }

    private static CharSequence fromBodyText(String text) {
        // Only text holding "<" or "&" is parsed as HTML; anything else is set as typed. Newlines
        // become <br> first because fromHtml treats them as whitespace: "a\n&amp;" reads back as
        // "a", a line break, then "&".
        return text.contains("<") || text.contains("&")
                ? Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY) : text;
    }

    /**
     * Returns the attachment for a stored paragraph, or null to leave that paragraph out.
     */
    public interface AttachmentLoader {
        AttachmentData load(SyncRecord paragraph);
    }

    /** Removes the row; its caption joins the field above. */
    @Override
    public void onClose(BitmapPreviewView view) {
        // findRow throws if the preview belongs to no row.
        AttachEditorChild child = findRow(view);
        int index = indexOfChild(child);
        // Index 1 is the first row, so its caption merges into the leading field.
        EditText above = index == 1 ? mainEditText : ((AttachEditorChild) getChildAt(index - 1)).getChildEditText();
        CharSequence caption = child.getChildEditText().getText();
        if (!TextUtils.isEmpty(caption)) {
            // The newline is added only when the field above has text, so an empty field gets the
            // caption without a blank first line.
            above.append(above.length() > 0 ? "\n" : "");
            above.append(caption);
        }
        // Keeps getCurrentEditText from returning a field that is no longer in the view.
        if (currentEditText == child.getChildEditText()) {
            currentEditText = mainEditText;
        }
        removeView(child);
    }

    @Override
    public void onMove(BitmapPreviewView view, boolean isMoveUp) {
        AttachEditorChild child = findRow(view);
        int index = indexOfChild(child);
        int target = isMoveUp ? index - 1 : index + 1;
        // Index 0 is the leading field, so the first row cannot move up and the last row cannot
        // move down.
        if (target < 1 || target >= getChildCount()) {
            return;
        }
        removeView(child);
        // Removing first shifts the later children. Example: [main, A, B] with A moved down gives
        // target 2; after removal the list is [main, B], and adding at 2 gives [main, B, A].
        addView(child, target);
    }

    /** Steps the attachment's width by 10 percent, between 30 and 100. */
    @Override
    public void onZoomChanged(BitmapPreviewView view, boolean isIncreaseZoom) {
        AttachmentData data = view.getAttachFiledata();
        // Clamps to 30–100: 95 + 10 gives 100, and 35 − 10 gives 30.
        int percent = Math.max(30, Math.min(100, data.getWidthPercent() + (isIncreaseZoom ? 10 : -10)));
        data.setWidthPercent(percent);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // 100 means WRAP_CONTENT; any other value is that share of the container's current width,
        // e.g. 1000 px × 70 / 100 = 700 px.
        params.width = percent == 100 ? ViewGroup.LayoutParams.WRAP_CONTENT : getWidth() * percent / 100;
        view.setLayoutParams(params);
    }

    /** The edit button and a tap on the photo open it in the photo viewer, from a copy in the temp folder. */
    @Override
    public void onImageClick(BitmapPreviewView view) {
        // Each tap reuses and overwrites this one file.
        File file = new File(PostConstants.tempPath, "preview.jpg");
        // Creates the temp folder if it does not exist yet.
        file.getParentFile().mkdirs();
        if (BitmapUtils.saveAsWebp(view.getAttachFiledata().getBitmap(), file)) {
            // Runs only when the save reported success, and the cast requires the context to be an
            // Activity.
            new PostActionHandler((Activity) getContext()).openPhotoViewer(new ArrayList<>(Collections.singletonList(Uri.fromFile(file))), 0);
        }
    }

    /**
     * Matches by reference, not by attachment data.
     */
    private AttachEditorChild findRow(BitmapPreviewView view) {
        for (AttachEditorChild child : getAttachChildren()) {
            if (child.getAttachFilePreview() == view) {
                return child;
            }
        }
        throw new IllegalArgumentException("preview is not in the editor");
    }
}
