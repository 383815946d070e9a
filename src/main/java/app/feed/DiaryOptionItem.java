/*
 * Mutable feed row for one diary option: an id, a label and an enabled flag, all set through
 * setters after construction. enabled starts true, optionId starts at 0 and label starts null
 * until set.
 */
package app.feed;

public class DiaryOptionItem extends ListItem {
    private String label;
    private boolean enabled = true;
    private int optionId;

    @Override
    public ItemType getType() {
        return ItemType.DIARY_OPTION;
    }

    public int getOptionId() {
        return optionId;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
