/*
 * Compact one-line post row. bindPost first lets the parent bind, then applies the hide-date and
 * hide-mood preferences, multi-select mode, starred, play and share badges, and the day and
 * weekday column from setDate. bindMedia picks a thumbnail from editor-v2 paragraphs or from the
 * legacy image fields, and loadImage reads it from a local file. bindBody shows just the first
 * line of the title or body, with search highlights and clickable hashtag spans, and bindTitle is
 * left empty.
 */
package app.feed.holder;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import app.hashtag.HashtagSpan;
import app.hashtag.HashtagUtils;
import app.post.PostConstants;
import app.util.DeviceUtil;
import app.util.PrefUtils;
import app.util.StorageUtils;
import model.SyncRecord;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PostViewHolder4 extends PostViewHolder3 {

  protected ImageView shareOptionIcon;
  private ImageView starredIcon;
    private TextView dateDay;
    private ImageView gifPlayButton;
    private View dateView;
    private TextView dateText;
    private TextView dateWeek;
    private CheckBox multiSelectCheckBox;
    /**
     * Set only through the two-argument constructor; when true, bindPost swaps the date column for
     * the multi-select checkbox.
     */
    private boolean selectable;
    /**
     * Attached to the checkbox only when non-null.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public PostViewHolder4(View v) {
    super(v);

    dateText = v.findViewById(R.id.date_text);
    starredIcon = v.findViewById(R.id.post_starred_summary);
    dateDay = v.findViewById(R.id.date_day);
    dateWeek = v.findViewById(R.id.date_week);
    gifPlayButton = v.findViewById(R.id.gif_play_btn);
    dateView = v.findViewById(R.id.date_view);
    multiSelectCheckBox = v.findViewById(R.id.multiSelectCheckBox);
    shareOptionIcon = v.findViewById(R.id.share_option_icon);

    // The body is limited to a single line from construction on, and bindBody applies the limit
    // again on each bind.
    bodyView.setMaxLines(1);
  }

  public PostViewHolder4(View v, boolean selectable) {
    this(v);
    this.selectable = selectable;
  }

  /**
   * post.timeStamp holds seconds; the 1000L factor turns it into milliseconds in long arithmetic,
   * so 1,700,000,000 becomes 1,700,000,000,000.
   */
  private void setDate(Post post){
        long tsLong = post.timeStamp*1000L;
        Locale locale = context.getResources().getConfiguration().locale;

        // Date Text
        Format f = new SimpleDateFormat("d", locale);
        // The "d" pattern gives the day of month without padding (5, not 05), and "E" gives the
        // short weekday name in the device locale.
        dateDay.setText(f.format(tsLong));
        f = new SimpleDateFormat("E", locale);
        dateWeek.setText(f.format(tsLong));

        // Set Day Color
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(tsLong);
        switch (date.get(Calendar.DAY_OF_WEEK)){
            case Calendar.SATURDAY:
                dateDay.setTextColor(context.getResources().getColor(R.color.blue));
                break;
            case Calendar.SUNDAY:
                dateDay.setTextColor(context.getResources().getColor(R.color.red));
                break;
            default:
                dateDay.setTextColor(context.getResources().getColor(R.color.primary_text));
        }
    }

  /**
   * The parent binds first, and everything below overrides its visibility choices for this layout.
   */
  @Override public void bindPost(Post post, final View.OnClickListener onClickListener) {
    super.bindPost(post, onClickListener);

    // The date shows only when the global HIDE_DATE preference is off and the post itself does not
    // hide its date.
    if (!PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_DATE", false)
        && !post.isHideDate) {
      dateText.setVisibility(View.VISIBLE);
      dateView.setVisibility(View.VISIBLE);
    } else {
      dateText.setVisibility(View.GONE);
      dateView.setVisibility(View.GONE);
    }

    // INVISIBLE keeps the mood area's space, so the row's layout does not shift when moods are
    // hidden.
    if (PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_MOOD", false)) {
      emojiContainer.setVisibility(View.INVISIBLE);
    } else {
      emojiContainer.setVisibility(View.VISIBLE);
    }

    // In selectable mode the checkbox replaces the date column. It is made unclickable so taps
    // reach the row instead, and its state comes from post.isChecked. setChecked runs before the
    // listener is assigned.
    if(selectable) {
      dateView.setVisibility(View.GONE);
      if(multiSelectCheckBox != null) {
        multiSelectCheckBox.setVisibility(View.VISIBLE);
        multiSelectCheckBox.setChecked(post.isChecked);
        multiSelectCheckBox.setClickable(false);
        if (checkedChangeListener != null) {
          multiSelectCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        }
      }
    }

    // US devices get the second date format and every other device the first.
    dateText.setText(DeviceUtil.formatDateRes(context,
            post.timeStamp * 1000L,
            DeviceUtil.isUs(context)
                    ? PostConstants.dateFormats[1]
                    : PostConstants.dateFormats[0]));

    starredIcon.setVisibility(post.starredTime > 0 ? View.VISIBLE : View.GONE);

    // The play badge shows when the post has either a GIF URL or a video URL.
    gifPlayButton.setVisibility(
            TextUtils.isEmpty(post.gifImageUrl)
                    && TextUtils.isEmpty(post.videoUrl)
                    ? View.GONE
                    : View.VISIBLE);

    // Private posts hide the share icon. Public ones show the subscriber icon when limited to
    // subscribers and the unlock icon otherwise.
    if(shareOptionIcon != null) {
      shareOptionIcon.setVisibility(post.isPrivate ? View.GONE : View.VISIBLE);
      if(post.isShowSubscribeOnly) {
        shareOptionIcon.setImageResource(R.drawable.ic_show_subscriber_vector);
      } else {
        shareOptionIcon.setImageResource(R.drawable.ic_unlock_vector);
      }
    }

    setDate(post);
  }

  /**
   * Editor-v2 posts take their thumbnail from the first paragraph whose url is GIF, IMAGE or
   * VIDEO, loading that record's label. If no record matches, the image stays INVISIBLE. A record
   * with a null url throws NullPointerException in the string switch.
   */
  @Override protected void bindMedia(Post post, View.OnClickListener onClickListener) {
    if(post.isEditorV2()) {
      if(imageBody != null) {
        imageBody.setVisibility(View.INVISIBLE);
      }
      // The first media paragraph becomes the thumbnail
      for(SyncRecord record:post.paragraphInfoList) {
        switch (record.url) {
          case "GIF":
          case "IMAGE":
          case "VIDEO":
            if(imageBody != null) {
              imageBody.setVisibility(View.VISIBLE);
              loadImage(record.label);
            }
            return;
        }
      }
      return;
    }

    // Legacy posts start INVISIBLE rather than GONE, so rows without an image keep the same
    // height.
    if(imageBody != null) {
      imageBody.setVisibility(View.INVISIBLE);
    }
    if(post.imageUrlList.size() > 0) {
      if(imageBody != null) {
        imageBody.setVisibility(View.VISIBLE);
        loadImage(post.imageUrl);
      }
    } else if(!TextUtils.isEmpty(post.imageUrl)) {
      if(imageBody != null) {
        imageBody.setVisibility(View.VISIBLE);
        loadImage(post.imageUrl);
      }
    }
  }

  /**
   * Empty so nothing binds a separate title; bindBody puts the title into the single body line
   * instead.
   */
  @Override protected void bindTitle(Post post) {

  }

  @Override protected void bindBody(Post post,
      final View.OnClickListener onClickListener) {
    int textColor = post.textColorInt;
    // A color of 0 or the default text color counts as unset and falls back to the primary text
    // color.
    if (textColor == 0 || textColor == defaultTextColor) {
      bodyView.setTextColor(context.getResources().getColor(R.color.primary_text));
    } else {
      bodyView.setTextColor(textColor);
    }
    applyTypeface(bodyView, post, false);

    int fontSize = post.fontSize;
    // A size of zero or less falls back to 20dip.
    if (fontSize > 0) {
      bodyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    } else {
      bodyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
    }

    bodyView.setVisibility(View.VISIBLE);

    // The title wins over the body unless titles are hidden. With an empty title, body must be
    // non-null.
    String paragraph = !TextUtils.isEmpty(post.title)
            && !PrefUtils.getBoolean(context, "SETTING_PREF", "HIDE_TITLE", false)
            ? post.title
            : post.body;

    // Only the text before the first newline is shown, so "Hello\nWorld" becomes "Hello".
    int idx = paragraph.indexOf("\n");
    if(idx != -1) {
      paragraph = paragraph.substring(0, idx);
    }

    SpannableStringBuilder ss = highlightSearchText(paragraph, post.searchKeyWord);
    // Ranges are found in the builder that highlightSearchText returns, so each start and end pair
    // indexes that text, and the spans go onto a copy of it.
    ArrayList<int[]> hashtagRanges = HashtagUtils.findHashtagRanges(ss);
    SpannableString strings = new SpannableString(ss);

    for (int i = 0; i < hashtagRanges.size(); i++) {
      int start = hashtagRanges.get(i)[0];
      int end = hashtagRanges.get(i)[1];
      strings.setSpan(new HashtagSpan(context, spanListener), start, end
              , 0);
    }

    bodyView.setText(strings);
    bodyView.setMaxLines(1);
  }

  /**
   * Unlike the storage-backed sibling holder, this one reads a local file from StorageUtils. It is
   * center-cropped and then rounded by 8dp, with both caches skipped so each bind reads the file
   * again.
   */
  protected void loadImage(String imageUrl) {
    File imageFile = StorageUtils.getImageFile(context, imageUrl);
    Glide.with(context)
        .load(imageFile)
        .apply(
            new com.bumptech.glide.request.RequestOptions().transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(DeviceUtil.dpToPx(8)))
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
        .into(imageBody);
  }
}
