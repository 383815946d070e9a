/*
 * A PostItem built directly from a Post that reports the DIARY type instead of POST.
 */
package app.feed;

import com.obletro.communication.base.database.firebase.datamodels.Post;

public class DiaryItem extends PostItem {
    public DiaryItem(Post post) {
        super(post);
    }

    @Override
    public ItemType getType() {
        return ItemType.DIARY;
    }
}
