/*
 * Feed row wrapping one MemoryCategory, fixed at construction and returned unchanged, reported
 * under the CATEGORY type.
 */
package app.feed;

import app.memory.MemoryCategory;

public class CategoryItem extends ListItem {
    private MemoryCategory category;

    public CategoryItem(MemoryCategory category) {
        this.category = category;
    }

    @Override
    public ItemType getType() {
        return ItemType.CATEGORY;
    }

    public MemoryCategory getCategory() {
        return category;
    }
}
