/*
 * Kinds of rows a category list can hold, stored in CategoryRecyclerItem.
 */
package app.memory

enum class CategoryType{
    Category,
    AddCategory,
    UnCategories,
    ChooseDefault;
}
