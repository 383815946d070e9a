/*
 * Shows the home tab menu as a reorderable list of rows with on/off switches, and changes the list
 * it is given in place. Touching a row's handle asks the drag listener to start a drag. The drag
 * callback onMove swaps entries, and switch or row taps flip each menu's on flag. Every accepted
 * change sets menuChanged and notifies the change listener, so the caller can later read
 * isMenuChanged and save the list.
 */
package app.homescene

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.memory.SwipeMoveListener
import com.obletro.communication.R
import com.obletro.communication.scene.mymemory.DragStartListener
import java.util.Collections

class HomeMenuAdapter(
    private val context: Context,
    val menuList: List<HomeSceneMenu>
) : RecyclerView.Adapter<HomeMenuViewHolder>(), SwipeMoveListener {

    private var dragListener: DragStartListener? = null
    private var menuChanged: Boolean = false
    private var changeListener: MenuChangeListener? = null

    interface MenuChangeListener {
        fun onMenuChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeMenuViewHolder =
        HomeMenuViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_home_scene_menu, parent, false)
        )

    override fun getItemCount(): Int = menuList.size

    override fun onSwiped(position: Int) {}

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: HomeMenuViewHolder, position: Int) {
        val menu = menuList[position]
        holder.bind(menu)

        val dragHandle = holder.dragHandle
        // Returns false so the touch is not consumed; only ACTION_DOWN starts the drag.
        dragHandle.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                dragListener?.onDragStart(holder)
            }
            false
        }

        holder.itemView.setOnClickListener {
            // Flipping the switch fires the checked-change listener below, which does the real
            // update.
            holder.toggle.isChecked = !holder.toggle.isChecked
            menuChanged = true
        }

        holder.toggle.setOnCheckedChangeListener { switch, b ->
            holder.menuItem.setOn(b)
            // The scan runs after the new value is stored, so turning off the last visible tab
            // leaves every entry off at this point.
            var allOff = true
            menuList.forEach { menuItem ->
                if (menuItem.isOn()) {
                    allOff = false
                }
            }
            // At least one tab must stay visible
            if (allOff) {
                holder.menuItem.setOn(true)
                // Setting the switch back re-enters this listener with true, which restores the
                // flag and reports a change.
                switch.isChecked = true
                return@setOnCheckedChangeListener
            }
            menuChanged = true
            changeListener?.onMenuChanged()
        }
    }

    override fun onMove(fromPosition: Int, toPosition: Int): Boolean {
        // Moving item 0 to position 1 swaps them in the list itself, so the order saved later
        // matches the screen.
        Collections.swap(menuList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        menuChanged = true
        changeListener?.onMenuChanged()
        return true
    }

    fun isMenuChanged(): Boolean = menuChanged

    fun setChangeListener(listener: MenuChangeListener?) {
        changeListener = listener
    }

    fun setDragListener(listener: DragStartListener?) {
        dragListener = listener
    }
}
