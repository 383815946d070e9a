/*
 * Binds a category row with a tinted icon, the name and the memory count, and hides the count in
 * edit mode.
 */
package app.memory

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obletro.communication.R

class IconCategoryHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val context: Context = itemView.context
    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.title)!! }
    private val countView: TextView by lazy { itemView.findViewById<TextView>(R.id.count)!! }
    private val iconView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.categoryIcon)!! }
    /**
     * Replaced on every bind and unset until the first one.
     */
    lateinit var category: MemoryCategory

    fun bind(memoryCategory: MemoryCategory, isEditMode: Boolean) {
        this.category = memoryCategory

        titleView.text = category.getName()
        countView.text = category.getCount().toString()
        // On API 21 and up the icon is tinted with the category's color int; below that the title
        // text takes the color, because imageTintList is unavailable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconView.imageTintList = ColorStateList.valueOf(category.getColor())
        } else {
            titleView.setTextColor(category.getColor())
        }
        countView.visibility = if(isEditMode) View.GONE else View.VISIBLE
    }
}
