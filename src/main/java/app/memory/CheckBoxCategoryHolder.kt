/*
 * Holds a single check box row and binds both its checked state and its change listener.
 */
package app.memory

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

import com.obletro.communication.R

class CheckBoxCategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val context: Context = itemView.context
    private val checkBox: CheckBox by lazy { itemView.findViewById<CheckBox>(R.id.checkBox)!! }

    fun bind(itemChecked: Boolean, onCheckedListener: CompoundButton.OnCheckedChangeListener) {
        // Detaching the listener first stops the isChecked change on a recycled row from firing
        // the previously bound listener.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = itemChecked
        checkBox.setOnCheckedChangeListener(onCheckedListener)
    }
}
