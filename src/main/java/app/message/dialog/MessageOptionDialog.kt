/*
 * Shows a two-item options menu for one message and reports the choice to an optional listener as
 * an option code, 0 for copy and 1 for delete, before dismissing the dialog. setListener can be
 * called before or after show. Each call to show inflates a fresh view and dialog.
 */
package app.message.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.obletro.communication.R
import com.obletro.communication.base.database.firebase.datamodels.Message

class MessageOptionDialog(private val context: Context, private val message: Message) {

    companion object

    interface OptionListener {
        fun onOptionSelected(message: Message, option: Int)
    }

    private lateinit var menuCopy: View
    private lateinit var menuDeleteMessage: View
    private var listener: OptionListener? = null
    /**
     * Assigned only in show; the click handlers that dismiss it exist only after show has run.
     */
    private lateinit var alertDialog: AlertDialog

    fun setListener(listener: OptionListener?) {
        this.listener = listener
    }

    fun show() {
        val alert = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_message_option, null)
        menuCopy = view.findViewById(R.id.menuCopy)!!
        menuDeleteMessage = view.findViewById(R.id.menuDeleteMessage)!!

        menuCopy.setOnClickListener { onCopyClicked(it) }
        menuDeleteMessage.setOnClickListener { onDeleteClicked(it) }
        alert.setView(view)
        alertDialog = alert.create()
        alertDialog.show()
    }

    private fun onCopyClicked(view: View) {
        listener?.onOptionSelected(message, 0)
        alertDialog.dismiss()
    }

    private fun onDeleteClicked(view: View) {
        listener?.onOptionSelected(message, 1)
        alertDialog.dismiss()
    }
}
