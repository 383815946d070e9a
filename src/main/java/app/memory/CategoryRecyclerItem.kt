/*
 * Wraps one row of a category list: the row kind, an optional MemoryCategory and a mutable default
 * flag. Equality covers all three fields so that list items can be compared by content.
 */
package app.memory

class CategoryRecyclerItem(
    private val categoryType: CategoryType,
    private val category: MemoryCategory? = null,
    private var isDefaultCategory: Boolean = false
) {
    fun isDefaultCategory():Boolean {
        return this.isDefaultCategory
    }

    fun getCategoryType(): CategoryType {
        return this.categoryType
    }

    fun getCategory() = this.category

    fun setDefaultCategory(isDefaultCategory: Boolean) {
        this.isDefaultCategory = isDefaultCategory
    }

    /**
     * Two items are equal only when the kind, the category and the default flag all match;
     * categories compare through MemoryCategory.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryRecyclerItem) return false

        if (categoryType != other.categoryType) return false
        if (category != other.category) return false
        if (isDefaultCategory != other.isDefaultCategory) return false

        return true
    }

    /**
     * Combines the same three fields that equals uses; a null category adds 0 and the flag adds 1
     * or 0.
     */
    override fun hashCode(): Int {
        var result = categoryType.hashCode()
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + if (isDefaultCategory) 1 else 0
        return result
    }

    override fun toString(): String {
        return "CategoryRecyclerItem(categoryType=$categoryType, category=$category, isDefaultCategory=$isDefaultCategory)"
    }


}
