/*
 * Holds the shared settings for composing posts: limits and crop sizes read from remote
 * configuration, cache file paths, a URL pattern, and fixed lists of emoji, font, size, alignment,
 * date format and colour choices. Every static field is set once, in declaration order, when the
 * class is first initialized. The remote values are therefore whatever the config manager returns
 * at that moment, and later config changes do not reach them. Numeric settings go through
 * Integer.parseInt, so a non-numeric value makes class initialization fail and leaves the class
 * unusable for the rest of that process. The arrays are plain lookup tables that callers index by
 * position.
 */
package app.post;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import config.RemoteConfigManager;

import java.util.regex.Pattern;

/**
 * All members are static, so callers use the class name directly and every caller sees the same
 * values.
 */
public class PostConstants {
    /**
     * Parsed from the remote string "private_post_text_max_length": a value like "2000" gives
     * 2000, while "2000.0" or a blank string throws NumberFormatException during class
     * initialization.
     */
    public static final int privatePostTextMaxLength =
            Integer.parseInt(RemoteConfigManager.getInstance().getString("private_post_text_max_length"));
    /**
     * Read with the same parse rule as the other numeric limits, but from a separate key from the
     * private post limit, so the two limits can differ.
     */
    public static final int textMaxLength = // 최대 글자수
            Integer.parseInt(RemoteConfigManager.getInstance().getString("text_max_length"));
    /**
     * Whole-number value from "public_post_time_limit"; no unit is applied here, so the code that
     * reads it decides what the number means.
     */
    public static final int publicPostTimeLimit = Integer.parseInt(RemoteConfigManager.getInstance().getString("public_post_time_limit"));
    /**
     * Concatenating the cache directory File uses its toString, which is its path, giving "<cache
     * dir>/temp.png"; this needs the app context to be available when the class is first touched.
     */
    public static final String tempImagePath = AppDailyLife.getAppContext().getCacheDir() + "/temp.png";
    /**
     * Same directory with no extension; it shares its prefix with tempImagePath, and only the
     * ".png" suffix keeps the two names apart.
     */
    public static final String tempPath = AppDailyLife.getAppContext().getCacheDir() + "/temp";
    /**
     * Parsed like the other limits, but its key is written in camel case unlike the snake-case
     * keys around it, so keep the exact spelling when editing it.
     */
    public static final int newUserAttachmentCount = Integer.parseInt(RemoteConfigManager.getInstance().getString("newUserAttachmentCount"));

    /**
     * Three float values in ascending order; callers pick one by its position 0, 1 or 2.
     */
    public static final float[] fontScales = {5, 25, 50};
    /**
     * The two crop sizes come from separate keys, one for landscape height and one for portrait
     * width, and each is parsed to a whole number like the limits above.
     */
    public static final int cropLandscapeHeight = Integer.parseInt(RemoteConfigManager.getInstance().getString("default_image_crop_landscape_height_size"));
    public static final int cropPortraitWidth = Integer.parseInt(RemoteConfigManager.getInstance().getString("default_image_crop_portrait_width_size"));

    /**
     * Kept as the raw string, unlike the numeric settings, so no parse failure can happen here and
     * any format check falls to the code that reads it.
     */
    public static final String defaultReminderTime = RemoteConfigManager.getInstance().getString("default_reminder_hour_time");
    public static final Pattern urlPattern = Pattern.compile("[a-z]+://[^ \\n]*", Pattern.CASE_INSENSITIVE); // regex for  url

    /**
     * Mutable, non-final and shared by every user of the class; it holds 0 until something assigns
     * it, and nothing in this class updates it.
     */
    public static long lastUpdated;

