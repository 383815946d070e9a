/*
 * Shows the home menu as a list that can be reordered by dragging, and saves the order when it
 * changes. onViewCreated loads the menus from HomeMenuStore, binds them to HomeMenuAdapter, and
 * attaches an ItemTouchHelper driven by ReorderSwipeCallback. The fragment then registers itself
 * as the adapter's drag and change listener. The adapter calls onDragStart to begin a drag and
 * onMenuChanged to save the new list and set the host activity's result to OK. onDestroy logs an
 * analytics event if the adapter reports that the menu changed.
 */
package settings

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.homescene.HomeMenuAdapter
import app.homescene.HomeMenuStore
import app.memory.ReorderSwipeCallback
import app.util.CommonUtils
import com.obletro.communication.R
import com.obletro.communication.base.AppDailyLife
import com.obletro.communication.scene.mymemory.DragStartListener

class HomeFragment : Fragment(), DragStartListener, HomeMenuAdapter.MenuChangeListener {
    private lateinit var homeSceneRecyclerView: RecyclerView
    private lateinit var recyclerAdapter: HomeMenuAdapter
    private lateinit var homeSceneList: HomeMenuStore
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onDragStart(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper?.startDrag(viewHolder)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_scene, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Relies on onViewCreated having run, because recyclerAdapter is a lateinit field that is
        // assigned only there.
        if (recyclerAdapter.isMenuChanged()) {
            CommonUtils.logAnalyticsEvent(AppDailyLife.getAppContext(), "change_main_tab", null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        homeSceneList = HomeMenuStore(requireContext())
        homeSceneRecyclerView = view.findViewById<RecyclerView>(R.id.home_tab_recycler)!!

        recyclerAdapter = HomeMenuAdapter(requireContext(), homeSceneList.getMenus())
        homeSceneRecyclerView.adapter = recyclerAdapter

        // Stored in itemTouchHelper so onDragStart can pass drag starts to it. Until then the
        // field is null and such calls do nothing.
        val callback = ReorderSwipeCallback(recyclerAdapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(homeSceneRecyclerView)
        itemTouchHelper = touchHelper

        recyclerAdapter.setDragListener(this)
        recyclerAdapter.setChangeListener(this)
    }

    override fun onMenuChanged() {
        // Saves the adapter's current list on every change, so the store follows the on-screen
        // order.
        homeSceneList.saveMenus(recyclerAdapter.menuList)
        activity?.setResult(Activity.RESULT_OK)
    }
}
