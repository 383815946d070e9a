/*
 * Drives the post editor's bottom menu. It binds the menu's views, sends their taps to a
 * PostMenuListener, and runs the expandable panels (text style, marked-text style, photo,
 * attachment, sticker) so that opening one usually closes its neighbours. Popup lists for font
 * format, font size and hashtags, plus the color pickers, report the user's choice back through
 * that same listener, which may be null, so most calls check it first. bindViews must run before
 * any other method that touches a view, because every @BindView field stays null until then.
 * showPostMenu slides the menu in and then uses the launch intent and stored preference flags and
 * counters to pick at most one showcase guide, and most guides record a flag or counter that later
 * checks read.
 */
package com.obletro.communication.scene.send.postmenu;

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

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obletro.communication.R;
import com.obletro.communication.base.data.local.DataManager;
import com.obletro.communication.base.database.firebase.datamodels.Sticker;
import com.obletro.communication.base.remote.RemoteConfig;
import com.obletro.communication.common.view.StickerAttachView;
import com.obletro.communication.common.view.bgcolor.MarkBgColorPicker;
import com.obletro.communication.common.view.colorpicker.ColorPickerHelper;
import com.obletro.communication.scene.payment.PaymentActivity;
import com.obletro.communication.scene.send.PostGuideType;
import com.obletro.communication.scene.send.fontformat.FontFormatAdapter;
import com.obletro.communication.scene.send.sticker.StickerPicker;

import lib.app.common.core.PurchaseManager;
import lib.app.common.core.model.HashTag;
import lib.app.common.core.style.FontFormat;
import lib.app.common.core.style.TextStyleConst;
import app.util.DeviceUtil;
import app.util.PrefUtils;
import app.util.CommonUtils;
import lib.showcase.target.ShowcaseTarget;
import lib.showcase.target.ShowcaseView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click and long-click listener, so one onClick and one onLongClick switch on the
 * view id to serve every button registered in bindViews. Because it implements the sticker
 * picker's listener, it also receives sticker picks and the sticker payment request from the
 * sticker attach view.
 */
public class PostMenuController implements View.OnClickListener, View.OnLongClickListener, StickerPicker.OnStickerSelectedListener {
    /**
     * Serves as the context for popups, toasts, preferences and resources, and launches
     * PaymentActivity. It is cast to AppCompatActivity for the color pickers, so in practice it
     * must be one.
     */
    private final Activity activity;
    /**
     * Holds the view tree that ButterKnife searches in bindViews. None of the fields below are
     * valid until that call.
     */
    private ViewGroup rootView;
    @BindView(R.id.addPhotoGroup)
    ViewGroup mAddImageGroup;
    @BindView(R.id.attachmentGroup)
    ViewGroup mAttachmentGroup;
    @BindView(R.id.new_color)
    View mColorStatus;
    @BindView(R.id.text_style_group)
    ViewGroup mTextStyleGroup;
    @BindView(R.id.text_style_icon)
    ImageView mTextStyleIcon;
    @BindView(R.id.postMenu)
    ViewGroup mPostMenu;
    @BindView(R.id.text_align)
    ImageButton mTextAlign;
    @BindView(R.id.text_format)
    View mTextStyle;
    @BindView(R.id.text_bold)
    ImageButton mTextBold;
    @BindView(R.id.text_italic)
    ImageButton mTextItaric;
    @BindView(R.id.font_format)
    TextView mFontFormat;
    @BindView(R.id.font_size)
    TextView mFontSize;
    @BindView(R.id.take_photo)
    View mTakePhotoButton;
    @BindView(R.id.insert_image)
    View mInsertImageButton;
    @BindView(R.id.insert_image_by_other)
    View mInsertImageByOtherButton;
    @BindView(R.id.insert_music)
    View mInsertMusic;
    @BindView(R.id.insert_video)
    View mInsertVideo;
    @BindView(R.id.insert_location)
    View mInsertLocation;
    @BindView(R.id.font_color)
    ImageButton mFontColor;
    @BindView(R.id.addPhoto)
    ImageButton mShowPhotoButton;
    @BindView(R.id.new_voice)
    View mVoice;
    @BindView(R.id.insert_hashtag)
    ImageButton mHashTag;
    @BindView(R.id.insert_category)
    View mInsertCategory;
    @BindView(R.id.drawing)
    ImageButton mDrawing;
    @BindView(R.id.attachment)
    ImageButton mAttachment;
    @BindView(R.id.stickerAttachGroup)
    StickerAttachView mStickerAttachGroup;
    @BindView(R.id.insert_sticker)
    ImageView mInsertSticker;
    @BindView(R.id.insert_time)
    View mInsertTime;
    @BindView(R.id.mark_font_color)
    View mMarkFontColor;
    @BindView(R.id.mark_text_bold)
    View mMarkTextBold;
    @BindView(R.id.mark_text_italic)
    View mMarkItalic;
    @BindView(R.id.mark_text_underline)
    View mMarkTextUnderline;
    @BindView(R.id.mark_text_strike)
    View mMarkTextStrike;
    @BindView(R.id.mark_text_style_eraser)
    View mMarkTextStyleEraser;
    @BindView(R.id.mark_font_background_color)
    View mMarkFontBackgroundColor;
    @BindView(R.id.mark_text_style_group)
    ViewGroup mMarkTextStyleGroup;
    /**
     * Receives every menu action. It may be null, so almost every call site checks it first.
     */
    private PostMenuListener listener;
    /**
     * Keeps the last hint toast so that a new long press cancels it instead of queueing behind it.
     */
    private Toast toast;
    /**
     * Indexes TextStyleConst.ALIGN_ICONS. cycleTextAlign keeps it in the range 0 to 2, and
     * applyTextStyle and setTextAlignIndex overwrite it from outside.
     */
    private int textAlignIndex;
    /**
     * Set by the font format guide and consumed when the font format menu is dismissed, so the
     * photo guide follows that guide exactly once.
     */
    private boolean pendingPhotoGuide;

