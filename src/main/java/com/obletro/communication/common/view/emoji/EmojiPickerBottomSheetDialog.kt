/*
 * Shows a bottom sheet grid of emojis from which a single one is picked. Tapping a cell reports
 * its EmojiType to selectionListener and dismisses at once. setupDialog inflates the layout,
 * attaches the sheet behavior and finds the RecyclerView, then calls setUpEmojiGrid to fill it
 * with category headers and emoji cells in an eight-column grid. The setting button calls
 * onEmojiSetting and also dismisses. Dismissals notify the optional PopupWindow dismiss listener.
 */
package com.obletro.communication.common.view.emoji

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.util.SparseBooleanArray
import android.view.View
import android.widget.PopupWindow
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database.DiaryDatabase
import app.gallery.EmojiPickerItem
import app.post.EmojiType
import app.post.PostConstants
import app.util.DeviceUtil
import com.obletro.communication.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class EmojiPickerBottomSheetDialog :
    BottomSheetDialogFragment() {

    private lateinit var emojiRecyclerView: RecyclerView
    private lateinit var emojiPickerAdapter: EmojiPickerAdapter
    /**
     * Callers assign this directly. It is only invoked through safe calls, so when it is null a
     * pick or a tap on the setting button just dismisses the sheet.
     */
    var selectionListener: EmojiPicker.EmojiPickerListener? = null
    private var dismissListener: PopupWindow.OnDismissListener? = null

    /**
     * Converts a swipe to STATE_HIDDEN into dismiss(), so the dismiss listener still runs.
     */
    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    private fun setUpEmojiGrid() {

        // Emojis whose code maps to a stored isHide of true are dropped. Codes with no stored row
        // read as false and stay visible.
        val selectedMap = SparseBooleanArray()
        val selectedItems = DiaryDatabase.getInstance().layouts
        for (selectedItem in selectedItems) {
            selectedMap.put(selectedItem.value, selectedItem.isHide)
        }

        val allEmojis = PostConstants.emojiTypes
        val filteringEmojis: MutableList<EmojiType> = ArrayList()
        // Unlike the multi-select picker, every type in PostConstants.emojiTypes is considered
        // here, including NONE, unless it is hidden.
        for (allEmoji in allEmojis) {
            if (!selectedMap.get(allEmoji.code)) {
                filteringEmojis.add(allEmoji)
            }
        }

        // A header row is added each time the category differs from the previous one, starting
        // from 0. For categories 2,2,3 the list is header, emoji, emoji, header, emoji.
        var curCategory = 0
        val categorizedEmojiItems: MutableList<EmojiPickerItem> = ArrayList()
        for (filteringEmoji in filteringEmojis) {
            if (curCategory != filteringEmoji.category) {
                categorizedEmojiItems.add(EmojiPickerItem(null, filteringEmoji.categoryName))
                curCategory = filteringEmoji.category
            }
            categorizedEmojiItems.add(EmojiPickerItem(filteringEmoji, null))
        }

        val mContext = requireContext()

        emojiPickerAdapter = EmojiPickerAdapter(mContext, categorizedEmojiItems)
        val gridLayoutManager = GridLayoutManager(context, 8)
        // Headers fill the whole row of eight, and emoji cells take one column.
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (emojiPickerAdapter.isHeaderItem(position)) {
                    gridLayoutManager.spanCount
                } else {
                    1
                }
            }
        })
        emojiRecyclerView.layoutManager = gridLayoutManager
        emojiRecyclerView.adapter = emojiPickerAdapter

        emojiPickerAdapter.setOnEmojiClickListener(object : EmojiPickerAdapter.OnEmojiClickListener {
            override fun onEmojiClick(selectEmojiItem: EmojiPickerItem, position: Int) {
                // The adapter only attaches clicks to items with a non-null emojiType, so headers
                // never reach this callback.
                selectionListener?.onEmojiPicked(selectEmojiItem.emojiType)
                dismiss()
            }
        })
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener?) {
        dismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView: View = View.inflate(
            context, R.layout.fragment_bottom_emoji_picker_dialog, null
        )
        dialog.setContentView(contentView)
        // setContentView places the view inside the bottom-sheet container. That container's
        // CoordinatorLayout params hold the BottomSheetBehavior, which is configured here with a
        // 400dp peek height.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.addBottomSheetCallback(bottomSheetCallback)
            behavior.setPeekHeight(DeviceUtil.dpToPx(400))
        }

        // Assigned before setUpEmojiGrid, which reads this lateinit field.
        emojiRecyclerView = contentView.findViewById<RecyclerView>(R.id.recycler)!!
        setUpEmojiGrid()

        contentView.findViewById<View>(R.id.emoji_setting)!!.setOnClickListener { v: View? ->
            selectionListener?.onEmojiSetting()
            dismiss()
        }
    }

    companion object {
        private const val TAG = "EmojiPickerBottomSheetDialog"
    }
}
