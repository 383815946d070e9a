/*
 * Lists the fonts a user can choose from, each with a stable key, a display label, a flag for
 * whether it ships as a bundled font resource, that resource id and a file path. Most labels are
 * read from string resources through the application context when the enum class is initialized.
 * That context must therefore already be available the first time FontType is touched, and the
 * labels stay as first resolved. toString returns the label, while getKey returns the identifier.
 */
package app.post;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;

public enum FontType {
    /**
     * The four non-custom entries use -1 as fontResId and an empty filePath; of these, only
     * DEFAULT has a resource label, and the other three use fixed lowercase text.
     */
    DEFAULT("DEFAULT", AppDailyLife.getAppContext().getString(R.string.fontDefault), false, -1, ""),
    SANS("SANS", "sans",false, -1, ""),
    SERIF("SERIF", "serif",false, -1, ""),
    MONOSPACE("MONOSPACE", "monospace",false, -1, ""),
    /**
     * From here on, custom is true and fontResId names a bundled R.font resource; most filePath
     * values point under res/ into a per-entry folder such as font-ko or font-ja.
     */
    SDMISEANG("SDMISEANG", AppDailyLife.getAppContext().getString(R.string.fontSDMiSaeng),true, R.font.misaeng, "res/font-ko/misaeng.ttf"),
    NANUM_MYEONGJO("NANUM_MYEONGJO", AppDailyLife.getAppContext().getString(R.string.fontNanumMyeongjo),true, R.font.nanummyeongjo, "res/font-ko/nanummyeongjo.ttf"),
    YANOJA("YANOJA", AppDailyLife.getAppContext().getString(R.string.yanojaFontName),true, R.font.yache, ""),
    APJapanesefont("APJapanesefont", AppDailyLife.getAppContext().getString(R.string.APJFontName),true, R.font.apjapanesefont, "res/font-ja/apjapanesefont.ttf"),
    Goyang("Goyang", AppDailyLife.getAppContext().getString(R.string.goyangFontName),true, R.font.goyang, "res/font-ko/goyang.otf"),
    Yomogi("Yomogi", AppDailyLife.getAppContext().getString(R.string.yomogi),true, R.font.yomogifont, "res/font-ja/yomogifont.otf"),
    CuteTW ("CuteTW", AppDailyLife.getAppContext().getString(R.string.cuteTwFontName),true, R.font.cutetraditionalfont, "res/font-zh-rTW/cutetraditionalfont.ttf"),
    NIKUMARU("NIKUMARU", AppDailyLife.getAppContext().getString(R.string.nikumaruFont),true, R.font.nikumaru, "res/font/nikumaru.otf"),
    CONDENSE("CONDENSE", AppDailyLife.getAppContext().getString(R.string.CondenseFont),true, R.font.condense, "res/font-ja/condense.otf"),
    THAIFONT("THAIFONT", AppDailyLife.getAppContext().getString(R.string.thaiFont),true, R.font.layijimahaniyombao, "res/font/layijimahaniyombao.ttf"),
    THAIFONT2("THAIFONT2", AppDailyLife.getAppContext().getString(R.string.thaiFont2),true, R.font.layijisarangheyo, "res/font/layijisarangheyo.ttf"),
    ROUND_M("ROUND_M", AppDailyLife.getAppContext().getString(R.string.roundMFont),true, R.font.roundedm, "res/font/roundedm.ttf"),
    THAIFONT3("THAIFONT3", AppDailyLife.getAppContext().getString(R.string.thaiFont3),true, R.font.ekkamai, "res/font/ekkamai.ttf"),
    IROPKE_BATANG("IROPKE_BATANG", AppDailyLife.getAppContext().getString(R.string.iropkeFont),true, R.font.iropke_batang, "res/font-ko/iropke_batang.otf"),
    HANDLEE("HANDLEE", AppDailyLife.getAppContext().getString(R.string.handlee),true, R.font.handlee_regular, "res/font/handlee_regular.ttf"),
    BAI_JAMJUREE("BAI_JAMJUREE", AppDailyLife.getAppContext().getString(R.string.thaiFont4),true, R.font.bai_jamjuree, "res/font/bai_jamjuree.ttf"),
    MOON("MOON", AppDailyLife.getAppContext().getString(R.string.twFont2),true, R.font.wt006, "res/font-zh-rTW/wt006.ttf"),
    Cormorant("Cormorant", AppDailyLife.getAppContext().getString(R.string.CormorantGaramond),true, R.font.cormorant_garamond, "res/font/cormorant_garamond.ttf"),
    Caveat("Caveat", AppDailyLife.getAppContext().getString(R.string.Caveat),true, R.font.caveat, "res/font/caveat.ttf"),
    PatrickHand("PatrickHand", AppDailyLife.getAppContext().getString(R.string.PatrickHand),true, R.font.patrick_hand, "res/font/patrick_hand.ttf"),
    Montserrat("Montserrat", AppDailyLife.getAppContext().getString(R.string.Montserrat),true, R.font.mont_serrat, "res/font/mont_serrat.ttf"),
    Anton("Anton", AppDailyLife.getAppContext().getString(R.string.Anton),true, R.font.anton, "res/font/anton.ttf"),
    IndieFlower("IndieFlower", AppDailyLife.getAppContext().getString(R.string.indie_flower),true, R.font.indie_flower, "res/font/indie_flower.ttf"),
    utsukushi("utsukushi", AppDailyLife.getAppContext().getString(R.string.utsukushi),true, R.font.utsukushi, "res/font-ja/utsukushi.ttf");

    /**
     * In every constant the key repeats the constant's own name, so getKey and name() give the
     * same text.
     */
    private String key;
    private String label;
    private boolean custom;
    private int fontResId;
    private String filePath;

    FontType(String key, String label, boolean custom, int fontResId, String filePath) {
        this.key = key;
        this.label = label;
        this.custom = custom;
        this.fontResId = fontResId;
        this.filePath = filePath;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns -1 for entries where isCustom is false, so check isCustom before passing this to a
     * resource lookup.
     */
    public int getFontResId() {
        return fontResId;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isCustom() {
        return custom;
    }

    /**
     * Returns the label, so string concatenation or any display that calls toString shows the
     * localized name rather than the key; use getKey to identify the font.
     */
    @Override
    public String toString() {
        return label;
    }
}