    /**
     * Only stores references. Views are bound later by bindViews, so no view method may be called
     * between construction and that call.
     */
    public PostMenuController(Activity activity, ViewGroup rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    /**
     * Sends the row position in TextStyleConst.FONT_SIZES, not the size value. For example,
     * tapping the third row sends 2, and the listener must map the position back to a size.
     */
    private void onFontSizeSelected(ListPopupWindow popup, AdapterView parent, View view, int position, long id) {
        if (listener != null) {
            listener.onFontSizePicked(position);
        }

        // Closes the popup on every pick, whether or not a listener is set.
        popup.dismiss();
    }

    /**
     * Row 0 is the direct-write entry added in showHashTagMenu, so it sends an empty string. Any
     * other row sends the recent tag text at that position.
     */
    private void onHashTagSelected(List<String> tagList, ListPopupWindow popup, AdapterView parent, View view, int position, long id) {
        if (listener != null) {
            listener.onHashTagPicked(position == 0 ? "" : tagList.get(position));
        }

        popup.dismiss();
    }

    /**
     * Highlights the attachment toggle. Tapping it opens the attachment panel 400 ms later. The
     * timer value passed in is ignored.
     */
    private void showInsertMusicShowcase(Long aLong) {
        ShowcaseTarget config = ShowcaseTarget.forView(mAttachment, activity.getText(R.string.showcaseInsertMusic));
        config.targetRadius(40);
        config.outerCircleColor(CommonUtils.getPrimaryColor(activity));
        config.outerCircleAlpha(0.8f);
        config.titleTextSize(20);
        config.textColor(R.color.white);
        config.cancelable(true);
        config.tintTarget(true);

        ShowcaseView.showFor(activity, config, new ShowcaseView.Listener() {
            @Override
            public void onTargetClick(ShowcaseView showcaseView) {
                super.onTargetClick(showcaseView);
                // Opens the panel on the main thread after the delay, because the timer itself
                // emits on a background scheduler.
                Observable.timer(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> afterDelay(aLong));
            }

            private void afterDelay(Long aLong) {
                setAttachmentVisible(true);
            }
        });
    }

    /**
     * Works the same way as the music showcase, with a different caption. The tap opens the
     * attachment panel after 400 ms.
     */
    private void showInsertLocationShowcase(Long aLong) {
        ShowcaseTarget config = ShowcaseTarget.forView(mAttachment, activity.getText(R.string.showcaseInsertLocation));
        config.targetRadius(40);
        config.outerCircleColor(CommonUtils.getPrimaryColor(activity));
        config.outerCircleAlpha(0.8f);
        config.titleTextSize(20);
        config.textColor(R.color.white);
        config.cancelable(true);
        config.tintTarget(true);

        ShowcaseView.showFor(activity, config, new ShowcaseView.Listener() {
            @Override
            public void onTargetClick(ShowcaseView showcaseView) {
                super.onTargetClick(showcaseView);
                Observable.timer(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> afterDelay(aLong));
            }

            private void afterDelay(Long aLong) {
                setAttachmentVisible(true);
            }
        });
    }

    /**
     * Forwards the background color chosen for marked text. It is only reached after ensurePaid
     * has passed in onClick.
     */
    private void onMarkBgColorPicked(int color) {
        if (listener != null) {
            listener.onBgColorPicked(color);
        }
    }

    /**
     * Forwards the font color chosen for marked text, which is kept separate from the whole-post
     * font color sent by applyFontColor.
     */
    private void onMarkFontColorPicked(int color) {
        if (listener != null) {
            listener.onMarkFontColorPicked(color);
        }
    }

    /**
     * Anchors the picker to the font color button. A pick goes through applyFontColor, which both
     * notifies the listener and repaints the color swatch.
     */
    private void showFontColorPicker() {
        ColorPickerHelper colorPicker = new ColorPickerHelper((AppCompatActivity) activity, mFontColor);
        colorPicker.show();
        colorPicker.setOnColorPickListener(color -> applyFontColor(color));
    }

    /**
     * Builds a new popup each time it opens, anchored to the font format label. Its list of fonts
     * depends on the system language.
     */
    private void showFontFormatMenu() {
        ListPopupWindow menuPopHelper = new ListPopupWindow(activity);
        menuPopHelper.N(DeviceUtil.dpToPx(180));
        menuPopHelper.z(mFontFormat);

        final FontFormat[] fontFormats;

        // Japanese, Chinese, Korean and Thai each get their own font list, and every other
        // language gets the default list. Locale.TAIWAN has the language code "zh", so any Chinese
        // system language, not only Taiwan, selects TAIWAN_FONT_FORMATS.
        if (DeviceUtil.getSystemLanguage().equalsIgnoreCase("ja")) {
            fontFormats = TextStyleConst.JAPANESE_FONT_FORMATS;
        } else if (DeviceUtil.getSystemLanguage().equalsIgnoreCase(Locale.TAIWAN.getLanguage())) {
            fontFormats = TextStyleConst.TAIWAN_FONT_FORMATS;
        } else if (DeviceUtil.getSystemLanguage().equalsIgnoreCase("ko")) {
            fontFormats = TextStyleConst.KOREAN_FONT_FORMATS;
        } else if (DeviceUtil.getSystemLanguage().equalsIgnoreCase("th")) {
            fontFormats = TextStyleConst.THAI_FONT_FORMATS;
        } else {
            fontFormats = TextStyleConst.DEFAULT_FONT_FORMATS;
        }

        // The adapter and the click handler share the same array, so a row position maps directly
        // to fontFormats[position].
        menuPopHelper.setAdapter(new FontFormatAdapter(activity, android.R.layout.simple_list_item_1, fontFormats));
        menuPopHelper.G(true);
        menuPopHelper.setOnItemClickListener((parent, view, position, id) -> onFontFormatSelected(fontFormats, menuPopHelper, parent, view, position, id));
        // Runs on any dismissal, whether a row is picked or the user taps outside. This is how a
        // photo guide queued by showFontFormatGuide appears right after the menu closes.
        menuPopHelper.setOnDismissListener(() -> showPendingPhotoGuide());
        menuPopHelper.show();
    }

    /**
     * Offers the fixed TextStyleConst.FONT_SIZES list anchored to the size label. Unlike the font
     * format menu, it has no dismiss hook, so it never triggers the pending photo guide.
     */
    private void showFontSizeMenu() {
        ListPopupWindow menuPopHelper = new ListPopupWindow(activity);
        menuPopHelper.N(DeviceUtil.dpToPx(75));
        menuPopHelper.z(mFontSize);

        menuPopHelper.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, TextStyleConst.FONT_SIZES));
        menuPopHelper.G(true);
        menuPopHelper.setOnItemClickListener((parent, view, position, id) -> onFontSizeSelected(menuPopHelper, parent, view, position, id));
        menuPopHelper.show();
    }

    /**
     * Places a short hint at the anchor's left edge, 100 dp above its top on screen. For example,
     * an anchor at (300, 1800) px on a 3x density screen gives 300 px of offset, so the toast
     * lands at (300, 1500).
     */
    private void showToast(View anchor, @StringRes int contentId) {
        int[] vs = new int[2];
        anchor.getLocationOnScreen(vs);
        vs[1] -= DeviceUtil.dpToPx(100);
        // Cancels any toast still showing, so rapid long presses replace each other instead of
        // stacking.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(activity, contentId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.START, vs[0], vs[1]);
        toast.show();
    }

    private void showHashTagMenu() {
        // Returns early because the menu can also be opened from a showcase tap callback that may
        // fire after the activity has started finishing. Showing a popup then would fail.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // Asks for at most 10 recent tags. Together with the direct-write row, the list has at
        // most 11 rows.
        List<HashTag> hashTags = DataManager.getInstance().getRecentHashTags(10);
        List<String> tags = new ArrayList<>();
        // Must stay at index 0, because both selection handlers treat position 0 as "type your
        // own" and send an empty string.
        tags.add(activity.getString(R.string.directWrite));
        for (HashTag hashTag : hashTags) {
            // Skips empty tags so that every row after the first shows real text and positions
            // line up with tags.
            if (!TextUtils.isEmpty(hashTag.tag)) {
                tags.add(hashTag.tag);
            }
        }

        HashTagMenu hashTagMenu = new HashTagMenu(activity, tags);

        ListPopupWindow menuPopHelper = new ListPopupWindow(activity);
        menuPopHelper.N(DeviceUtil.dpToPx(200));
        menuPopHelper.z(mHashTag);

        menuPopHelper.setAdapter(hashTagMenu);
        menuPopHelper.G(true);

        // Row clicks go through the popup's item listener, while HashTagMenu's own listener below
        // handles selection and deletion from inside a row. Both paths send the same value for a
        // given position.
        menuPopHelper.setOnItemClickListener((parent, view, position, id) -> onHashTagSelected(tags, menuPopHelper, parent, view, position, id));
        menuPopHelper.show();

        hashTagMenu.setListener(new HashTagMenu.Listener() {
            @Override
            public void onTagSelected(int position) {
                if (listener != null) {
                    listener.onHashTagPicked(position == 0 ? "" : tags.get(position));
                }

                menuPopHelper.dismiss();
            }

            @Override
            public void onTagDeleted(int position) {
                // Removes the tag from storage by its text, then closes the popup. The next open
                // rebuilds the list from DataManager without that tag.
                DataManager.getInstance().deleteHashTag(tags.get(position));
                menuPopHelper.dismiss();
            }
        });
    }

    /**
     * Records the music guide as shown before it appears, so a later showPostMenu skips it even if
     * the user cancels. The showcase opens 200 ms later on the main thread.
     */
    private void startMusicGuide() {
        PrefUtils.putBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_MUSIC_GUIDE", true);
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> showInsertMusicShowcase(aLong));
    }

    /**
     * Returns true at once for premium users. Otherwise it opens PaymentActivity with request code
     * 28 and returns false, and every caller in onClick then returns without running the styled
     * action.
     */
    private boolean ensurePaid() {
        if (PurchaseManager.getInstance().isPremium()) return true;
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("EXTRA_FROM_PAGE", "mark_text_style");
        activity.startActivityForResult(intent, 28);
        return false;
    }

    /**
     * Opens the marked-text background picker anchored to its button. Results go to
     * onBgColorPicked through onMarkBgColorPicked.
     */
    private void showMarkBgColorPicker() {
        MarkBgColorPicker picker = new MarkBgColorPicker((AppCompatActivity) activity, mMarkFontBackgroundColor);
        picker.show();
        picker.setOnColorPickListener(color -> onMarkBgColorPicked(color));
    }

    /**
     * Uses the same picker helper as the whole-post font color, but anchors it to the marked-text
     * button and sends results to onMarkFontColorPicked instead.
     */
    private void showMarkFontColorPicker() {
        ColorPickerHelper colorPicker = new ColorPickerHelper((AppCompatActivity) activity, mMarkFontColor);
        colorPicker.show();
        colorPicker.setOnColorPickListener(color -> onMarkFontColorPicked(color));
    }

    private void showHashTagGuide() {
        // Increments the view counter before showing the guide. showPostMenu only shows this guide
        // while the counter is below 1, so after the first run it opens the hashtag menu directly.
        int count = PrefUtils.getInt(activity, "SHOWCASE_PREF", "IS_SHOW_HASH_TAG_GUIDE_COUNT", 0);
        PrefUtils.putInt(activity, "SHOWCASE_PREF", "IS_SHOW_HASH_TAG_GUIDE_COUNT", count + 1);

        ShowcaseTarget config = ShowcaseTarget.forView(mHashTag, activity.getText(R.string.announceHashTagTitle));
        config.targetRadius(40);
        config.outerCircleColor(CommonUtils.getPrimaryColor(activity));
        config.outerCircleAlpha(0.8f);
        config.titleTextSize(20);
        config.textColor(R.color.white);
        config.cancelable(true);
        config.tintTarget(true);

        ShowcaseView.showFor(activity, config, new ShowcaseView.Listener() {
            @Override
            public void onTargetClick(ShowcaseView showcaseView) {
                super.onTargetClick(showcaseView);
                // Tapping the highlighted button opens the real hashtag menu, so the guide leads
                // straight into the feature.
                showHashTagMenu();
            }
        });
    }

    // Cycles through the three alignment states.
    private void cycleTextAlign() {
        // Steps 0 to 1, 1 to 2, and 2 back to 0. A value outside that range, for example one set
        // by setTextAlignIndex, also falls through to 0.
        if (textAlignIndex <= 1) {
            textAlignIndex++;
        } else {
            textAlignIndex = 0;
        }
        // Updates the icon before notifying the listener, so the button reflects the new state
        // even when no listener is set.
        mTextAlign.setImageResource(TextStyleConst.ALIGN_ICONS[textAlignIndex]);
        if (listener != null) {
            listener.onAlignChanged(textAlignIndex);
        }
    }

    /**
     * Adapts the timer's callback signature. The emitted value is not used.
     */
    private void showFontColorPickerDelayed(Long aLong) {
        showFontColorPicker();
    }

    /**
     * Notifies the listener, then tints the status swatch so the menu shows the chosen color
     * without waiting for setColorStatus.
     */
    private void applyFontColor(int color) {
        if (listener != null) {
            listener.onFontColorPicked(color);
        }
        mColorStatus.setBackgroundColor(color);
    }

    /**
     * position indexes the same fontFormats array the adapter displays, so the picked row and the
     * reported format always match.
     */
    private void onFontFormatSelected(FontFormat[] fontFormats, ListPopupWindow popup, AdapterView parent, View view, int position, long id) {
        if (listener != null) {
            listener.onFontFormatPicked(fontFormats[position]);
        }

        popup.dismiss();
    }

    /**
     * Clears the flag after showing the guide, so later dismissals of the font format menu do not
     * show the photo guide again.
     */
    private void showPendingPhotoGuide() {
        if (pendingPhotoGuide) {
            showPhotoGuide();
            pendingPhotoGuide = false;
        }
    }

    /**
     * Delegates to the sticker view. This leaves the sticker group's own visibility and the
     * sticker button icon unchanged.
     */
    public void hideStickers() {
        mStickerAttachGroup.hideStickers();
    }

    /**
     * Draws the label in the chosen typeface as well as its name, so the button previews the font.
     */
    public void applyFontFormat(FontFormat fontFormat) {
        mFontFormat.setTypeface(CommonUtils.getTypeface(fontFormat));
        mFontFormat.setText(fontFormat.toString());
    }

    /**
     * Shows the number exactly as given, with no units. applyTextStyle passes a size already
     * converted to dp.
     */
    public void setFontSizeText(int fontSize) {
        mFontSize.setText(Integer.toString(fontSize));
    }

    /**
     * Replaces any earlier listener. Passing null silences most callbacks, because nearly every
     * call site checks for null.
     */
    public void setListener2(PostMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the index and icon but does not notify the listener, so restoring state does not echo
     * an alignment change back. The index must be a valid position in ALIGN_ICONS.
     */
    public void setTextAlignIndex(int textAlignIndex) {
        this.textAlignIndex = textAlignIndex;
        mTextAlign.setImageResource(TextStyleConst.ALIGN_ICONS[textAlignIndex]);
    }

    /**
     * Only repaints the swatch. Unlike applyFontColor, it sends nothing to the listener.
     */
    public void setColorStatus(int color) {
        mColorStatus.setBackgroundColor(color);
    }

    /**
     * Swaps the camera icon between its highlighted and plain forms to show whether the panel is
     * open.
     */
    public void setAddImageVisible(boolean addImageVisible) {
        if (addImageVisible) {
            mAddImageGroup.setVisibility(View.VISIBLE);
            mShowPhotoButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_camera_primary_vector));
        } else {
            // Hiding only acts when the panel is currently visible, so the repeated close calls
            // from onClick and hidePostMenu do not reload the drawable.
            if (mAddImageGroup.getVisibility() == View.VISIBLE) {
                mAddImageGroup.setVisibility(View.GONE);
                mShowPhotoButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_camera_vector));
            }
        }
    }

    /**
     * Follows the same open-and-highlight, close-only-if-open pattern as the photo panel, using
     * the emoticon icons.
     */
    public void setStickerVisible(boolean stickerVisible) {
        if (stickerVisible) {
            mStickerAttachGroup.setVisibility(View.VISIBLE);
            mInsertSticker.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_emoticon_primary_vector));
        } else {
            if (mStickerAttachGroup.getVisibility() == View.VISIBLE) {
                mStickerAttachGroup.setVisibility(View.GONE);
                mInsertSticker.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_emoticon_secondary_vector));
            }
        }
    }

    /**
     * Opening the panel also hides the soft keyboard, so the panel is not covered. Closing only
     * acts when the panel is currently shown.
     */
    public void setAttachmentVisible(boolean attachmentVisible) {
        if (attachmentVisible) {
            mAttachmentGroup.setVisibility(View.VISIBLE);
            mAttachment.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_attachment_primary_vector));
            DeviceUtil.hideKeyboard(activity);
        } else {
            if (mAttachmentGroup.getVisibility() == View.VISIBLE) {
                mAttachmentGroup.setVisibility(View.GONE);
                mAttachment.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_attachment_vector));
            }
        }
    }

    /**
     * Both branches return early when already in the requested state, so repeated calls are
     * harmless. Showing this group closes the plain text style group, and
     * setTextStyleVisible(true) closes this one, so the two never show together.
     */
    public void setMarkTextStyleVisible(boolean markTextStyleVisible) {
        if (markTextStyleVisible) {
            if (mMarkTextStyleGroup.getVisibility() == View.VISIBLE) {
                return;
            }
            mMarkTextStyleGroup.setVisibility(View.VISIBLE);
            setTextStyleVisible(false);
        } else {
            if (mMarkTextStyleGroup.getVisibility() == View.GONE) {
                return;
            }
            mMarkTextStyleGroup.setVisibility(View.GONE);
        }
    }

    public void setPostMenuVisible(boolean postMenuVisible) {
        if (postMenuVisible) {
            mPostMenu.setVisibility(View.VISIBLE);
        } else {
            mPostMenu.setVisibility(View.GONE);
            // Parks the hidden menu two FAB sizes below its resting spot, so the next showPostMenu
            // animates it up from off-screen to translation 0.
            mPostMenu.setTranslationY(activity.getResources().getDimensionPixelOffset(R.dimen.btn_fab_size) * 2);
        }
    }

    /**
     * Opening the text style panel forces the marked-text style group closed, which keeps the two
     * style panels mutually exclusive.
     */
    public void setTextStyleVisible(boolean textStyleVisible) {
        if (textStyleVisible) {
            mTextStyleGroup.setVisibility(View.VISIBLE);
            mTextStyleIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_text_format_primary_vector));
            mMarkTextStyleGroup.setVisibility(View.GONE);
        } else {
            mTextStyleGroup.setVisibility(View.GONE);
            mTextStyleIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_text_format_vector));
        }
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        if (listener != null) {
            listener.onStickerPicked(sticker);
        }
    }

    public void showAddCategoryGuide() {
        // Marks the category guide as shown before it appears, so it is offered once even if the
        // user cancels it. Tapping the highlighted button calls onInsertCategory.
        PrefUtils.putBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_ADD_CATEGORY_GUIDE", true);

        ShowcaseTarget config = ShowcaseTarget.forView(mInsertCategory, activity.getText(R.string.guideCategory));
        config.targetRadius(40);
        config.outerCircleColor(CommonUtils.getPrimaryColor(activity));
        config.outerCircleAlpha(0.8f);
        config.titleTextSize(20);
        config.textColor(R.color.white);
        config.cancelable(true);
        config.tintTarget(true);

        ShowcaseView.showFor(activity, config, new ShowcaseView.Listener() {
            @Override
            public void onTargetClick(ShowcaseView showcaseView) {
                super.onTargetClick(showcaseView);
                listener.onInsertCategory();
            }
        });
    }

    @Override
    public void launchStickerPayment() {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("EXTRA_FROM_PAGE", "sticker");
        activity.startActivityForResult(intent, 28);
    }

    /**
     * Cannot be cancelled, so the user must tap the text style button. This guide writes no
     * preference of its own. Tapping opens the style panel, opens the font format menu 400 ms
     * later, and queues the photo guide for when that menu closes.
     */
    public void showFontFormatGuide() {
        ShowcaseTarget config = ShowcaseTarget.forView(mTextStyle, activity.getText(R.string.showcaseFontFormat));
        config.targetRadius(40);
        config.outerCircleColor(CommonUtils.getPrimaryColor(activity));
        config.outerCircleAlpha(0.8f);
        config.titleTextSize(20);
        config.textColor(R.color.white);
        config.cancelable(false);
        config.tintTarget(true);

        ShowcaseView.showFor(activity, config, new ShowcaseView.Listener() {
            @Override
            public void onTargetClick(ShowcaseView showcaseView) {
                super.onTargetClick(showcaseView);
                setTextStyleVisible(true);
                Observable.timer(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> afterDelay(aLong));
                // Runs immediately after the timer is scheduled, so the flag is already set before
                // the menu can open and be dismissed.
                pendingPhotoGuide = true;
            }

            @Override
            public void onTargetDismissed(ShowcaseView showcaseView, boolean isCancel) {
            }

            private void afterDelay(Long aLong) {
                showFontFormatMenu();
            }
        });
    }

    public void showTextColorGuide() {

        // Marks the guide as shown up front, so showPostMenu moves on to the next guide from then
        // on, even if this one is cancelled.
        PrefUtils.putBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_TEXT_COLOR_GUIDE", true);

        ShowcaseTarget config = ShowcaseTarget.forView(mTextStyle, activity.getText(R.string.showcaseTextColor));
        config.targetRadius(40);
        config.outerCircleColor(CommonUtils.getPrimaryColor(activity));
        config.outerCircleAlpha(0.8f);
        config.titleTextSize(20);
        config.textColor(R.color.white);
        config.cancelable(true);
        config.tintTarget(true);

        ShowcaseView.showFor(activity, config, new ShowcaseView.Listener() {
            @Override
            public void onTargetClick(ShowcaseView showcaseView) {
                super.onTargetClick(showcaseView);
                // Opens the style panel first. The color picker opens 400 ms later, directly,
                // without going through the keyboard-hiding path used by the font color button.
                setTextStyleVisible(true);
                Observable.timer(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> afterDelay(aLong));
            }

            private void afterDelay(Long aLong) {
                showFontColorPicker();
            }
        });
    }

    public void showFontSizeGuide() {
        // Records the flag before showing. This guide is the first in showPostMenu's launch-count
        // chain, offered once the post screen has been launched more than once.
        PrefUtils.putBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_FONT_SIZE_GUIDE", true);

        ShowcaseTarget config = ShowcaseTarget.forView(mTextStyle, activity.getText(R.string.showcaseFontSize));
        config.targetRadius(40);
        config.outerCircleColor(CommonUtils.getPrimaryColor(activity));
        config.outerCircleAlpha(0.8f);
        config.titleTextSize(20);
        config.textColor(R.color.white);
        // Cannot be cancelled, so the guide always ends with the style panel open and the size
        // menu shown 400 ms later.
        config.cancelable(false);
        config.tintTarget(true);

        ShowcaseView.showFor(activity, config, new ShowcaseView.Listener() {
            @Override
            public void onTargetClick(ShowcaseView showcaseView) {
                super.onTargetClick(showcaseView);
                setTextStyleVisible(true);
                Observable.timer(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> afterDelay(aLong));
            }

            private void afterDelay(Long aLong) {
                showFontSizeMenu();
            }
        });
    }

    public void showInsertMovieGuide() {
        // Highlights the attachment toggle with the movie caption. Tapping opens the attachment
        // panel 400 ms later, the same way the music and location showcases do.
        PrefUtils.putBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_INSERT_MOVIE_GUIDE", true);

        ShowcaseTarget config = ShowcaseTarget.forView(mAttachment, activity.getText(R.string.guideInsertMovie));
        config.targetRadius(40);
        config.outerCircleColor(CommonUtils.getPrimaryColor(activity));
        config.outerCircleAlpha(0.8f);
        config.titleTextSize(20);
        config.textColor(R.color.white);
        config.cancelable(true);
        config.tintTarget(true);

        ShowcaseView.showFor(activity, config, new ShowcaseView.Listener() {
            @Override
            public void onTargetClick(ShowcaseView showcaseView) {
                super.onTargetClick(showcaseView);
                Observable.timer(400, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> afterDelay(aLong));
            }

            private void afterDelay(Long aLong) {
                setAttachmentVisible(true);
            }
        });
    }

    public void showInsertLocationGuide() {
        // Updates both a counter, which showPostMenu uses to decide whether to show this guide
        // again, and a boolean flag. The showcase itself appears after a 200 ms delay.
        int count = PrefUtils.getInt(activity, "SHOWCASE_PREF", "IS_SHOW_LOCATION_GUIDE_COUNT", 0);
        PrefUtils.putInt(activity, "SHOWCASE_PREF", "IS_SHOW_LOCATION_GUIDE_COUNT", count + 1);

        PrefUtils.putBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_LOCATION_GUIDE", true);

        Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> showInsertLocationShowcase(aLong));
    }

    /**
     * Exposes the photo toggle so outside code can anchor to it. The reference is null before
     * bindViews.
     */
    public View getShowPhotoButton() {
        return mShowPhotoButton;
    }

    public void bindViews() {
        // Fills every @BindView field from rootView. Each line below depends on this, and calling
        // any view method first would hit null fields.
        ButterKnife.bind(this, rootView);

        mTextBold.setOnClickListener(this);
        mInsertImageButton.setOnClickListener(this);
        mTakePhotoButton.setOnClickListener(this);
        mInsertVideo.setOnClickListener(this);
        mShowPhotoButton.setOnClickListener(this);
        mFontSize.setOnClickListener(this);
        mFontColor.setOnClickListener(this);

        mVoice.setOnClickListener(this);
        mTextAlign.setOnClickListener(this);
        mHashTag.setOnClickListener(this);
        mFontFormat.setOnClickListener(this);
        mTextItaric.setOnClickListener(this);
        mInsertLocation.setOnClickListener(this);
        mInsertMusic.setOnClickListener(this);
        mTextStyle.setOnClickListener(this);
        mAttachment.setOnClickListener(this);
        mDrawing.setOnClickListener(this);
        mInsertImageByOtherButton.setOnClickListener(this);
        mInsertSticker.setOnClickListener(this);
        mInsertCategory.setOnClickListener(this);
        mInsertTime.setOnClickListener(this);

        // Sticker picks and payment requests come back through this object's onStickerSelected and
        // launchStickerPayment.
        mStickerAttachGroup.setStickerClickListener(this);

        mMarkFontColor.setOnClickListener(this);
        mMarkItalic.setOnClickListener(this);
        mMarkTextBold.setOnClickListener(this);
        mMarkTextUnderline.setOnClickListener(this);
        mMarkTextStrike.setOnClickListener(this);
        mMarkTextStyleEraser.setOnClickListener(this);
        mMarkFontBackgroundColor.setOnClickListener(this);

        // Long presses show a positioned hint toast. Registered views with no case in onLongClick
        // still have their long press consumed, with no hint shown.
        mTextBold.setOnLongClickListener(this);
        mInsertImageButton.setOnLongClickListener(this);
        mInsertVideo.setOnLongClickListener(this);
        mShowPhotoButton.setOnLongClickListener(this);
        mFontSize.setOnLongClickListener(this);
        mFontColor.setOnLongClickListener(this);

        mVoice.setOnLongClickListener(this);
        mTextAlign.setOnLongClickListener(this);
        mHashTag.setOnLongClickListener(this);
        mFontFormat.setOnLongClickListener(this);
        mTextItaric.setOnLongClickListener(this);
        mInsertLocation.setOnLongClickListener(this);
        mInsertMusic.setOnLongClickListener(this);
        mTextStyle.setOnLongClickListener(this);
        mAttachment.setOnLongClickListener(this);
        mDrawing.setOnLongClickListener(this);
        mInsertSticker.setOnLongClickListener(this);
        mInsertCategory.setOnLongClickListener(this);

        mMarkFontColor.setOnLongClickListener(this);
        mMarkItalic.setOnLongClickListener(this);
        mMarkTextBold.setOnLongClickListener(this);
        mMarkTextUnderline.setOnLongClickListener(this);
        mMarkTextStrike.setOnLongClickListener(this);
        mMarkTextStyleEraser.setOnLongClickListener(this);
        mMarkFontBackgroundColor.setOnLongClickListener(this);
        mInsertTime.setOnLongClickListener(this);

        // Shows the alternate image picker only when CommonUtils.isGooglePhotosInstalled reports
        // true for this device.
        mInsertImageByOtherButton.setVisibility(CommonUtils.isGooglePhotosInstalled(activity) ? View.VISIBLE : View.GONE);
        mInsertCategory.setVisibility(View.VISIBLE);
        // Shows the time button only when the SETTING_PREF boolean HIDE_TIME is true. It defaults
        // to false, so the button is hidden by default.
        if (PrefUtils.getBoolean(activity, "SETTING_PREF", "HIDE_TIME", false)) {
            mInsertTime.setVisibility(View.VISIBLE);
        } else {
            mInsertTime.setVisibility(View.GONE);
        }

        // Hides the sticker button when DataManager has no stickers, so the panel never opens
        // empty.
        if (DataManager.getInstance().getStickers().size() == 0) {
            mInsertSticker.setVisibility(View.GONE);
        }
    }

    public void showPhotoGuide() {
        // Increments the counter first. showPostMenu shows this guide only while the counter is
        // below 1 and otherwise goes straight to inserting an image.
        int count = PrefUtils.getInt(activity, "SHOWCASE_PREF", "IS_SHOW_PHOTO_GUIDE_COUNT", 0);
        PrefUtils.putInt(activity, "SHOWCASE_PREF", "IS_SHOW_PHOTO_GUIDE_COUNT", count + 1);

        ShowcaseTarget config = ShowcaseTarget.forView(mShowPhotoButton, activity.getText(R.string.announcePhotoPostTitle));
        config.targetRadius(40);
        config.outerCircleColor(CommonUtils.getPrimaryColor(activity));
        config.outerCircleAlpha(0.8f);
        config.titleTextSize(20);
        config.textColor(R.color.white);
        // Not cancelable, so the guide always ends with the user tapping the photo button.
        config.cancelable(false);
        config.tintTarget(true);

        ShowcaseView.showFor(activity, config, new ShowcaseView.Listener() {
            @Override
            public void onTargetClick(ShowcaseView showcaseView) {
                super.onTargetClick(showcaseView);
                // Parses the remote value with Boolean.parseBoolean, so only the text "true" in
                // any letter case turns this on, and a missing or other value falls back to the
                // plain image insert. When it is on, the tap goes to onInsertImageByOther if
                // Google Photos is installed, and to onInsertImage otherwise.
                if (Boolean.parseBoolean(RemoteConfig.getInstance().getString("tutorial_google_photo"))) {
                    if (!CommonUtils.isGooglePhotosInstalled(activity)) {
                        if (listener != null) {
                            listener.onInsertImage();
                        }
                    } else {
                        if (listener != null) {
                            listener.onInsertImageByOther();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onInsertImage();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font_format:
                showFontFormatMenu();
                break;
            case R.id.text_format:
                // Toggles the panel from its current visibility, and setTextStyleVisible keeps the
                // marked-text group closed while it is open.
                setTextStyleVisible(!(mTextStyleGroup.getVisibility() == View.VISIBLE));
                break;
            case R.id.text_align:
                cycleTextAlign();
                break;
            case R.id.text_bold:
                if (listener != null) {
                    listener.onBoldToggle();
                }
                break;
            case R.id.text_italic:
                if (listener != null) {
                    listener.onItalicToggle();
                }
                break;
            case R.id.mark_text_bold:
                // Each marked-text action first requires premium. On failure the payment screen
                // opens and the method returns before reaching the listener.
                if (!ensurePaid()) return;
                if (listener != null) {
                    listener.onMarkBoldToggle();
                }
                break;
            case R.id.mark_text_italic:
                if (!ensurePaid()) return;
                if (listener != null) {
                    listener.onMarkItalicToggle();
                }
                break;
            case R.id.mark_text_underline:
                if (!ensurePaid()) return;
                if (listener != null) {
                    listener.onUnderlineToggle();
                }
                break;
            case R.id.mark_text_strike:
                if (!ensurePaid()) return;
                if (listener != null) {
                    listener.onStrikeToggle();
                }
                break;
            case R.id.mark_text_style_eraser:
                if (!ensurePaid()) return;
                if (listener != null) {
                    listener.onEraseStyle();
                }
                break;
            case R.id.font_color:
                // Hides the keyboard, then opens the picker 300 ms later on the main thread, so
                // the picker appears after the keyboard has been asked to close.
                DeviceUtil.hideKeyboard(activity);
                Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> showFontColorPickerDelayed(aLong));
                break;
            case R.id.font_size:
                showFontSizeMenu();
                break;
            case R.id.new_voice:
                if (listener != null) {
                    listener.onVoiceRecord();
                }
                break;
            case R.id.insert_hashtag:
                showHashTagMenu();
                break;
            case R.id.addPhoto:
                // Toggles the photo panel and closes the attachment and sticker panels, so at most
                // one of the three is open after this tap.
                setAddImageVisible(!(mAddImageGroup.getVisibility() == View.VISIBLE));
                DeviceUtil.hideKeyboard(activity);
                setAttachmentVisible(false);
                setStickerVisible(false);
                break;
            case R.id.take_photo:
                if (listener != null) {
                    listener.onTakePhoto();
                }
                break;
            case R.id.insert_music:
                if (listener != null) {
                    listener.onInsertMusic();
                }
                break;
            case R.id.insert_image:
                if (listener != null) {
                    listener.onInsertImage();
                }
                break;
            case R.id.insert_video:
                if (listener != null) {
                    listener.onInsertVideo();
                }
                break;
            case R.id.insert_location:
                if (listener != null) {
                    listener.onInsertLocation();
                }
                break;
            case R.id.insert_image_by_other:
                if (listener != null) {
                    listener.onInsertImageByOther();
                }
                break;
            case R.id.attachment:
                // Does the same exclusive toggle for the attachment panel. Opening it also hides
                // the keyboard inside setAttachmentVisible.
                setAttachmentVisible(!(mAttachmentGroup.getVisibility() == View.VISIBLE));
                setAddImageVisible(false);
                setStickerVisible(false);
                break;
            case R.id.insert_sticker:
                // Does the same exclusive toggle for the sticker panel, and hides the keyboard
                // explicitly here.
                setStickerVisible(!(mStickerAttachGroup.getVisibility() == View.VISIBLE));
                DeviceUtil.hideKeyboard(activity);
                setAttachmentVisible(false);
                setAddImageVisible(false);
                break;
            case R.id.drawing:
                if (listener != null) {
                    listener.onDrawingClick();
                }
                break;
            case R.id.insert_category:
                if (listener != null) {
                    listener.onInsertCategory();
                }
                break;
            case R.id.insert_time:
                if (listener != null) {
                    listener.onInsertTime();
                }
                break;
            case R.id.mark_font_color:
                // The marked-text color pickers are also behind the premium check. Without
                // premium, the picker is never shown.
                if (!ensurePaid()) return;
                showMarkFontColorPicker();
                break;
            case R.id.mark_font_background_color:
                if (!ensurePaid()) return;
                showMarkBgColorPicker();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.font_format:
                showToast(v, R.string.fontChange);
                break;
            case R.id.text_format:
                showToast(v, R.string.textStyle);
                break;
            case R.id.text_align:
                showToast(v, R.string.textAlign);
                break;
            case R.id.text_bold:
                showToast(v, R.string.bold);
                break;
            case R.id.text_italic:
                showToast(v, R.string.itaric);
                break;
            case R.id.font_color:
                showToast(v, R.string.fontColor);
                break;
            case R.id.font_size:
                showToast(v, R.string.fontSize);
                break;
            case R.id.new_voice:
                showToast(v, R.string.insertVoice);
                break;
            case R.id.insert_hashtag:
                showToast(v, R.string.insertTag);
                break;
            case R.id.addPhoto:
                showToast(v, R.string.insertPhoto);
                break;
            case R.id.insert_music:
                showToast(v, R.string.insertMusic);
                break;
            case R.id.insert_video:
                showToast(v, R.string.insertVideo);
                break;
            case R.id.insert_location:
                showToast(v, R.string.insertLocation);
                break;
            case R.id.attachment:
                showToast(v, R.string.attachment);
                break;
            case R.id.drawing:
                showToast(v, R.string.label_brush);
                break;
            case R.id.insert_category:
                showToast(v, R.string.viewMyMemoryPost);
                break;
        }
        // Always returns true, so the long press is consumed and never also fires onClick, even
        // for ids without a case.
        return true;
    }

    /**
     * Reads the panel's visibility, so the answer reflects calls made from outside this class as
     * well.
     */
    public boolean isAddImageVisible() {
        return mAddImageGroup.getVisibility() == View.VISIBLE;
    }

    public boolean isAttachmentVisible() {
        return mAttachmentGroup.getVisibility() == View.VISIBLE;
    }

    /**
     * Acts as a two-step back. If the text style panel is open, it only closes that panel and
     * returns false. Otherwise it slides the whole menu down and returns true.
     */
    public boolean hidePostMenu() {
        if (mTextStyleGroup.getVisibility() == View.VISIBLE) {
            setTextStyleVisible(false);
            return false;
        } else {
            // Uses the menu's current measured height as the slide distance. If the menu has not
            // been laid out yet, the height is 0 and the animation barely moves it.
            int postMenuHeight = mPostMenu.getHeight();

            mPostMenu.animate()
                    .translationY(postMenuHeight)
                    .setInterpolator(new OvershootInterpolator(1))
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Hides the menu and closes the style, attachment and photo panels
                            // only after the slide finishes, so the panels do not vanish
                            // mid-animation.
                            mPostMenu.setVisibility(View.GONE);
                            setTextStyleVisible(false);
                            setAttachmentVisible(false);
                            setAddImageVisible(false);
                        }
                    })
                    .start();

            return true;
        }
    }

    public boolean isStickerVisible() {
        return mStickerAttachGroup.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the menu and animates it to translation 0 from wherever setPostMenuVisible or
     * hidePostMenu left it. Guide selection runs only after the animation ends and only when
     * showGuides is true.
     */
    public void showPostMenu(final boolean showGuides) {
        mPostMenu.setVisibility(View.VISIBLE);
        mPostMenu.animate()
                .translationY(0)
                .setInterpolator(new OvershootInterpolator(1))
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        if (showGuides) {
                            // Until the POST_PREF flag HAS_TAG_POST_KEY_ is set, no guide is
                            // chosen, and the listener is told that none was shown.
                            if (!PrefUtils.getBoolean(activity, "POST_PREF", "HAS_TAG_POST_KEY_", false)) {
                                if (listener != null) {
                                    listener.onGuideFinished(false);
                                }
                                return;
                            }

                            // Treats the intent extra as an ordinal of PostGuideType. A missing
                            // extra means ordinal 0, and the value must be a valid index into
                            // values().
                            PostGuideType postGuideType = PostGuideType.values()[activity.getIntent().getIntExtra("EXTRA_POST_GUIDE_TYPE", 0)];

                            // At most one guide is shown, picked by the guide type and the post launch count.
                            boolean showInitialGuide = true;

                            // The intent type is checked first for photo, tag and emoji. After
                            // that, the launch-count guides are tried in order: size (more than 1
                            // launch), color (more than 3), movie (more than 4), category (more
                            // than 5). Then comes the location type, then music (more than 6). For
                            // example, with 5 launches and the size and color flags already set,
                            // the movie guide wins, even for a LOCATION_GUIDE launch.
                            if (postGuideType == PostGuideType.PHOTO_POST_GUIDE) {
                                if (PrefUtils.getInt(activity, "SHOWCASE_PREF", "IS_SHOW_PHOTO_GUIDE_COUNT") < 1) {
                                    showPhotoGuide();
                                } else {
                                    listener.onInsertImage();
                                }
                            } else if (postGuideType == PostGuideType.TAG_POST_GUIDE) {
                                if (PrefUtils.getInt(activity, "SHOWCASE_PREF", "IS_SHOW_HASH_TAG_GUIDE_COUNT") < 1) {
                                    showHashTagGuide();
                                } else {
                                    showHashTagMenu();
                                }
                            } else if (postGuideType == PostGuideType.EMOJI) {
                                // An emoji launch shows no guide and reports false.
                                showInitialGuide = false;
                            } else if (!PrefUtils.getBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_FONT_SIZE_GUIDE")
                                    && PrefUtils.getInt(activity, "POST_PREF", "LAUNCH_POST_COUNT") > 1) {
                                // The font size guide comes first in the count-based chain.
                                // Because each guide sets its flag, later launches fall through to
                                // the next one.
                                showFontSizeGuide();
                            } else if (!PrefUtils.getBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_TEXT_COLOR_GUIDE")
                                    && PrefUtils.getInt(activity, "POST_PREF", "LAUNCH_POST_COUNT") > 3) {
                                showTextColorGuide();
                            } else if (!PrefUtils.getBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_INSERT_MOVIE_GUIDE")
                                    && PrefUtils.getInt(activity, "POST_PREF", "LAUNCH_POST_COUNT") > 4) {
                                showInsertMovieGuide();
                            } else if (!PrefUtils.getBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_ADD_CATEGORY_GUIDE")
                                    && PrefUtils.getInt(activity, "POST_PREF", "LAUNCH_POST_COUNT") > 5) {
                                showAddCategoryGuide();
                            } else if (postGuideType == PostGuideType.LOCATION_GUIDE) {
                                if (PrefUtils.getInt(activity, "SHOWCASE_PREF", "IS_SHOW_LOCATION_GUIDE_COUNT") < 1) {
                                    // The location guide appears on the first location launch
                                    // only. After that, the launch goes straight to
                                    // onInsertLocation.
                                    showInsertLocationGuide();
                                } else {
                                    listener.onInsertLocation();
                                }
                            } else if (!PrefUtils.getBoolean(activity, "SHOWCASE_PREF", "IS_SHOW_MUSIC_GUIDE")
                                    && PrefUtils.getInt(activity, "POST_PREF", "LAUNCH_POST_COUNT") > 6) {
                                startMusicGuide();
                            } else {
                                // Reached when no type-specific or count-based guide applies, so
                                // the listener is told that no guide was shown.
                                showInitialGuide = false;
                            }

                            // Reports whether a guide was chosen. Branches that open a menu or
                            // insert directly, instead of showing a showcase, still report true.
                            if (listener != null) {
                                listener.onGuideFinished(showInitialGuide);
                            }
                        }
                    }
                })
                .start();
    }

    public boolean isTextStyleVisible() {
        return mTextStyleGroup.getVisibility() == View.VISIBLE;
    }

    /**
     * Syncs the menu controls with an existing editor. It sets alignment from the editor's
     * gravity, font from a stored name, and color and size from the editor's current text.
     */
    public void applyTextStyle(EditText postEdit, String fontFormatName) {
        // CommonUtils.getGravityIndex maps the editor's gravity to an index into ALIGN_ICONS.
        // Storing it here means the next cycleTextAlign continues from the editor's real
        // alignment.
        textAlignIndex = CommonUtils.getGravityIndex(postEdit.getGravity());
        mTextAlign.setImageResource(TextStyleConst.ALIGN_ICONS[textAlignIndex]);

        FontFormat fontFormat;

        try {
            // Falls back to FontFormat.DEFAULT when the name is null or empty, or when valueOf
            // throws because no constant has that exact name.
            fontFormat = !TextUtils.isEmpty(fontFormatName) ? FontFormat.valueOf(fontFormatName) : FontFormat.DEFAULT;
        } catch (IllegalArgumentException e) {
            fontFormat = FontFormat.DEFAULT;
        }

        applyFontFormat(fontFormat);
        setColorStatus(postEdit.getCurrentTextColor());
        // Converts the editor's pixel size to dp and truncates toward zero. For example, 48 px at
        // 3x density shows as 16.
        setFontSizeText((int) DeviceUtil.pxToDp(postEdit.getTextSize()));
    }

    /**
     * Is the callback contract for every menu action. Each method fires only from this
     * controller's handlers, guides or popups.
     */
    public interface PostMenuListener {
        void onInsertImage();

        void onBgColorPicked(int argb);

        void onInsertLocation();

        void onMarkFontColorPicked(int color);

        void onMarkBoldToggle();

        void onTakePhoto();

        void onStrikeToggle();

        void onUnderlineToggle();

        void onMarkItalicToggle();

        void onEraseStyle();

        void onDrawingClick();

        void onFontFormatPicked(FontFormat fontFormat);

        void onItalicToggle();

        void onBoldToggle();

        /**
         * Receives the alignment index, which is always in the range 0 to 2 when it comes from
         * cycleTextAlign.
         */
        void onAlignChanged(int index);

        void onFontColorPicked(int argb);

        /**
         * Receives the row position in TextStyleConst.FONT_SIZES, not a size value.
         */
        void onFontSizePicked(int fontSize);

        void onVoiceRecord();

        /**
         * Receives an empty string when the direct-write row is chosen, and the tag text
         * otherwise.
         */
        void onHashTagPicked(String tag);

        void onInsertMusic();

        /**
         * Receives true when showPostMenu chose a guide or guided action, and false when the
         * tag-post flag is missing, the launch is an emoji launch, or no guide applied.
         */
        void onGuideFinished(boolean showInitialGuide);

        void onInsertVideo();

        void onInsertCategory();

        void onInsertTime();

        void onStickerPicked(Sticker sticker);

        void onInsertImageByOther();
    }
}