    /**
     * Picker list of emoji types with NONE at index 0. The entries after it follow a custom order
     * rather than numeric order, so an index into this array is not the emoji's number: index 22
     * is EMOJI_24, not EMOJI_22.
     */
    public static final EmojiType[] emojiTypes = {
            EmojiType.NONE,
            EmojiType.EMOJI_1,
            EmojiType.EMOJI_2,
            EmojiType.EMOJI_3,
            EmojiType.EMOJI_4,
            EmojiType.EMOJI_5,
            EmojiType.EMOJI_6,
            EmojiType.EMOJI_7,
            EmojiType.EMOJI_8,
            EmojiType.EMOJI_9,
            EmojiType.EMOJI_10,
            EmojiType.EMOJI_11,
            EmojiType.EMOJI_12,
            EmojiType.EMOJI_13,
            EmojiType.EMOJI_14,
            EmojiType.EMOJI_15,
            EmojiType.EMOJI_16,
            EmojiType.EMOJI_17,
            EmojiType.EMOJI_18,
            EmojiType.EMOJI_19,
            EmojiType.EMOJI_20,
            EmojiType.EMOJI_21,
            EmojiType.EMOJI_24,
            EmojiType.EMOJI_25,
            EmojiType.EMOJI_26,
            EmojiType.EMOJI_57,
            EmojiType.EMOJI_58,
            EmojiType.EMOJI_59,
            EmojiType.EMOJI_60,
            EmojiType.EMOJI_61,
            EmojiType.EMOJI_62,
            EmojiType.EMOJI_63,
            EmojiType.EMOJI_64,
            EmojiType.EMOJI_65,
            EmojiType.EMOJI_66,
            EmojiType.EMOJI_67,
            EmojiType.EMOJI_68,
            EmojiType.EMOJI_69,
            EmojiType.EMOJI_70,
            EmojiType.EMOJI_71,
            EmojiType.EMOJI_72,
            EmojiType.EMOJI_73,
            EmojiType.EMOJI_74,
            EmojiType.EMOJI_75,
            EmojiType.EMOJI_76,
            EmojiType.EMOJI_77,
            EmojiType.EMOJI_134,
            EmojiType.EMOJI_135,
            EmojiType.EMOJI_136,
            EmojiType.EMOJI_137,
            EmojiType.EMOJI_138,
            EmojiType.EMOJI_139,
            EmojiType.EMOJI_140,
            EmojiType.EMOJI_34,
            EmojiType.EMOJI_32,
            EmojiType.EMOJI_33,
            EmojiType.EMOJI_37,
            EmojiType.EMOJI_47,
            EmojiType.EMOJI_50,
            EmojiType.EMOJI_116,
            EmojiType.EMOJI_117,
            EmojiType.EMOJI_81,
            EmojiType.EMOJI_87,
            EmojiType.EMOJI_88,
            EmojiType.EMOJI_89,
            EmojiType.EMOJI_90,
            EmojiType.EMOJI_93,
            EmojiType.EMOJI_95,
            EmojiType.EMOJI_96,
            EmojiType.EMOJI_98,
            EmojiType.EMOJI_103,
            EmojiType.EMOJI_106,
            EmojiType.EMOJI_107,
            EmojiType.EMOJI_108,
            EmojiType.EMOJI_109,
            EmojiType.EMOJI_110,
            EmojiType.EMOJI_121,
            EmojiType.EMOJI_122,
            EmojiType.EMOJI_120,
            EmojiType.EMOJI_124,
            EmojiType.EMOJI_31,
            EmojiType.EMOJI_36,
            EmojiType.EMOJI_39,
            EmojiType.EMOJI_41,
            EmojiType.EMOJI_45,
            EmojiType.EMOJI_48,
            EmojiType.EMOJI_52,
            EmojiType.EMOJI_53,
            EmojiType.EMOJI_55,
            EmojiType.EMOJI_56,
            EmojiType.EMOJI_78,
            EmojiType.EMOJI_79,
            EmojiType.EMOJI_80,
            EmojiType.EMOJI_84,
            EmojiType.EMOJI_85,
            EmojiType.EMOJI_86,
            EmojiType.EMOJI_92,
            EmojiType.EMOJI_97,
            EmojiType.EMOJI_99,
            EmojiType.EMOJI_100,
            EmojiType.EMOJI_101,
            EmojiType.EMOJI_102,
            EmojiType.EMOJI_113,
            EmojiType.EMOJI_114,
            EmojiType.EMOJI_115,
            EmojiType.EMOJI_118,
            EmojiType.EMOJI_119,
            EmojiType.EMOJI_123,
            EmojiType.EMOJI_125,
            EmojiType.EMOJI_126,
            EmojiType.EMOJI_127,
            EmojiType.EMOJI_128,
            EmojiType.EMOJI_129,
            EmojiType.EMOJI_131,
            EmojiType.EMOJI_130,
            EmojiType.EMOJI_133,
            EmojiType.EMOJI_141,
            EmojiType.EMOJI_142,
            EmojiType.EMOJI_143,
            EmojiType.EMOJI_144,
                    EmojiType.EMOJI_29,
                    EmojiType.EMOJI_30,
                    EmojiType.EMOJI_35,
                    EmojiType.EMOJI_38,
                    EmojiType.EMOJI_43,
                    EmojiType.EMOJI_40,
                    EmojiType.EMOJI_42,
                    EmojiType.EMOJI_44,
                    EmojiType.EMOJI_46,
                    EmojiType.EMOJI_49,
                    EmojiType.EMOJI_51,
                    EmojiType.EMOJI_54,
                    EmojiType.EMOJI_91,
                    EmojiType.EMOJI_94,
                    EmojiType.EMOJI_104,
                    EmojiType.EMOJI_105,
                    EmojiType.EMOJI_111,
                    EmojiType.EMOJI_112,
                    EmojiType.EMOJI_132,
                    EmojiType.EMOJI_22,
                    EmojiType.EMOJI_23,
                    EmojiType.EMOJI_27,
                    EmojiType.EMOJI_28,
                    EmojiType.EMOJI_82,
                    EmojiType.EMOJI_83};

