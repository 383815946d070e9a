/*
 * Feed row wrapping one HashtagRange given at construction and returned unchanged by getHashTag,
 * with type HASH_TAG.
 */
package app.feed;

import app.hashtag.HashtagRange;

public class HashTagItem extends ListItem {
    private HashtagRange hashTag;

    public HashTagItem(HashtagRange hashTag) {
        this.hashTag = hashTag;
    }

    @Override
    public ItemType getType() {
        return ItemType.HASH_TAG;
    }

    public HashtagRange getHashTag() {
        return hashTag;
    }
}
