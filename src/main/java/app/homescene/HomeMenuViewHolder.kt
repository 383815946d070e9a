/*
 * Holds the views of one menu row and fills them from a HomeSceneMenu. The adapter reads
 * dragHandle, toggle and menuItem to attach its listeners after bind.
 */
package app.homescene

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.TooltipHelper
import com.obletro.communication.R

class HomeMenuViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val context: Context = itemView.context
    /**
     * The !! makes construction fail at once if the row layout lacks any of these views.
     */
    private val icon: ImageView = itemView.findViewById<ImageView>(R.id.icon_view)!!
    private val title: TextView = itemView.findViewById<TextView>(R.id.title_view)!!
    val dragHandle: View = itemView.findViewById<View>(R.id.drag_icon)!!
    val toggle: Switch = itemView.findViewById<Switch>(R.id.menu_switch)!!
    lateinit var menuItem: HomeSceneMenu

    fun bind(homeSceneMenu: HomeSceneMenu) {
        // Set first, because the adapter's switch listener reads menuItem.
        menuItem = homeSceneMenu
        TooltipHelper.showDragTabTooltip(context, dragHandle)
        icon.setImageResource(homeSceneMenu.getSceneType().getIconRes())
        title.text = context.getText(homeSceneMenu.getSceneType().getTitleRes())
        toggle.isChecked = homeSceneMenu.isOn()
    }
}
