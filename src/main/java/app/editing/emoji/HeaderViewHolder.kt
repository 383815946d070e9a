/*
 * Binds a category header's title and its select-all checkbox, which init forces to be visible.
 * checkBox is public because the adapter swaps its change listener around each bind.
 */
package app.editing.emoji

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obletro.communication.R

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val headerText: TextView
    val checkBox: CheckBox

    init {
        headerText = itemView.findViewById<TextView>(R.id.header_text)!!
        checkBox = itemView.findViewById<CheckBox>(R.id.checkBox)!!
        checkBox.visibility = View.VISIBLE
    }

    fun bind(headerTitle: String, isAllChecked: Boolean) {
        headerText.text = headerTitle
        checkBox.isChecked = isAllChecked
    }
}
