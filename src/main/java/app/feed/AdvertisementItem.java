/*
 * Holds the views of one advertisement row, looked up once in the constructor, along with a font
 * name and a random style index exposed through getters. The font is either the last font saved
 * under POST_PREF/LAST_WRITE_FONT_NAME, falling back to FontType.DEFAULT when that is empty, or a
 * random pick from a font set chosen by the system language. setStyleIndex can replace the random
 * style after construction.
 */
package app.feed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.post.FontType;
import app.post.PostConstants;
import app.util.DeviceUtil;
import app.util.PrefUtils;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import com.like.LikeButton;

import java.util.Locale;
import java.util.Random;

public class AdvertisementItem extends ListItem {
    private String fontName;
    /**
     * The -1 start value is always overwritten by the constructor with a value from 2 to 8.
     */
    private int styleIndex = -1;
    private LikeButton likeButton;
    private TextView likeCountView, bodyView, moreView, timeView;
    private View moreMenu;
    private ViewGroup subContainer;
    private View itemView;
    private boolean useLastFont;

    public AdvertisementItem(View itemView, boolean useLastFont) {
        this.itemView = itemView;
        this.timeView = (TextView) itemView.findViewById(R.id.time);
        this.likeButton = (LikeButton) this.itemView.findViewById(R.id.icon_like);
        this.likeCountView = (TextView) this.itemView.findViewById(R.id.like_up_count);
        this.bodyView = (TextView) this.itemView.findViewById(R.id.post_body);
        this.moreView = (TextView) this.itemView.findViewById(R.id.more_view);
        this.subContainer = (ViewGroup) this.itemView.findViewById(R.id.sub_container);
        this.moreMenu = this.itemView.findViewById(R.id.more_menu);

        Random rand = new Random();
        // nextInt(7) returns 0 to 6, so styleIndex falls between 2 and 8 inclusive; a draw of 0
        // gives 2 and a draw of 6 gives 8.
        styleIndex = 2 + rand.nextInt(7);

        if (useLastFont) {
            // Reads the font saved under POST_PREF/LAST_WRITE_FONT_NAME; an empty or missing value
            // is replaced with the default font's key.
            fontName = PrefUtils.getString(AppDailyLife.getAppContext(), "POST_PREF", "LAST_WRITE_FONT_NAME");
            if (TextUtils.isEmpty(fontName)) {
                fontName = FontType.DEFAULT.getKey();
            }
        } else {
            FontType[] fonts;
            // The checks run in order and fall through to allFonts.
            // Locale.TAIWAN.getLanguage() is "zh", so any Chinese language matches that branch,
            // not only Taiwan.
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

            // The chosen font array must be non-empty, since nextInt(0) throws
            // IllegalArgumentException; otherwise each font in it is equally likely.
            int index = rand.nextInt(fonts.length);
            fontName = fonts[index].getKey();
        }
        this.useLastFont = useLastFont;
    }

    @Override
    public ItemType getType() {
        return ItemType.ADVERTISEMENT;
    }

    public TextView getBodyView() {
        return bodyView;
    }

    public String getFontName() {
        return fontName;
    }

    public LikeButton getLikeButton() {
        return likeButton;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public TextView getLikeCountView() {
        return likeCountView;
    }

    public View getMoreMenu() {
        return moreMenu;
    }

    public TextView getMoreView() {
        return moreView;
    }

    public View getItemView() {
        return itemView;
    }

    public ViewGroup getSubContainer() {
        return subContainer;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }
}
