/*
 * Shows a preview of one attachment from an AttachmentData, inflating a layout and showing only
 * the controls that suit its type: image, GIF, video, voice, music, to-do or sticker. This view
 * takes every button click and the checkbox change itself. It turns them into calls on three
 * optional listeners for moving, image actions and to-do actions, and it skips any listener that
 * is not set. The AttachmentData reference is kept, and rotation and setBitmap write the new
 * bitmap back into it, so getBitmap and the caller's object see the latest image. Listeners are
 * read only when an event happens, so they can be set after construction.
 */
package ui.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obletro.communication.R;
import com.obletro.communication.scene.send.AttachmentData;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import androidx.core.content.ContextCompat;

import app.util.BitmapUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import androidx.core.content.res.ResourcesCompat;

public class BitmapPreviewView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageView rotateButton, closeButton, previewImage, editButton, videoIcon, plusButton, minusButton, moveUpButton,
            moveDownButton, gifIcon, stickerPreview;
    private RelativeLayout rootLayout;
    private ViewGroup imageParent, todoParent;
    /**
     * The caller's object is stored as given, so changes made here are visible to the caller.
     */
    private AttachmentData attachmentData;
    private TextView todoText;
    private CheckBox todoCheckBox;
    private ImageButton voiceButton,musicButton, todoDeleteButton;
    private View editTooltip;
    private Context context;
    private MoveListener moveListener;
    /**
     * Despite its name, this listener also receives image clicks and zoom changes, not just close.
     */
    private ImageActionListener closeListener;
    private TodoListener todoListener;


    public interface TodoListener {
        void onTodoChecked(BitmapPreviewView attachView, boolean isChecked);

        void onTodoTextClick(BitmapPreviewView view);

        void onTodoDelete(BitmapPreviewView view);
    }

    public interface MoveListener {
        void onMove(BitmapPreviewView view, boolean isMoveUp);
    }

    /**
     * Zoom direction is passed as a flag: true for the plus button, false for minus.
     */
    public interface ImageActionListener {
        void onImageClick(BitmapPreviewView view);

        void onClose(BitmapPreviewView view);

        void onZoomChanged(BitmapPreviewView view, boolean isIncreaseZoom);
    }

    /**
     * The bitmap is shown only for GIF, video and plain image types; voice, music, to-do and
     * sticker ignore it.
     */
    public BitmapPreviewView(Context context, Bitmap bitmap, AttachmentData attachmentData) {
        super(context);
        this.context = context;
        initViews(bitmap, attachmentData);
    }

    private void initViews(Bitmap bitmap, AttachmentData attachmentData) {
        this.attachmentData = attachmentData;

        // With attachToRoot true, inflate returns the root passed in, so rootLayout is this view
        // and the lookups search its inflated children.
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_bitmap_preview, this, true);
        imageParent = rootLayout.findViewById(R.id.image_parent);
        todoParent = rootLayout.findViewById(R.id.todo_parent);
        todoCheckBox = rootLayout.findViewById(R.id.todoCheckBox);
        todoText = rootLayout.findViewById(R.id.todo_text);
        todoDeleteButton = rootLayout.findViewById(R.id.todo_delete_btn);
        rotateButton = rootLayout.findViewById(R.id.image_rotate);
        closeButton = rootLayout.findViewById(R.id.image_close);
        previewImage = rootLayout.findViewById(R.id.image_preview);
        editButton = rootLayout.findViewById(R.id.image_edit);
        plusButton = rootLayout.findViewById(R.id.image_plus);
        minusButton = rootLayout.findViewById(R.id.image_minus);
        stickerPreview = rootLayout.findViewById(R.id.sticker_preview);
        editTooltip = rootLayout.findViewById(R.id.edit_image_tooltip);
        gifIcon = rootLayout.findViewById(R.id.gif);
        videoIcon = rootLayout.findViewById(R.id.video);
        moveUpButton = rootLayout.findViewById(R.id.move_up);
        moveDownButton = rootLayout.findViewById(R.id.move_down);
        voiceButton = rootLayout.findViewById(R.id.voice_body);
        musicButton = rootLayout.findViewById(R.id.music_body);

        rotateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        moveUpButton.setOnClickListener(this);
        moveDownButton.setOnClickListener(this);
        todoDeleteButton.setOnClickListener(this);

        // Each type branch starts from the layout's default visibility. The final else treats any
        // other type as an editable still image.
        if (this.attachmentData.getType() == AttachmentData.AttachmentType.GIF) {
            gifIcon.setVisibility(VISIBLE);
            previewImage.setImageBitmap(bitmap);
            editButton.setVisibility(VISIBLE);
            minusButton.setVisibility(VISIBLE);
            plusButton.setVisibility(VISIBLE);
        } else if (this.attachmentData.getType() == AttachmentData.AttachmentType.VIDEO) {
            videoIcon.setVisibility(VISIBLE);
            previewImage.setImageBitmap(bitmap);
        } else if (this.attachmentData.getType() == AttachmentData.AttachmentType.VOICE) {
            voiceButton.setVisibility(VISIBLE);
            previewImage.setVisibility(GONE);
            rotateButton.setVisibility(GONE);
        } else if (this.attachmentData.getType() == AttachmentData.AttachmentType.MUSIC) {
            musicButton.setVisibility(VISIBLE);
            previewImage.setVisibility(GONE);
            rotateButton.setVisibility(GONE);
        } else if (this.attachmentData.getType() == AttachmentData.AttachmentType.TODO) {
            // The to-do type hides the whole image area and shows only the checkbox row.
            imageParent.setVisibility(GONE);
            todoParent.setVisibility(VISIBLE);
            todoText.setText(this.attachmentData.getTodoText());
            todoCheckBox.setChecked(this.attachmentData.isTodoChecked());
            // Styles the text to match the stored checked state before any user change.
            setTodoThruText(this.attachmentData.isTodoChecked());
            // Registering after setChecked keeps the initial state from firing onTodoChecked.
            todoCheckBox.setOnCheckedChangeListener(this);
            todoText.setOnClickListener(this);
        } else if (this.attachmentData.getType() == AttachmentData.AttachmentType.STICKER) {
            stickerPreview.setVisibility(VISIBLE);
            previewImage.setVisibility(GONE);
            rotateButton.setVisibility(GONE);

            // Stickers load from Firebase Storage under sticker/<name> rather than from the
            // bitmap.
            StorageReference storageReference = FirebaseStorage.getInstance().getReference().child("sticker").child(attachmentData.getStickerName());

            // A solid colour placeholder shows until the download ends. DATA caches the original
            // fetched bytes on disk.
            Glide
                    .with(getContext())
                    .load(storageReference)
                    .placeholder(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.blank_image_background)))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(stickerPreview);
            // Sticker previews get a fixed 140 dp width and a height that wraps the content.
            imageParent.setLayoutParams(new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(140), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            previewImage.setImageBitmap(bitmap);
            editButton.setVisibility(VISIBLE);
            minusButton.setVisibility(VISIBLE);
            plusButton.setVisibility(VISIBLE);
            previewImage.setOnClickListener(this);

            // The edit tooltip is shown only the first two times
            int count = PrefUtils.getInt(context, "SHOWCASE_PREF", "IS_SHOW_EDIT_IMAGE_GUIDE_COUNT", 0);
            // Tracing the counter: the first preview reads 0, shows the tooltip and stores 1; the
            // second reads 1 and stores 2; from the third on it reads 2 and the tooltip stays
            // hidden.
            if (count < 2) {
                editTooltip.setVisibility(VISIBLE);
                PrefUtils.putInt(context, "SHOWCASE_PREF", "IS_SHOW_EDIT_IMAGE_GUIDE_COUNT", count + 1);
            }
        }
    }

    /**
     * Each tap adds 90 degrees to the stored bitmap, so four taps return it to its starting
     * orientation.
     */
    private void rotateImage() {
        Bitmap rotatedBitmap = BitmapUtils.rotate(this.attachmentData.getBitmap(), 90);
        this.attachmentData.setBitmap(rotatedBitmap);
        previewImage.setImageBitmap(rotatedBitmap);
    }

    public void hideEditTooltip() {
        editTooltip.setVisibility(GONE);
    }

    /**
     * Replaces the bitmap in both the attachment data and the preview.
     */
    public void setBitmap(Bitmap bitmap) {
        this.attachmentData.setBitmap(bitmap);
        previewImage.setImageBitmap(bitmap);
    }

    public AttachmentData getAttachFiledata() {
        return this.attachmentData;
    }

    /**
     * Reads through the attachment data, so it reflects any rotation or setBitmap.
     */
    public Bitmap getBitmap() {
        return this.attachmentData.getBitmap();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the to-do checkbox is registered, but the id check keeps other buttons from being
        // reported.
        if (buttonView.getId() == R.id.todoCheckBox) {
            if (todoListener != null) {
                todoListener.onTodoChecked(this, isChecked);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, and a click with no matching listener set does
        // nothing.
        if (v.getId() == R.id.image_rotate) {
            rotateImage();
        } else if (v.getId() == R.id.image_close) {
            if (closeListener != null) {
                closeListener.onClose(this);
            }
        } else if (v.getId() == R.id.move_up) {
            if (moveListener != null) {
                moveListener.onMove(this, true);
            }
        } else if (v.getId() == R.id.move_down) {
            if (moveListener != null) {
                moveListener.onMove(this, false);
            }
        } else if (v.getId() == R.id.image_edit || v.getId() == R.id.image_preview) {
            if (this.closeListener != null) {
                this.closeListener.onImageClick(this);
            }
        } else if (v.getId() == R.id.todo_text) {
            if (todoListener != null) {
                todoListener.onTodoTextClick(this);
            }
        } else if (v.getId() == R.id.todo_delete_btn) {
            if (todoListener != null) {
                todoListener.onTodoDelete(this);
            }
        } else if (v.getId() == R.id.image_minus) {
            if (closeListener != null) {
                closeListener.onZoomChanged(this, false);
            }
        } else if (v.getId() == R.id.image_plus) {
            if (closeListener != null) {
                closeListener.onZoomChanged(this, true);
            }
        }
    }

    public void setMoveDownVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the layout closes the gap left by the button.
        moveDownButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setMoveUpVisible(boolean isVisible) {
        moveUpButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setOnAttachMoveClickListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setOnImageCloseClickListener(ImageActionListener imageActionListener) {
        this.closeListener = imageActionListener;
    }

    /**
     * Receives check changes, text taps and delete taps for to-do attachments.
     */
    public void setOnTodoListener(TodoListener listener) {
        this.todoListener = listener;
    }

    /**
     * Changes only the shown text; the attachment data's to-do text is not updated here.
     */
    public void setTodoText(String todoText) {
        this.todoText.setText(todoText);
    }

    /**
     * Checked items get strike-through and the hint colour, unchecked ones the primary text
     * colour.
     */
    public void setTodoThruText(boolean isThruText) {
        if (isThruText) {
            todoText.setPaintFlags(todoText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            todoText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.input_text_hint_color, getContext().getTheme()));
        } else {
            // Masking with the inverse clears only the strike-through bit, so other paint flags
            // such as underline stay set.
            todoText.setPaintFlags(todoText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            todoText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.primary_text, getContext().getTheme()));
        }
    }
}
