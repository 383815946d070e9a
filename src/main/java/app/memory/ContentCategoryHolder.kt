/*
 * Shows a category's name and memory count in a row, and hides the count while editing.
 */
package app.memory

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obletro.communication.R

class ContentCategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val context: Context = itemView.context
    /**
     * Views are looked up on first use; a layout missing any of these ids throws a
     * NullPointerException through !!.
     */
    private val contentView: ViewGroup by lazy { itemView.findViewById<ViewGroup>(R.id.content)!! }
    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.title)!! }
    private val countView: TextView by lazy { itemView.findViewById<TextView>(R.id.count)!! }
    /**
     * Set by bind; reading it before the first bind throws UninitializedPropertyAccessException.
     */
    lateinit var category: MemoryCategory

    fun bind(memoryCategory: MemoryCategory, isEdit: Boolean) {
        category = memoryCategory

        titleView.text = category.getName()
        countView.text = category.getCount().toString()
        countView.visibility = if(isEdit) View.GONE else View.VISIBLE
    }
}
