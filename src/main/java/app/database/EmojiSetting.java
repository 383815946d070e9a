package app.database;

/**
 * One EMOJI_SETTING row: the emoji code and whether it is hidden from the pickers.
 */
public class EmojiSetting {
    private int value;
    private boolean hide;

    public EmojiSetting(int value, boolean hide) {
        this.value = value;
        this.hide = hide;
    }

    public int getValue() {
        return value;
    }

    public boolean isHide() {
        return hide;
    }
}
