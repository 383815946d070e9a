/*
 * Fixed set of diary categories, each tied to a label string resource, a light and a dark color
 * resource, and a sort order.
 */
package diary;

import com.obletro.communication.R;

public enum DiaryType {
    MY_POPULAR_DIARY(R.string.popularMemory, R.color.red_alpha,R.color.red_alpha_dark, 1),
    MY_SPECIAL_LOCATION_DIARY(R.string.specialLocation, R.color.teal_alpha,R.color.teal_alpha_dark, 2),
    MY_SPECIAL_OLD_DIARY(R.string.oldMemory, R.color.cyan_alpha,R.color.cyan_alpha_dark, 3),
    MY_SPECIAL_MEMORY(R.string.specialMemory, R.color.orange_alpha,R.color.orange_alpha_dark, 4)
    ;
    private int stringResId;
    private int colorResId;
    private int darkColorResId;
    private int order;

    DiaryType(int stringResId, int colorResId, int darkColorResId, int order) {
        this.stringResId = stringResId;
        this.colorResId = colorResId;
        this.darkColorResId = darkColorResId;
        this.order = order;
    }

    /**
     * Orders run 1 to 4 in declaration order, so each matches ordinal() plus one.
     */
    public int getOrder() {
        return order;
    }
}
