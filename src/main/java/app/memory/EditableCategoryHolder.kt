/*
 * Binds a category row that can switch into edit mode, where delete, edit and drag icons appear
 * and the count is hidden. The row takes the category's color, on the icon tint where the platform
 * supports it and on the title text otherwise.
 */
package app.memory

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obletro.communication.R

class EditableCategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val context: Context = itemView.context
    private val contentView: ViewGroup by lazy { itemView.findViewById<ViewGroup>(R.id.content)!! }
    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.title)!! }
    private val countView: TextView by lazy { itemView.findViewById<TextView>(R.id.count)!! }
    private val iconView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.categoryIcon)!! }
    private val deleteIconView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.delete_icon)!! }
    private val editIconView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.edit_icon)!! }
    private val dragIconView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.drag_icon)!! }
    /**
     * Holds the category from the most recent bind; it is unset until bind first runs.
     */
    lateinit var category: MemoryCategory

    fun bind(memoryCategory: MemoryCategory, editMode: Boolean) {
        category = memoryCategory

        titleView.text = category.getName()
        countView.text = category.getCount().toString()
        // imageTintList exists from API 21 (Lollipop); older devices get the color on the title
        // text instead, so the icon stays untinted there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconView.imageTintList = ColorStateList.valueOf(category.getColor())
        } else {
            titleView.setTextColor(category.getColor())
        }
        // All three edit controls follow the editMode switch together, while the count does the
        // opposite.
        deleteIconView.visibility = if(editMode) View.VISIBLE else View.GONE
        editIconView.visibility = if(editMode) View.VISIBLE else View.GONE
        dragIconView.visibility = if(editMode) View.VISIBLE else View.GONE
        countView.visibility = if(editMode) View.GONE else View.VISIBLE
    }
}
