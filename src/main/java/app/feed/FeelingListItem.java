/*
 * Feed row holding a list of ParcelData feelings. The list reference is stored and returned as
 * given, so later changes by the caller show through.
 */
package app.feed;

import java.util.List;

import parcel.ParcelData;

public class FeelingListItem extends ListItem {
    private List<ParcelData> feelings;

    public FeelingListItem(List<ParcelData> feelings) {
        this.feelings = feelings;
    }

    @Override
    public ItemType getType() {
        return ItemType.FEELING_LIST;
    }

    public List<ParcelData> getFeelings() {
        return feelings;
    }
}