    /**
     * Same entries in the same order as emojiTypes, except that index 0 is EMOJI_ALL instead of
     * NONE, so any position above 0 names the same emoji in either array; keep both lists in step
     * when adding or reordering.
     */
    public static final EmojiType[] allEmojis = {
            EmojiType.EMOJI_ALL,
            EmojiType.EMOJI_1,
            EmojiType.EMOJI_2,
            EmojiType.EMOJI_3,
            EmojiType.EMOJI_4,
            EmojiType.EMOJI_5,
            EmojiType.EMOJI_6,
            EmojiType.EMOJI_7,
            EmojiType.EMOJI_8,
            EmojiType.EMOJI_9,
            EmojiType.EMOJI_10,
            EmojiType.EMOJI_11,
            EmojiType.EMOJI_12,
            EmojiType.EMOJI_13,
            EmojiType.EMOJI_14,
            EmojiType.EMOJI_15,
            EmojiType.EMOJI_16,
            EmojiType.EMOJI_17,
            EmojiType.EMOJI_18,
            EmojiType.EMOJI_19,
            EmojiType.EMOJI_20,
            EmojiType.EMOJI_21,
            EmojiType.EMOJI_24,
            EmojiType.EMOJI_25,
            EmojiType.EMOJI_26,
            EmojiType.EMOJI_57,
            EmojiType.EMOJI_58,
            EmojiType.EMOJI_59,
            EmojiType.EMOJI_60,
            EmojiType.EMOJI_61,
            EmojiType.EMOJI_62,
            EmojiType.EMOJI_63,
            EmojiType.EMOJI_64,
            EmojiType.EMOJI_65,
            EmojiType.EMOJI_66,
            EmojiType.EMOJI_67,
            EmojiType.EMOJI_68,
            EmojiType.EMOJI_69,
            EmojiType.EMOJI_70,
            EmojiType.EMOJI_71,
            EmojiType.EMOJI_72,
            EmojiType.EMOJI_73,
            EmojiType.EMOJI_74,
            EmojiType.EMOJI_75,
            EmojiType.EMOJI_76,
            EmojiType.EMOJI_77,

            EmojiType.EMOJI_134,
            EmojiType.EMOJI_135,
            EmojiType.EMOJI_136,
            EmojiType.EMOJI_137,
            EmojiType.EMOJI_138,
            EmojiType.EMOJI_139,
            EmojiType.EMOJI_140,

            EmojiType.EMOJI_34,
            EmojiType.EMOJI_32,
            EmojiType.EMOJI_33,
            EmojiType.EMOJI_37,
            EmojiType.EMOJI_47,
            EmojiType.EMOJI_50,
            EmojiType.EMOJI_116,
            EmojiType.EMOJI_117,
            EmojiType.EMOJI_81,
            EmojiType.EMOJI_87,
            EmojiType.EMOJI_88,
            EmojiType.EMOJI_89,
            EmojiType.EMOJI_90,
            EmojiType.EMOJI_93,
            EmojiType.EMOJI_95,
            EmojiType.EMOJI_96,
            EmojiType.EMOJI_98,
            EmojiType.EMOJI_103,
            EmojiType.EMOJI_106,
            EmojiType.EMOJI_107,
            EmojiType.EMOJI_108,
            EmojiType.EMOJI_109,
            EmojiType.EMOJI_110,
            EmojiType.EMOJI_121,
            EmojiType.EMOJI_122,
            EmojiType.EMOJI_120,
            EmojiType.EMOJI_124,

            EmojiType.EMOJI_31,
            EmojiType.EMOJI_36,
            EmojiType.EMOJI_39,
            EmojiType.EMOJI_41,
            EmojiType.EMOJI_45,
            EmojiType.EMOJI_48,
            EmojiType.EMOJI_52,
            EmojiType.EMOJI_53,
            EmojiType.EMOJI_55,
            EmojiType.EMOJI_56,
            EmojiType.EMOJI_78,
            EmojiType.EMOJI_79,
            EmojiType.EMOJI_80,
            EmojiType.EMOJI_84,
            EmojiType.EMOJI_85,
            EmojiType.EMOJI_86,
            EmojiType.EMOJI_92,
            EmojiType.EMOJI_97,
            EmojiType.EMOJI_99,
            EmojiType.EMOJI_100,
            EmojiType.EMOJI_101,
            EmojiType.EMOJI_102,
            EmojiType.EMOJI_113,
            EmojiType.EMOJI_114,
            EmojiType.EMOJI_115,
            EmojiType.EMOJI_118,
            EmojiType.EMOJI_119,
            EmojiType.EMOJI_123,
            EmojiType.EMOJI_125,
            EmojiType.EMOJI_126,
            EmojiType.EMOJI_127,
            EmojiType.EMOJI_128,
            EmojiType.EMOJI_129,
            EmojiType.EMOJI_131,
            EmojiType.EMOJI_130,
            EmojiType.EMOJI_133,
            EmojiType.EMOJI_141,
            EmojiType.EMOJI_142,
            EmojiType.EMOJI_143,
            EmojiType.EMOJI_144,
            EmojiType.EMOJI_29,
            EmojiType.EMOJI_30,
            EmojiType.EMOJI_35,
            EmojiType.EMOJI_38,
            EmojiType.EMOJI_43,
            EmojiType.EMOJI_40,
            EmojiType.EMOJI_42,
            EmojiType.EMOJI_44,
            EmojiType.EMOJI_46,
            EmojiType.EMOJI_49,
            EmojiType.EMOJI_51,
            EmojiType.EMOJI_54,
            EmojiType.EMOJI_91,
            EmojiType.EMOJI_94,
            EmojiType.EMOJI_104,
            EmojiType.EMOJI_105,
            EmojiType.EMOJI_111,
            EmojiType.EMOJI_112,
            EmojiType.EMOJI_132,
            EmojiType.EMOJI_22,
            EmojiType.EMOJI_23,
            EmojiType.EMOJI_27,
            EmojiType.EMOJI_28,
            EmojiType.EMOJI_82,
            EmojiType.EMOJI_83};


