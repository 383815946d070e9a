/*
 * Runs the bottom menu of the post editor. It finds the menu views inside a root view and shows or
 * hides the text-style, marked-text, attachment, add-image and sticker panels. It turns taps into
 * calls on a PostMenuListener that the host supplies. bindViews must run before anything else,
 * because every other method reads the view fields it fills. Panel state lives only in each view's
 * visibility: the click handler keeps the add-image, attachment and sticker panels from showing
 * together, and the visibility setters keep the text-style and marked-text panels apart. When the
 * menu slides in, showPostMenu uses stored preferences and the launch intent to pick at most one
 * onboarding step, then reports the result through onGuideFinished.
 */
package app.post.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import app.colorpicker.BackgroundColorPickerPopup;
import app.colorpicker2.ColorPickerPopup;
import app.database.DiaryDatabase;
import app.font.FontListAdapter;
import app.guide.GuideType;
import app.hashtag.HashtagCount;
import app.post.FontType;
import app.post.PostConstants;
import app.user.UserManager;
import app.util.CommonUtils;
import app.util.DeviceUtil;
import app.util.PrefUtils;
import config.RemoteConfigManager;
import ui.sticker.StickerListFragment;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Sticker;
import com.obletro.communication.common.view.StickerAttachView;
import com.obletro.communication.scene.payment.PaymentActivity;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

/**
 * One instance serves one editor screen. The host constructs it, calls bindViews, then
 * setMenuListener. The instance registers itself as the click, long-click and sticker listener of
 * the views it binds. Some paths call the listener without a null check, including the category
 * showcase tap and the photo and location branches of showPostMenu. So the listener must be set
 * before showPostMenu or any showcase can run.
 */
public class PostMenuController implements View.OnClickListener, View.OnLongClickListener, StickerListFragment.StickerSelectListener {
    // attachment
    ImageButton attachmentButton;
    ViewGroup attachHolder;
    View insertImageButton;
    View insertImageByOtherButton;
    View takePhotoButton;
    ViewGroup markStyleHolder;
    View insertLocationButton;
    View insertMusicButton;
    View insertVideoButton;
    View insertTimeButton;
    View categoryButton;

    // font style
    ViewGroup textStyleHolder;
    ImageButton textBoldButton;
    ImageButton textItalicButton;
    ImageButton textAlignButton;
    TextView fontFormatLabel;
    TextView fontSizeLabel;
    ImageButton fontColorButton;

    // sticker
    StickerAttachView stickerHolder;

    // add image
    ViewGroup addImageHolder;
    ImageButton addPhotoButton;
    View directPhotoButton;
    View recommendPhotoButton;

    /**
     * This is the container that hidePostMenu and showPostMenu slide vertically. Its translationY
     * is 0 while it is fully on screen.
     */
    ViewGroup postMenuHolder;
    // hashtag and voice
    ImageButton insertHashtagButton;
    View newVoiceButton;

    View colorStatusView;
    ImageView textFormatIcon;
    View textFormatButton;
    ImageView stickerIcon;
    ImageButton drawingButton;

    /**
     * These are the marked-text buttons. Each of their actions in onClick first passes through
     * requirePremium.
     */
    View markFontColorButton;
    View markItalicButton;
    View markBoldButton;
    View markUnderlineButton;
    View markStrikeButton;
    View markEraserButton;
    View markBackgroundColorButton;

    /**
     * Index into PostConstants.alignIcons for the current alignment. cycleTextAlign keeps it in
     * 0..2, and applyTextStyle resets it from the EditText's gravity.
     */
    private int alignIndex;
    private ViewGroup rootView;
    private final Activity activity;

    private PostMenuListener menuListener;
    /**
     * Holds the last long-click hint so the next one can cancel it instead of queueing behind it.
     */
    private Toast toast;

    /**
     * Set when the font-format showcase target is tapped. The font dialog's dismiss listener then
     * shows the photo guide once and clears this flag.
     */
    private boolean photoGuidePending;