    /**
     * Full font list; like every font array here it starts with DEFAULT and includes SANS, so
     * index 0 means DEFAULT whichever list is in use.
     */
    final public static FontType[] allFonts = {
            FontType.DEFAULT,
            FontType.HANDLEE,
            FontType.Caveat,
            FontType.IndieFlower,
            FontType.Montserrat,
            FontType.Cormorant,
            FontType.PatrickHand,
            FontType.ROUND_M,
            FontType.NIKUMARU,
            FontType.Anton,
            FontType.SANS,
            FontType.SERIF,
            FontType.MONOSPACE,
    };

    /**
     * Positions in this list differ from allFonts (SANS is at 5 here and at 10 there), so an index
     * taken from one list must not be read against another.
     */
    public final static FontType[] koreanFonts = {
            FontType.DEFAULT,
            FontType.SDMISEANG,
            FontType.Goyang,
            FontType.NANUM_MYEONGJO,
            FontType.IROPKE_BATANG,
            FontType.SANS,
            FontType.YANOJA,
    };

    /**
     * Shares NIKUMARU and ROUND_M with allFonts but at other positions, 3 and 6 here versus 8 and
     * 7 there.
     */
    public final static FontType[] japaneseFonts = {
            FontType.DEFAULT,
            FontType.APJapanesefont,
            FontType.Yomogi,
            FontType.NIKUMARU,
            FontType.utsukushi,
            FontType.CONDENSE,
            FontType.ROUND_M,
            FontType.SANS,
    };

    /**
     * Shortest font list, with four entries, so valid indices are 0 to 3.
     */
    public final static FontType[] chineseFonts = {
            FontType.DEFAULT,
            FontType.CuteTW,
            FontType.MOON,
            FontType.SANS,
    };

    /**
     * Six entries, with SANS last at index 5.
     */
    public final static FontType[] thaiFonts = {
            FontType.DEFAULT,
            FontType.THAIFONT,
            FontType.THAIFONT2,
            FontType.THAIFONT3,
            FontType.BAI_JAMJUREE,
            FontType.SANS,
    };

    /**
     * Seven sizes from 12 to 24 in steps of 2, held as boxed Integer objects rather than int
     * values.
     */
    public final static Integer[] fontSizes = {12, 14, 16, 18, 20, 22, 24};

    /**
     * Drawable resource ids ordered left, center, right, so indices 0, 1 and 2 match those
     * alignments in that order.
     */
    public final static Integer[] alignIcons = {
            R.drawable.ic_format_align_left_vector,
            R.drawable.ic_format_align_center_vector,
            R.drawable.ic_format_align_right_vector,
    };
    /**
     * Three string resource ids; position 2 holds dateFormat4, so an index here does not equal the
     * number in the resource name.
     */
    public final static Integer[] dateFormats = {
            R.string.dateFormat1,
            R.string.dateFormat2,
            R.string.dateFormat4,
    };

    /**
     * Colour resource ids with primary_text at index 0 followed by 21 palette colours, 22 entries
     * in total; code that checks for index 0 gets primary_text, not a palette colour.
     */
    public final static Integer[] textColors = {
            R.color.primary_text,

            R.color.blue_grey,
            R.color.red,
            R.color.pink,
            R.color.bright_pink,
            R.color.magenta,
            R.color.viola,
            R.color.deep_purple,
            R.color.indigo,
            R.color.blue,
            R.color.light_blue_dark,
            R.color.cyan,
            R.color.teal,
            R.color.green,
            R.color.light_green,
            R.color.lime,
            R.color.yellow,
            R.color.apricot,
            R.color.orange,
            R.color.kangaroo_dark,
            R.color.brown,
            R.color.grey_dark,

    };

    /**
     * Twelve background colour ids, with colorBackground first and eleven others after it; adding
     * a colour at the end keeps existing positions valid, while inserting one earlier shifts every
     * later index.
     */
    public final static Integer[] backgroundColors = {

            R.color.colorBackground,
            R.color.background_yellow,
            R.color.background_orange,
            R.color.background_pink,
            R.color.background_red,
            R.color.background_green,
            R.color.background_pastel_green,
            R.color.background_light_green,
            R.color.background_light_green2,
            R.color.background_agate_grey,
            R.color.background_tele_grey,
            R.color.background_light_grey
    };



}