    /**
     * Only stores the references. No view lookup happens here, so bindViews is still required
     * before use.
     */
    public PostMenuController(Activity activity, ViewGroup rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void setMenuListener(PostMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * alignIndex must be a valid index into PostConstants.alignIcons, or the array read throws.
     * Unlike cycleTextAlign, this setter does not tell the listener.
     */
    public void setAlignIndex(int alignIndex) {
        this.alignIndex = alignIndex;
        textAlignButton.setImageResource(PostConstants.alignIcons[alignIndex]);
    }

    /**
     * Paints the small swatch that mirrors the current text color. showColorPicker and
     * applyTextStyle also write to this view.
     */
    public void setStatusColor(int color) {
        colorStatusView.setBackgroundColor(color);
    }

    /**
     * Showing always sets the highlighted camera icon. Hiding swaps the icon back only if the
     * panel was visible, so repeated hide calls change nothing. Other panels are not closed here;
     * onClick does that.
     */
    public void setAddImageVisible(boolean visible) {
        if (visible) {
            addImageHolder.setVisibility(View.VISIBLE);
            addPhotoButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_camera_primary_vector));
        } else {
            if (addImageHolder.getVisibility() == View.VISIBLE) {
                addImageHolder.setVisibility(View.GONE);
                addPhotoButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_camera_vector));
            }
        }
    }

    /**
     * Same pattern as the add-image panel: hiding restores the plain emoticon icon only when the
     * holder was visible.
     */
    public void setStickerVisible(boolean visible) {
        if (visible) {
            stickerHolder.setVisibility(View.VISIBLE);
            stickerIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_emoticon_primary_vector));
        } else {
            if (stickerHolder.getVisibility() == View.VISIBLE) {
                stickerHolder.setVisibility(View.GONE);
                stickerIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_emoticon_secondary_vector));
            }
        }
    }

    /**
     * Showing also hides the soft keyboard. For the add-image and sticker panels, onClick hides
     * the keyboard instead.
     */
    public void setAttachmentVisible(boolean visible) {
        if (visible) {
            attachHolder.setVisibility(View.VISIBLE);
            attachmentButton.setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.ic_attachment_primary_vector));
            DeviceUtil.hideKeyboard(activity);
        } else {
            if (attachHolder.getVisibility() == View.VISIBLE) {
                attachHolder.setVisibility(View.GONE);
                attachmentButton.setImageDrawable(ContextCompat.getDrawable(activity,
                        R.drawable.ic_attachment_vector));
            }
        }
    }

    /**
     * Returns early when the panel is already in the requested state. Showing closes the
     * text-style panel, and setTextStyleVisible(true) closes this one, so the two never show
     * together.
     */
    public void setMarkStyleVisible(boolean visible) {
        if (visible) {
            if (markStyleHolder.getVisibility() == View.VISIBLE)
                return;

            markStyleHolder.setVisibility(View.VISIBLE);
            setTextStyleVisible(false);
        } else {
            if (markStyleHolder.getVisibility() == View.GONE)
                return;

            markStyleHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding also pushes the holder down by twice the btn_fab_size dimension. A later showPostMenu
     * animates translationY back to 0, so the menu slides in from below. Showing through this
     * method sets no translation, so the holder keeps whatever offset it had.
     */
    public void setPostMenuVisible(boolean visible) {
        if (visible) {
            postMenuHolder.setVisibility(View.VISIBLE);
        } else {
            postMenuHolder.setVisibility(View.GONE);
            postMenuHolder.setTranslationY(activity.getResources().getDimensionPixelOffset(R.dimen.btn_fab_size) * 2);
        }
    }

    /**
     * Unlike the other panel setters, both branches always write the visibility and icon, with no
     * early return.
     */
    public void setTextStyleVisible(boolean visible) {
        if (visible) {
            textStyleHolder.setVisibility(View.VISIBLE);
            textFormatIcon.setImageDrawable(ContextCompat.getDrawable(activity,
                    R.drawable.ic_text_format_primary_vector));

            // hide others
            markStyleHolder.setVisibility(View.GONE);
        } else {
            textStyleHolder.setVisibility(View.GONE);
            textFormatIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_text_format_vector));
        }
    }

    /**
     * The flag is written before anything is shown, so showPostMenu will not offer this guide
     * again even if it is dismissed. The onTargetClick callback requests the category insert.
     */
    public void showCategoryShowcase() {
        PrefUtils.putBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_ADD_CATEGORY_GUIDE",
                true);
        // Anchored to the category button. The look, with radius 40, an 80% primary-color outer
        // circle, 20 sp white title and a tinted target, is shared by every showcase here.
        TapTargetView.showFor(activity,
                TapTarget.forView(categoryButton, activity.getText(R.string.guideCategory))
                        .targetRadius(40)
                        .outerCircleColorInt(CommonUtils.getPrimaryColor(activity))
                        .outerCircleAlpha(0.80f)
                        .titleTextSize(20)
                        .textColor(R.color.white)
                        .cancelable(true)
                        .tintTarget(true),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        // Called without a null check, so a tap before setMenuListener throws.
                        menuListener.insertCategory();
                    }
                });
    }

    /**
     * Unlike the other showcases, this one writes no pref flag. The onTargetClick callback opens the
     * text-style panel, schedules the font dialog, and marks the photo guide as pending.
     */
    public void showFontFormatShowcase() {
        // Marked cancelable(false), so tapping outside does not close it and the user has to tap
        // the target. The empty onTargetDismissed override adds no behavior.
        TapTargetView.showFor(activity,
                TapTarget.forView(textFormatButton, activity.getText(R.string.showcaseFontFormat))
                        .targetRadius(40)
                        .outerCircleColorInt(CommonUtils.getPrimaryColor(activity))
                        .outerCircleAlpha(0.80f)
                        .titleTextSize(20)
                        .textColor(R.color.white)
                        .cancelable(false)
                        .tintTarget(true),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        setTextStyleVisible(true);
                        // Waits 400 ms before opening the font list. Observable.timer emits on
                        // RxJava's computation scheduler by default, so observeOn moves the
                        // callback to the main thread, where views and popups may be touched.
                        Observable.timer(400, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> showFontFormatDialog());
                        // The flag is set as soon as the target is tapped, before the delayed font
                        // dialog opens. That dialog's dismiss listener reads it, so the photo
                        // guide follows whichever way the font list closes.
                        photoGuidePending = true;
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView targetView, boolean tappedTarget) {
                    }
                });
    }

    /**
     * The flag is stored first, so showPostMenu offers this guide once. The onTargetClick callback opens the
     * text-style panel and then the color picker.
     */
    public void showTextColorShowcase() {
        PrefUtils.putBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_TEXT_COLOR_GUIDE",
                true);
        TapTargetView.showFor(activity,
                TapTarget.forView(textFormatButton, activity.getText(R.string.showcaseTextColor))
                        .targetRadius(40)
                        .outerCircleColorInt(CommonUtils.getPrimaryColor(activity))
                        .outerCircleAlpha(0.80f)
                        .titleTextSize(20)
                        .textColor(R.color.white)
                        .cancelable(true)
                        .tintTarget(true),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        setTextStyleVisible(true);
                        // Uses the same delayed hop to the main thread as the font showcase,
                        // ending in the color picker anchored to fontColorButton.
                        Observable.timer(400, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> showColorPicker());
                    }
                });
    }

    /**
     * The flag is stored first, so showPostMenu offers this guide once. The onTargetClick callback opens the
     * text-style panel and then the size list.
     */
    public void showFontSizeShowcase() {
        PrefUtils.putBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_FONT_SIZE_GUIDE",
                true);
        TapTargetView.showFor(activity,
                TapTarget.forView(textFormatButton, activity.getText(R.string.showcaseFontSize))
                        .targetRadius(40)
                        .outerCircleColorInt(CommonUtils.getPrimaryColor(activity))
                        .outerCircleAlpha(0.80f)
                        .titleTextSize(20)
                        .textColor(R.color.white)
                        .cancelable(false)
                        .tintTarget(true),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        setTextStyleVisible(true);
                        // Opens the size list after the same delay. Like the font-format showcase,
                        // this one cannot be cancelled by tapping outside.
                        Observable.timer(400, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> showFontSizeDialog());
                    }
                });
    }

    /**
     * The flag is stored first. The onTargetClick callback opens the attachment panel.
     */
    public void showMovieShowcase() {
        PrefUtils.putBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_INSERT_MOVIE_GUIDE",
                true);
        TapTargetView.showFor(activity,
                TapTarget.forView(attachmentButton, activity.getText(R.string.guideInsertMovie))
                        .targetRadius(40)
                        .outerCircleColorInt(CommonUtils.getPrimaryColor(activity))
                        .outerCircleAlpha(0.80f)
                        .titleTextSize(20)
                        .textColor(R.color.white)
                        .cancelable(true)
                        .tintTarget(true),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        // Only the attachment panel is opened. The movie entry inside it is left
                        // for the user to tap.
                        Observable.timer(400, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> setAttachmentVisible(true));
                    }
                });
    }

    /**
     * Counts each call in IS_SHOW_LOCATION_GUIDE_COUNT and sets IS_SHOW_LOCATION_GUIDE.
     * showPostMenu calls this only while that count is below 1, so after the first call the
     * LOCATION_GUIDE branch goes straight to insertLocation. The showcase follows 200 ms later on
     * the main thread.
     */
    public void showLocationGuide() {
        int showCountLocation = PrefUtils.getInt(activity, "SHOWCASE_PREF", "IS_SHOW_LOCATION_GUIDE_COUNT", 0);
        PrefUtils.putInt(activity, "SHOWCASE_PREF", "IS_SHOW_LOCATION_GUIDE_COUNT",
                showCountLocation + 1);
        PrefUtils.putBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_LOCATION_GUIDE",
                true);
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLocationShowcase);
    }

    /**
     * Bumps the count before anything is displayed, so the next PHOTO_POST_GUIDE visit in
     * showPostMenu calls insertPhoto directly. showPendingPhotoGuide also ends here and bumps the
     * same count.
     */
    public void showPhotoGuide() {
        int showCountPhoto = PrefUtils.getInt(activity,
                "SHOWCASE_PREF", "IS_SHOW_PHOTO_GUIDE_COUNT", 0);
        PrefUtils.putInt(activity, "SHOWCASE_PREF", "IS_SHOW_PHOTO_GUIDE_COUNT",
                showCountPhoto + 1);
        // Boolean.parseBoolean is true only for the text "true", ignoring case. Any other value,
        // null included, targets addPhotoButton. getPhotoButton makes the same choice.
        View photoButton = Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("is_support_direct_photo")) ? directPhotoButton : addPhotoButton;
        TapTargetView.showFor(activity,
                TapTarget.forView(photoButton, activity.getText(R.string.announcePhotoPostTitle))
                        .targetRadius(40)
                        .outerCircleColorInt(CommonUtils.getPrimaryColor(activity))
                        .outerCircleAlpha(0.80f)
                        .titleTextSize(20)
                        .textColor(R.color.white)
                        .cancelable(false)
                        .tintTarget(true),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        // With the tutorial flag on, an installed Google Photos leads to
                        // insertImageByOther and its absence to insertPhoto. With the flag off,
                        // the result is insertPhoto.
                        if (Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("tutorial_google_photo"))) {
                            if (!CommonUtils.isGooglePhotosInstalled(activity)) {
                                if (menuListener != null) {
                                    menuListener.insertPhoto();
                                }
                            } else {
                                if (menuListener != null) {
                                    menuListener.insertImageByOther();
                                }
                            }
                        } else {
                            if (menuListener != null) {
                                menuListener.insertPhoto();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Ids with no case, such as the sticker panel items, fall to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.addPhoto: {
                // Toggles from the panel's current visibility, then closes the attachment and
                // sticker panels so at most one of the three is open.
                boolean visible = addImageHolder.getVisibility() != View.VISIBLE;
                setAddImageVisible(visible);
                DeviceUtil.hideKeyboard(activity);
                setAttachmentVisible(false);
                setStickerVisible(false);
            }
            break;
            case R.id.attachment: {
                // Same toggle for attachments. setAttachmentVisible hides the keyboard itself when
                // opening, so this case does not call it.
                boolean visible = attachHolder.getVisibility() != View.VISIBLE;
                setAttachmentVisible(visible);
                setAddImageVisible(false);
                setStickerVisible(false);
            }
            break;
            case R.id.drawing: {
                if (menuListener != null) {
                    menuListener.openDrawing();
                }
                break;
            }
            case R.id.font_size:
                showFontSizeDialog();
                break;
            case R.id.insert_video: {
                if (menuListener != null) {
                    menuListener.insertVideo();
                }
            }
            break;
            case R.id.mark_text_underline:
                // For non-premium users, requirePremium opens the payment screen and returns
                // false. The return then skips the toggle entirely.
                if (!requirePremium()) return;

                if (menuListener != null) {
                    menuListener.toggleMarkUnderline();
                }
                break;
            case R.id.new_voice: {
                if (menuListener != null) {
                    menuListener.recordVoice();
                }
            }
            break;
            case R.id.show_recommend_photo: {
                if (menuListener != null) {
                    menuListener.showRecommendPhoto();
                }
                break;
            }
            case R.id.take_photo: {
                if (menuListener != null) {
                    menuListener.takePhoto();
                }
            }
            break;
            case R.id.text_italic: {
                if (menuListener != null) {
                    menuListener.toggleTextItalic();
                }
            }
            break;
            case R.id.font_color: {
                // show color picker
                DeviceUtil.hideKeyboard(activity);
                // Hides the keyboard, then waits 300 ms on the main thread before opening the
                // picker. The timer's tick value lands in openFontColorPicker's Long parameter.
                Observable.timer(300, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::openFontColorPicker);

            }
            break;
            case R.id.font_format: {
                showFontFormatDialog();
            }
            break;
            case R.id.insertDirectPhoto: {
                if (menuListener != null) {
                    menuListener.insertPhoto();
                }
            }
            break;
            case R.id.insert_category: {
                if (menuListener != null) {
                    menuListener.insertCategory();
                }
            }
            break;
            case R.id.insert_hashtag: {
                showHashtagDialog();
            }
            break;
            case R.id.insert_image: {
                if (menuListener != null) {
                    menuListener.insertPhoto();
                }
            }
            break;
            case R.id.insert_image_by_other: {
                if (menuListener != null) {
                    menuListener.insertImageByOther();
                }
            }
            break;
            case R.id.insert_location: {
                if (menuListener != null) {
                    menuListener.insertLocation();
                }
            }
            break;
            case R.id.insert_music: {
                if (menuListener != null) {
                    menuListener.insertMusic();
                }
            }
            break;
            case R.id.insert_sticker: {
                // Same toggle for stickers. It closes the attachment and add-image panels so only
                // one of the three stays open.
                boolean visible = stickerHolder.getVisibility() != View.VISIBLE;
                setStickerVisible(visible);
                DeviceUtil.hideKeyboard(activity);
                setAttachmentVisible(false);
                setAddImageVisible(false);
            }
            break;
            case R.id.insert_time: {
                if (menuListener != null) {
                    menuListener.insertTime();
                }
            }
            break;
            case R.id.mark_font_background_color:
                // Same premium gate as the other marked-text actions. The picker opens only for
                // premium users.
                if (!requirePremium()) return;

                showMarkBackgroundColorPicker();
                break;
            case R.id.mark_font_color:
                if (!requirePremium()) return;

                showMarkFontColorPicker();
                break;
            case R.id.mark_text_bold:
                if (!requirePremium()) return;

                if (menuListener != null) {
                    menuListener.toggleMarkBold();
                }
                break;
            case R.id.mark_text_italic:
                if (!requirePremium()) return;

                if (menuListener != null) {
                    menuListener.toggleMarkItalic();
                }
                break;
            case R.id.mark_text_strike:
                if (!requirePremium()) return;

                if (menuListener != null) {
                    menuListener.toggleMarkStrike();
                }
                break;
            case R.id.mark_text_style_eraser:
                if (!requirePremium()) return;

                if (menuListener != null) {
                    menuListener.clearMarkStyle();
                }
                break;
            case R.id.text_align: {
                // Advances the alignment one step and notifies the listener. See cycleTextAlign
                // for the wrap-around.
                cycleTextAlign();
            }
            break;
            case R.id.text_bold: {
                if (menuListener != null) {
                    menuListener.toggleTextBold();
                }
            }
            break;
            case R.id.text_format: {
                // Toggles only the text-style panel. Opening it through setTextStyleVisible also
                // closes the marked-text panel.
                boolean visible = textStyleHolder.getVisibility() != View.VISIBLE;
                setTextStyleVisible(visible);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.addPhoto:
                showLongClickToast(v, R.string.insertPhoto);
                break;
            case R.id.attachment:
                showLongClickToast(v, R.string.attachment);
                break;
            case R.id.drawing:
                showLongClickToast(v, R.string.label_brush);
                break;
            case R.id.font_color:
                showLongClickToast(v, R.string.fontColor);
                break;
            case R.id.font_format:
                showLongClickToast(v, R.string.fontChange);
                break;
            case R.id.font_size:
                showLongClickToast(v, R.string.fontSize);
                break;
            case R.id.insert_category:
                showLongClickToast(v, R.string.viewMyMemoryPost);
                break;
            case R.id.insert_hashtag:
                showLongClickToast(v, R.string.insertTag);
                break;
            case R.id.insert_location:
                showLongClickToast(v, R.string.insertLocation);
                break;
            case R.id.insert_music:
                showLongClickToast(v, R.string.insertMusic);
                break;
            case R.id.insert_video:
                showLongClickToast(v, R.string.insertVideo);
                break;
            case R.id.new_voice:
                showLongClickToast(v, R.string.insertVoice);
                break;
            case R.id.text_align:
                showLongClickToast(v, R.string.textAlign);
                break;
            case R.id.text_bold:
                showLongClickToast(v, R.string.bold);
                break;
            case R.id.text_format:
                showLongClickToast(v, R.string.textStyle);
                break;
            case R.id.text_italic:
                showLongClickToast(v, R.string.itaric);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Two-step back handling. If the text-style panel is open, it only closes that panel and
     * returns false. Otherwise it slides the menu down by its own height over 400 ms and returns
     * true.
     */
    public boolean hidePostMenu() {
        if (textStyleHolder.getVisibility() == View.VISIBLE) {
            setTextStyleVisible(false);
            return false;
        }

        // Uses the holder's measured height, so a holder that has not been laid out yet, with
        // height 0, does not move before it is hidden at the end.
        int targetY = postMenuHolder.getHeight();
        // ViewPropertyAnimator keeps its listener across animations, so hidePostMenu and
        // showPostMenu each install their own to replace the other's.
        postMenuHolder.animate()
                .translationY(targetY)
                .setInterpolator(new OvershootInterpolator(1))
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // After the slide, hides the holder and closes the text-style, attachment
                        // and add-image panels. The sticker and marked-text panels keep their
                        // state.
                        postMenuHolder.setVisibility(View.GONE);
                        setTextStyleVisible(false);
                        setAttachmentVisible(false);
                        setAddImageVisible(false);
                    }
                }).start();

        return true;
    }

    /**
     * Makes the holder visible and slides it to translationY 0. When show is false nothing else
     * happens and onGuideFinished is not called. When it is true, the guide selection below runs
     * after the animation ends.
     */
    public void showPostMenu(final boolean show) {
        postMenuHolder.setVisibility(View.VISIBLE);
        postMenuHolder.animate()
                .translationY(0)
                .setInterpolator(new OvershootInterpolator(1))
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (show) {
                            boolean isGuideShown = false;
                            // Until HAS_TAG_POST_KEY_ is stored as true, no guide is offered and
                            // the listener hears onGuideFinished(false) at once.
                            if (!PrefUtils.getBoolean(activity, "POST_PREF",
                                    "HAS_TAG_POST_KEY_", false)) {
                                if (menuListener != null) {
                                    menuListener.onGuideFinished(false);
                                }
                                return;
                            }

                            // The intent extra is read as a GuideType ordinal, defaulting to 0. A
                            // value outside the range of values() throws
                            // ArrayIndexOutOfBoundsException.
                            GuideType guideType = GuideType.values()[activity.getIntent().getIntExtra("EXTRA_POST_GUIDE_TYPE", 0)];
                            if (guideType == GuideType.PHOTO_POST_GUIDE) {
                                // The first time, the photo showcase is shown. After that,
                                // insertPhoto is called directly. Both outcomes count as a guide
                                // shown.
                                int showCountPhoto = PrefUtils.getInt(activity,
                                        "SHOWCASE_PREF", "IS_SHOW_PHOTO_GUIDE_COUNT");
                                if (showCountPhoto < 1) {
                                    showPhotoGuide();
                                } else {
                                    menuListener.insertPhoto();
                                }

                                isGuideShown = true;
                            } else if (guideType == GuideType.TAG_POST_GUIDE) {
                                // The hashtag request follows the same pattern: the showcase
                                // first, then the hashtag list directly on later visits.
                                int showCountHashTag = PrefUtils.getInt(activity,
                                        "SHOWCASE_PREF", "IS_SHOW_HASH_TAG_GUIDE_COUNT");
                                if (showCountHashTag < 1) {
                                    showHashtagGuide();
                                } else {
                                    showHashtagDialog();
                                }

                                isGuideShown = true;
                            } else if (guideType == GuideType.EMOJI) {
                                // ignored
                            } else {
                                // Fallback ladder, tried in order and stopping at the first match.
                                // Font size needs more than 1 launch, text color more than 3,
                                // movie more than 4 and category more than 5, each only with its
                                // flag unset. Next comes the location guide when the extra asks
                                // for it, then music after more than 6 launches. Example:
                                // LAUNCH_POST_COUNT 4 with the font-size flag set shows text
                                // color. The same count with both flags set matches nothing
                                // through category, since movie needs at least 5.
                                if (!PrefUtils.getBoolean(activity,
                                        "SHOWCASE_PREF", "IS_SHOW_FONT_SIZE_GUIDE") &&
                                        PrefUtils.getInt(activity, "POST_PREF",
                                                "LAUNCH_POST_COUNT") > 1) {
                                    showFontSizeShowcase();
                                    isGuideShown = true;
                                } else if (!PrefUtils.getBoolean(activity, "SHOWCASE_PREF",
                                        "IS_SHOW_TEXT_COLOR_GUIDE") && PrefUtils.getInt(activity, "POST_PREF",
                                        "LAUNCH_POST_COUNT") > 3) {
                                    showTextColorShowcase();
                                    isGuideShown = true;
                                } else if (!PrefUtils.getBoolean(activity, "SHOWCASE_PREF",
                                        "IS_SHOW_INSERT_MOVIE_GUIDE") && PrefUtils.getInt(activity, "POST_PREF",
                                        "LAUNCH_POST_COUNT") > 4) {
                                    showMovieShowcase();
                                    isGuideShown = true;
                                } else if (!PrefUtils.getBoolean(activity, "SHOWCASE_PREF",
                                        "IS_SHOW_ADD_CATEGORY_GUIDE") && PrefUtils.getInt(activity, "POST_PREF",
                                        "LAUNCH_POST_COUNT") > 5) {
                                    showCategoryShowcase();
                                    isGuideShown = true;
                                } else if (guideType == GuideType.LOCATION_GUIDE) {
                                    // A LOCATION_GUIDE request is served only when none of the
                                    // four flag checks above matched.
                                    int showCountLocation = PrefUtils.getInt(activity,
                                            "SHOWCASE_PREF", "IS_SHOW_LOCATION_GUIDE_COUNT");

                                    if (showCountLocation < 1) {
                                        showLocationGuide();
                                    } else {
                                        menuListener.insertLocation();
                                    }

                                    isGuideShown = true;
                                } else if (!PrefUtils.getBoolean(activity, "SHOWCASE_PREF",
                                        "IS_SHOW_MUSIC_GUIDE") && PrefUtils.getInt(activity, "POST_PREF",
                                        "LAUNCH_POST_COUNT") > 6) {
                                    showMusicGuide();
                                    isGuideShown = true;
                                }
                            }

                            // Reached for every guide type except the early return above.
                            // isGuideShown stays false when no branch fired, and for EMOJI.
                            if (menuListener != null) {
                                menuListener.onGuideFinished(isGuideShown);
                            }
                        }
                    }
                }).start();
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        if (menuListener != null) {
            menuListener.insertSticker(sticker);
        }
    }

    /**
     * Syncs the menu to an existing EditText: the alignment icon from its gravity, the font label
     * from fontFamily, the swatch from its text color and the size label in dp. The listener is
     * not called from here.
     */
    public void applyTextStyle(EditText editText, String fontFamily) {
        alignIndex = CommonUtils.getGravityIndex(editText.getGravity());
        textAlignButton.setImageResource(PostConstants.alignIcons[alignIndex]);

        FontType fontType;
        try {
            // Enum.valueOf throws NullPointerException on null, which the catch below does not
            // handle. So the isEmpty check, which covers null and "", must come before it.
            fontType = !TextUtils.isEmpty(fontFamily) ? FontType.valueOf(fontFamily) : FontType.DEFAULT;
        } catch (IllegalArgumentException e) {
            // unknown font names fall back to the default font
            fontType = FontType.DEFAULT;
        }
        applyFontStyle(fontType);
        setStatusColor(editText.getCurrentTextColor());
        // getTextSize returns pixels. The label shows the dp value truncated to an int, so 14.7 dp
        // shows as 14.
        setFontSizeLabel((int) DeviceUtil.pxToDp(editText.getTextSize()));
    }

    /**
     * Returns whichever photo button bindViews left visible under the same remote-config flag, for
     * callers that need it as an anchor.
     */
    public View getPhotoButton() {
        return Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("is_support_direct_photo")) ? directPhotoButton : addPhotoButton;
    }

    /**
     * Call once after rootView holds the menu layout and before any other method. The casts assume
     * the layout's view types, and findViewById returns null for an id that is not found. A null
     * field then makes the listener calls below throw.
     */
    public void bindViews() {
        fontFormatLabel = (TextView) rootView.findViewById(R.id.font_format);
        fontSizeLabel = (TextView) rootView.findViewById(R.id.font_size);
        insertImageButton = rootView.findViewById(R.id.insert_image);
        insertImageByOtherButton = rootView.findViewById(R.id.insert_image_by_other);
        takePhotoButton = rootView.findViewById(R.id.take_photo);
        addPhotoButton = (ImageButton) rootView.findViewById(R.id.addPhoto);
        textBoldButton = (ImageButton) rootView.findViewById(R.id.text_bold);
        textItalicButton = (ImageButton) rootView.findViewById(R.id.text_italic);
        textAlignButton = (ImageButton) rootView.findViewById(R.id.text_align);
        fontColorButton = (ImageButton) rootView.findViewById(R.id.font_color);
        newVoiceButton = rootView.findViewById(R.id.new_voice);
        insertHashtagButton = (ImageButton) rootView.findViewById(R.id.insert_hashtag);
        postMenuHolder = (ViewGroup) rootView.findViewById(R.id.postMenu);
        insertMusicButton = rootView.findViewById(R.id.insert_music);
        insertVideoButton = rootView.findViewById(R.id.insert_video);
        insertLocationButton = rootView.findViewById(R.id.insert_location);
        colorStatusView = rootView.findViewById(R.id.color_status);
        textFormatIcon = (ImageView) rootView.findViewById(R.id.text_format_icon);
        textFormatButton = rootView.findViewById(R.id.text_format);
        attachmentButton = (ImageButton) rootView.findViewById(R.id.attachment);
        drawingButton = (ImageButton) rootView.findViewById(R.id.drawing);
        textStyleHolder = (ViewGroup) rootView.findViewById(R.id.text_style_holder);
        attachHolder = (ViewGroup) rootView.findViewById(R.id.attach_holder);
        addImageHolder = (ViewGroup) rootView.findViewById(R.id.add_image_holder);
        stickerHolder = (StickerAttachView) rootView.findViewById(R.id.add_sticker_holder);
        stickerIcon = (ImageView) rootView.findViewById(R.id.insert_sticker);
        categoryButton = rootView.findViewById(R.id.insert_category);
        markStyleHolder = (ViewGroup) rootView.findViewById(R.id.mark_text_style_holder);
        markFontColorButton = rootView.findViewById(R.id.mark_font_color);
        markBackgroundColorButton = rootView.findViewById(R.id.mark_font_background_color);
        markItalicButton = rootView.findViewById(R.id.mark_text_italic);
        markBoldButton = rootView.findViewById(R.id.mark_text_bold);
        markUnderlineButton = rootView.findViewById(R.id.mark_text_underline);
        markStrikeButton = rootView.findViewById(R.id.mark_text_strike);
        markEraserButton = rootView.findViewById(R.id.mark_text_style_eraser);
        insertTimeButton = rootView.findViewById(R.id.insert_time);
        directPhotoButton = rootView.findViewById(R.id.insertDirectPhoto);
        recommendPhotoButton = rootView.findViewById(R.id.show_recommend_photo);

        textBoldButton.setOnClickListener(this);
        insertImageButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        insertVideoButton.setOnClickListener(this);
        addPhotoButton.setOnClickListener(this);
        fontSizeLabel.setOnClickListener(this);
        fontColorButton.setOnClickListener(this);
        newVoiceButton.setOnClickListener(this);
        textAlignButton.setOnClickListener(this);
        insertHashtagButton.setOnClickListener(this);
        fontFormatLabel.setOnClickListener(this);
        textItalicButton.setOnClickListener(this);
        insertLocationButton.setOnClickListener(this);
        insertMusicButton.setOnClickListener(this);
        textFormatButton.setOnClickListener(this);
        attachmentButton.setOnClickListener(this);
        drawingButton.setOnClickListener(this);
        insertImageByOtherButton.setOnClickListener(this);
        stickerIcon.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        insertTimeButton.setOnClickListener(this);
        // The sticker panel reports picks and premium taps through StickerSelectListener rather
        // than a click listener.
        stickerHolder.setStickerClickListener(this);
        directPhotoButton.setOnClickListener(this);
        recommendPhotoButton.setOnClickListener(this);

        markFontColorButton.setOnClickListener(this);
        markItalicButton.setOnClickListener(this);
        markBoldButton.setOnClickListener(this);
        markUnderlineButton.setOnClickListener(this);
        markStrikeButton.setOnClickListener(this);
        markEraserButton.setOnClickListener(this);
        markBackgroundColorButton.setOnClickListener(this);

        textBoldButton.setOnLongClickListener(this);
        insertImageButton.setOnLongClickListener(this);
        insertVideoButton.setOnLongClickListener(this);
        addPhotoButton.setOnLongClickListener(this);
        fontSizeLabel.setOnLongClickListener(this);
        fontColorButton.setOnLongClickListener(this);
        newVoiceButton.setOnLongClickListener(this);
        textAlignButton.setOnLongClickListener(this);
        insertHashtagButton.setOnLongClickListener(this);
        fontFormatLabel.setOnLongClickListener(this);
        textItalicButton.setOnLongClickListener(this);
        insertLocationButton.setOnLongClickListener(this);
        insertMusicButton.setOnLongClickListener(this);
        textFormatButton.setOnLongClickListener(this);
        attachmentButton.setOnLongClickListener(this);
        drawingButton.setOnLongClickListener(this);
        stickerIcon.setOnLongClickListener(this);
        categoryButton.setOnLongClickListener(this);

        markFontColorButton.setOnLongClickListener(this);
        markItalicButton.setOnLongClickListener(this);
        markBoldButton.setOnLongClickListener(this);
        markUnderlineButton.setOnLongClickListener(this);
        markStrikeButton.setOnLongClickListener(this);
        markEraserButton.setOnLongClickListener(this);
        markBackgroundColorButton.setOnLongClickListener(this);
        insertTimeButton.setOnLongClickListener(this);

        // The other-app image entry shows only when Google Photos is installed.
        insertImageByOtherButton.setVisibility(CommonUtils.isGooglePhotosInstalled(activity) ? View.VISIBLE : View.GONE);
        categoryButton.setVisibility(View.VISIBLE);

        // The time entry is visible only when the HIDE_TIME setting reads true. The default is
        // false, which leaves it hidden.
        if (PrefUtils.getBoolean(activity, "SETTING_PREF", "HIDE_TIME", false)) {
            insertTimeButton.setVisibility(View.VISIBLE);
        } else {
            insertTimeButton.setVisibility(View.GONE);
        }

        // With no stickers in the database, the sticker icon is hidden. Otherwise its visibility
        // from the layout stands.
        if (DiaryDatabase.getInstance().getStickers().size() == 0) {
            stickerIcon.setVisibility(View.GONE);
        }

        // With direct-photo support on, the direct button replaces addPhoto. With it off, both
        // keep their visibility from the layout.
        if (Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("is_support_direct_photo"))) {
            directPhotoButton.setVisibility(View.VISIBLE);
            addPhotoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Panel state is read straight from view visibility, and no separate flags are kept. Calling
     * these before bindViews throws.
     */
    public boolean isAddImageVisible() {
        return addImageHolder.getVisibility() == View.VISIBLE;
    }

    public boolean isAttachVisible() {
        return attachHolder.getVisibility() == View.VISIBLE;
    }

    public boolean isStickerVisible() {
        return stickerHolder.getVisibility() == View.VISIBLE;
    }

    public boolean isTextStyleVisible() {
        return textStyleHolder.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onPremiumStickerClicked(Sticker sticker) {
        Intent paymentIntent = new Intent(activity, PaymentActivity.class);
        paymentIntent.putExtra("EXTRA_FROM_PAGE", "sticker");
        activity.startActivityForResult(paymentIntent, 28);
    }

    /**
     * Delegates to the sticker panel. This controller keeps no sticker state of its own.
     */
    public void clearStickerAttach() {
        stickerHolder.clear();
    }

    /**
     * Returns true for premium users. Otherwise it starts PaymentActivity for a result with the
     * "mark_text_style" origin and returns false, and the caller drops the action.
     */
    private boolean requirePremium() {
        if (UserManager.getInstance().isPremium()) return true;

        Intent paymentIntent = new Intent(activity, PaymentActivity.class);
        paymentIntent.putExtra("EXTRA_FROM_PAGE", "mark_text_style");
        activity.startActivityForResult(paymentIntent, 28);
        return false;
    }

    /**
     * Steps 0→1→2→0: values 0 and 1 increment, and anything else wraps to 0. Example: 2 becomes 0,
     * the icon becomes alignIcons[0] and the listener gets setTextAlign(0).
     */
    private void cycleTextAlign() {
        if (alignIndex <= 1) {
            alignIndex++;
        } else {
            alignIndex = 0;
        }
        textAlignButton.setImageResource(PostConstants.alignIcons[alignIndex]);

        if (menuListener != null) {
            menuListener.setTextAlign(alignIndex);
        }
    }

    /**
     * Builds a modal font list 180 dp wide, anchored to the font label. The font set is chosen
     * from the system language.
     */
    private void showFontFormatDialog() {
        final ListPopupWindow alertDialog = new ListPopupWindow(activity);
        alertDialog.setContentWidth(DeviceUtil.dpToPx(180));
        alertDialog.setAnchorView(fontFormatLabel);

        FontType[] fonts;
        if (DeviceUtil.getSystemLanguage().equalsIgnoreCase("ja")) {
            fonts = PostConstants.japaneseFonts;
        } else if (DeviceUtil.getSystemLanguage().equalsIgnoreCase(Locale.TAIWAN.getLanguage())) {
            fonts = PostConstants.chineseFonts;
        } else if (DeviceUtil.getSystemLanguage().equalsIgnoreCase("ko")) {
            fonts = PostConstants.koreanFonts;
        } else if (DeviceUtil.getSystemLanguage().equalsIgnoreCase("th")) {
            fonts = PostConstants.thaiFonts;
        } else {
            fonts = PostConstants.allFonts;
        }

        alertDialog.setAdapter(new FontListAdapter(activity,
                android.R.layout.simple_list_item_1, fonts));
        alertDialog.setModal(true);
        // Picking a font dismisses the popup, which fires the dismiss listener set next.
        alertDialog.setOnItemClickListener((parent, view, position, id) -> onFontPicked(fonts, alertDialog, parent, view, position, id));
        // Every dismissal, by a pick or by tapping outside, goes through showPendingPhotoGuide. It
        // acts only after the font-format showcase has set the flag.
        alertDialog.setOnDismissListener(this::showPendingPhotoGuide);
        alertDialog.show();
    }

    /**
     * position indexes the same fonts array given to the adapter, so the list and the array must
     * stay in step.
     */
    private void onFontPicked(FontType[] fonts, ListPopupWindow alertDialog, AdapterView<?> parent, View view, int position, long id) {
        if (menuListener != null) {
            menuListener.setFontStyle(fonts[position]);
        }
        alertDialog.dismiss();
    }

    /**
     * Clears the flag after showing, so later font dialogs do not repeat the photo guide.
     */
    private void showPendingPhotoGuide() {
        if (!photoGuidePending) return;

        showPhotoGuide();
        photoGuidePending = false;
    }

    /**
     * A modal list 75 dp wide of PostConstants.fontSizes, anchored to the size label.
     */
    private void showFontSizeDialog() {
        final ListPopupWindow alertDialog = new ListPopupWindow(activity);
        alertDialog.setContentWidth(DeviceUtil.dpToPx(75));
        alertDialog.setAnchorView(fontSizeLabel);

        final Integer[] fonts = PostConstants.fontSizes;
        alertDialog.setAdapter(new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, fonts));

        alertDialog.setModal(true);

        alertDialog.setOnItemClickListener((parent, view, position, id) -> onFontSizePicked(alertDialog, parent, view, position, id));
        alertDialog.show();
    }

    private void onFontSizePicked(ListPopupWindow alertDialog, AdapterView<?> adapterView, View view, int position, long l) {
        if (menuListener != null) {
            // The listener receives the list position, not the size value. Example: tapping the
            // third row sends 2, whatever fontSizes[2] holds.
            menuListener.setFontSize(position);
        }
        alertDialog.dismiss();
    }

    /**
     * Shows the number as plain text. applyTextStyle passes dp values.
     */
    public void setFontSizeLabel(int fontSize) {
        fontSizeLabel.setText(Integer.toString(fontSize));
    }

    /**
     * Places the hint 100 dp above the view's top-left corner on screen, using START|TOP gravity
     * offsets. Example: a button at y=1800 px on a screen where 100 dp is 300 px puts the toast at
     * y=1500.
     */
    private void showLongClickToast(View v, int msgResId) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        location[1] = location[1] - DeviceUtil.dpToPx(100);

        // Cancelling the previous toast lets quick successive long presses replace the hint
        // instead of stacking.
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(activity, msgResId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.START | Gravity.TOP, location[0], location[1]);
        toast.show();
    }

    private void showHashtagDialog() {
        // Skips the popup when the activity is finishing or destroyed, since a window cannot be
        // shown for it then.
        if (activity.isDestroyed() || activity.isFinishing())
            return;

        List<HashtagCount> hashtagCounts = DiaryDatabase.getInstance().getHashTagGroups(10);
        final List<String> tags = new ArrayList<>();

        // Row 0 is always the direct-write entry. Both pick paths send an empty tag for it, and
        // real tags start at index 1.
        tags.add(activity.getString(R.string.directWrite));

        for (HashtagCount hashtagCount : hashtagCounts) {
            // Empty tags are skipped here, so list positions follow the tags list, not the query
            // result.
            if (!TextUtils.isEmpty(hashtagCount.tag)) {
                tags.add(hashtagCount.tag);
            }
        }

        final HashtagAdapter hashtagAdapter = new HashtagAdapter(activity, tags);
        final ListPopupWindow builder = new ListPopupWindow(activity);
        builder.setContentWidth(DeviceUtil.dpToPx(200));
        builder.setAnchorView(insertHashtagButton);
        builder.setAdapter(hashtagAdapter);
        builder.setModal(true);
        builder.setOnItemClickListener((parent, view, position, id) -> onHashtagPicked(tags, builder, parent, view, position, id));

        builder.show();
        // Two paths can pick a tag: the popup's item click and the adapter's own listener. Both
        // map index 0 to "" and dismiss the popup.
        hashtagAdapter.setListener(new HashtagAdapter.HashtagAdapterListener() {
            @Override
            public void onHashtagSelected(int index) {
                if (menuListener != null) {
                    menuListener.insertHashtag(index == 0 ? "" : tags.get(index));
                }
                builder.dismiss();
            }

            @Override
            public void onHashtagDeleted(int index) {
                // Deletes by the chosen tag's text, then dismisses. The list is rebuilt only when
                // the popup is opened again.
                DiaryDatabase.getInstance().deleteHashTagsByKey(tags.get(index));
                builder.dismiss();
            }
        });
    }

    private void onHashtagPicked(List<String> tags, ListPopupWindow builder, AdapterView<?> parent, View view, int position, long id) {
        if (menuListener != null) {
            menuListener.insertHashtag(position == 0 ? "" : tags.get(position));
        }
        builder.dismiss();
    }

    private void showMarkBackgroundColorPicker() {
        // The cast requires the host to be an AppCompatActivity; a plain Activity throws
        // ClassCastException here.
        BackgroundColorPickerPopup popup = new BackgroundColorPickerPopup((AppCompatActivity) activity, markBackgroundColorButton);
        popup.show();
        // Picked colors go straight to the listener and, unlike the text color, are not shown on
        // colorStatusView.
        popup.setOnColorSelectListener(color -> onMarkBackgroundColorPicked(color));
    }

    private void onMarkBackgroundColorPicked(int color) {
        if (menuListener != null) {
            menuListener.setMarkFontBackgroundColor(color);
        }
    }

    private void showMarkFontColorPicker() {
        ColorPickerPopup popup = new ColorPickerPopup((AppCompatActivity) activity, markFontColorButton);
        popup.show();
        // Same as the background picker but for marked-text font color, anchored to
        // markFontColorButton.
        popup.setListener(color -> onMarkFontColorPicked(color));
    }

    private void onMarkFontColorPicked(int color) {
        if (menuListener != null) {
            menuListener.setMarkFontColor(color);
        }
    }

    /**
     * Bumps the hashtag guide count before display, so the next TAG_POST_GUIDE visit in
     * showPostMenu opens the hashtag list directly. Tapping the target opens that list with no
     * delay.
     */
    private void showHashtagGuide() {
        int showCountHashTag = PrefUtils.getInt(activity, "SHOWCASE_PREF", "IS_SHOW_HASH_TAG_GUIDE_COUNT", 0);
        PrefUtils.putInt(activity, "SHOWCASE_PREF",
                "IS_SHOW_HASH_TAG_GUIDE_COUNT", showCountHashTag + 1);
        TapTargetView.showFor(activity,
                TapTarget.forView(insertHashtagButton, activity.getText(R.string.announceHashTagTitle))
                        .targetRadius(40)
                        .outerCircleColorInt(CommonUtils.getPrimaryColor(activity))
                        .outerCircleAlpha(0.80f)
                        .titleTextSize(20)
                        .textColor(R.color.white)
                        .cancelable(true)
                        .tintTarget(true),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        showHashtagDialog();
                    }
                });
    }

    /**
     * Opens a color picker anchored to the font color button. A pick updates both the listener and
     * the swatch through applyStatusColor.
     */
    private void showColorPicker() {
        ColorPickerPopup popup = new ColorPickerPopup((AppCompatActivity) activity, fontColorButton);
        popup.show();
        popup.setListener(color -> applyStatusColor(color));
    }

    private void applyStatusColor(int color) {
        if (menuListener != null) {
            menuListener.setTextColor(color);
        }

        // The swatch is painted even when no listener is set.
        colorStatusView.setBackgroundColor(color);
    }

    /**
     * The label shows the font's name drawn in that same font, as a sample.
     */
    public void applyFontStyle(FontType fontType) {
        fontFormatLabel.setTypeface(CommonUtils.getTypeface(fontType));
        fontFormatLabel.setText(fontType.toString());
    }

    /**
     * The Long parameter is unused. The signature fits the method reference passed to Observable's subscribe.
     */
    private void openFontColorPicker(Long aLong) throws Throwable {
        showColorPicker();
    }

    /**
     * Mirrors the location showcase but with the music text. The Long parameter fits the subscribe
     * call in showMusicGuide. Tapping the target opens the attachment panel after 400 ms.
     */
    private void showMusicShowcase(Long aLong) throws Throwable {
        TapTargetView.showFor(activity,
                TapTarget.forView(attachmentButton, activity.getText(R.string.showcaseInsertMusic))
                        .targetRadius(40)
                        .outerCircleColorInt(CommonUtils.getPrimaryColor(activity))
                        .outerCircleAlpha(0.80f)
                        .titleTextSize(20)
                        .textColor(R.color.white)
                        .cancelable(true)
                        .tintTarget(true),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        Observable.timer(400, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> setAttachmentVisible(true));
                    }
                });
    }

    /**
     * Reached from showLocationGuide's 200 ms timer. Tapping the target opens the attachment panel
     * after a further 400 ms.
     */
    private void showLocationShowcase(Long aLong) throws Throwable {
        TapTargetView.showFor(activity,
                TapTarget.forView(attachmentButton, activity.getText(R.string.showcaseInsertLocation))
                        .targetRadius(40)
                        .outerCircleColorInt(CommonUtils.getPrimaryColor(activity))
                        .outerCircleAlpha(0.80f)
                        .titleTextSize(20)
                        .textColor(R.color.white)
                        .cancelable(true)
                        .tintTarget(true),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView targetView) {
                        super.onTargetClick(targetView);
                        Observable.timer(400, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> setAttachmentVisible(true));
                    }
                });
    }

    private void showMusicGuide() {
        // Stores IS_SHOW_MUSIC_GUIDE before the delayed showcase, so showPostMenu does not pick
        // the music step again.
        PrefUtils.putBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_MUSIC_GUIDE", true);
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showMusicShowcase);
    }

    /**
     * Callbacks the host implements. Each call comes on the main thread, from a click, a showcase
     * tap, a popup pick or a timer observed on the main thread.
     */
    public interface PostMenuListener {
        void insertPhoto();

        void takePhoto();

        void recordVoice();

        void insertImageByOther();

        void openDrawing();

        void setFontStyle(FontType fontType);

        /**
         * Receives a position in PostConstants.fontSizes, not a size.
         */
        void setFontSize(int size);

        /**
         * Receives 0, 1 or 2 from cycleTextAlign.
         */
        void setTextAlign(int alignIndex);

        void toggleTextBold();

        void toggleTextItalic();

        void setTextColor(int color);

        void insertCategory();

        /**
         * Receives "" for the direct-write row, otherwise the tag text.
         */
        void insertHashtag(String tag);

        void showRecommendPhoto();

        void insertSticker(Sticker sticker);

        void insertLocation();

        void insertMusic();

        void insertVideo();

        void insertTime();

        /**
         * False when the HAS_TAG_POST_KEY_ pref is unset or no guide branch fired. Not called when
         * showPostMenu is given false.
         */
        void onGuideFinished(boolean isGuideShown);

        /**
         * The marked-text callbacks below fire only for premium users, after requirePremium
         * passes.
         */
        void setMarkFontColor(int color);

        void setMarkFontBackgroundColor(int color);

        void clearMarkStyle();

        void toggleMarkBold();

        void toggleMarkItalic();

        void toggleMarkUnderline();

        void toggleMarkStrike();
    }
}
