/*
 * Shows a bottom sheet grid of emojis where up to three can be toggled on, then reports them
 * through SelectionListener. setupDialog inflates the layout, hooks the sheet behavior and finds
 * the RecyclerView, and only then calls setUpEmojiGrid. That method builds the header-plus-emoji
 * item list and an eight-column grid. Emoji taps change selectedEmojis and the tapped item in
 * place. The confirm button hands that list to the listener and the setting button calls
 * onEmojiSetting. Every button ends by dismissing, which in turn fires the optional dismiss
 * listener.
 */
package com.obletro.communication.common.view.emoji

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.util.SparseBooleanArray
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast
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

class EmojiMultiSelectPickerBottomDialog :
    BottomSheetDialogFragment() {

    private lateinit var emojiRecyclerView: RecyclerView
    private lateinit var emojiPickerAdapter: EmojiPickerAdapter
    private var selectionListener: SelectionListener? = null
    private var dismissListener: PopupWindow.OnDismissListener? = null

    /**
     * setUpEmojiGrid reads this to mark the starting selection, so it must be set before the
     * dialog is set up. After that, taps add and remove entries in this same list directly.
     */
    var selectedEmojis = arrayListOf<EmojiType>()

    interface SelectionListener {

        fun onEmojisConfirmed(emojis: List<EmojiType>)

        fun onEmojiSetting()
    }

    /**
     * Turns a swipe down to STATE_HIDDEN into a full dismiss, so onDismiss and the dismiss
     * listener run just as they do for the buttons.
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

        // Maps each stored layout value to its isHide flag. SparseBooleanArray.get returns false
        // for absent keys, so an emoji with no stored row counts as visible.
        val selectedMap = SparseBooleanArray()
        val selectedItems = DiaryDatabase.getInstance().layouts
        for (selectedItem in selectedItems) {
            selectedMap.put(selectedItem.value, selectedItem.isHide)
        }

        val allEmojis = PostConstants.emojiTypes
        val filteringEmojis: MutableList<EmojiType> = ArrayList()
        // Keeps the order of PostConstants.emojiTypes and skips NONE and any emoji whose code is
        // flagged hidden.
        for (allEmoji in allEmojis) {
            if (allEmoji == EmojiType.NONE) {
                continue
            }

            if (!selectedMap.get(allEmoji.code)) {
                filteringEmojis.add(allEmoji)
            }
        }

        // Starting at 0, a header is inserted whenever the category changes. Example: categories
        // 1,1,2 give header, emoji, emoji, header, emoji. A leading run of category 0 gets no
        // header, and a category that reappears after another one gets a second header.
        var curCategory = 0
        val categorizedEmojiItems: MutableList<EmojiPickerItem> = ArrayList()
        for (filteringEmoji in filteringEmojis) {
            if (curCategory != filteringEmoji.category) {
                categorizedEmojiItems.add(EmojiPickerItem(null, filteringEmoji.categoryName))
                curCategory = filteringEmoji.category
            }
            // The selected flag is seeded from selectedEmojis, so emojis chosen before the sheet
            // opened are drawn highlighted.
            categorizedEmojiItems.add(EmojiPickerItem(filteringEmoji, null, selectedEmojis.contains(filteringEmoji)))
        }

        val mContext = requireContext()

        emojiPickerAdapter = EmojiPickerAdapter(mContext, categorizedEmojiItems)
        val gridLayoutManager = GridLayoutManager(context, 8)
        // Headers take all eight columns so each category starts on its own row, while each emoji
        // takes one cell.
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
				return if (emojiPickerAdapter?.isHeaderItem(position) == true) {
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

                // Tapping a selected item removes it. Tapping an unselected one adds it, unless
                // three are already chosen; then a toast is shown and nothing changes.
                val add = !selectEmojiItem.selected
                if (add && selectedEmojis.size == 3) {
                    Toast.makeText(requireContext(), R.string.limitSettingEmoji, Toast.LENGTH_SHORT).show()
                    return
                }
                selectEmojiItem.selected = !selectEmojiItem.selected
                if (add) {
                    selectEmojiItem.emojiType?.let { selectedEmojis.add(it) }
                } else {
                    selectEmojiItem.emojiType?.let { selectedEmojis.remove(it) }
                }

                // Rebinds only the tapped cell so the adapter reapplies its isSelected state.
                emojiPickerAdapter.notifyItemChanged(position)
            }
        })
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener?) {
        dismissListener = listener
    }

    fun setSelectionListener(listener: SelectionListener?) {
        selectionListener = listener
    }

    /**
     * dismiss() from the buttons and from the hidden-state callback both end here, so the external
     * listener hears about each of those closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dismissListener != null) {
            dismissListener!!.onDismiss()
        }
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView: View = View.inflate(
            context, R.layout.fragment_bottom_multi_select_emoji_picker_dialog, null
        )
        dialog.setContentView(contentView)
        // setContentView places the inflated view inside the bottom-sheet container. That
        // container's CoordinatorLayout params carry the BottomSheetBehavior used here.
        val params = (contentView.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior != null && behavior is BottomSheetBehavior<*>) {
            behavior.addBottomSheetCallback(bottomSheetCallback)
            // The sheet first opens at 400dp, converted to pixels for the current display.
            behavior.setPeekHeight(DeviceUtil.dpToPx(400))
        }

        // Must be assigned before setUpEmojiGrid, which uses this lateinit field.
        emojiRecyclerView = contentView.findViewById<RecyclerView>(R.id.recycler)!!
        setUpEmojiGrid()

        contentView.findViewById<View>(R.id.emoji_setting_btn)!!.setOnClickListener { v: View ->
            run {
                if (selectionListener != null) {
                    selectionListener!!.onEmojiSetting()
                }
                dismiss()
            }
        }

        contentView.findViewById<View>(R.id.confirm_button)!!.setOnClickListener { 
			if (selectionListener != null) {
				// Passes the selectedEmojis list object itself, since the cast does not copy it,
				// so the receiver sees the same list the field holds.
				selectionListener?.onEmojisConfirmed(selectedEmojis as List<EmojiType>)
			}
			dismiss()
		}

        // Cancel only dismisses, without calling the selection listener.
        contentView.findViewById<View>(R.id.cancel_button)!!.setOnClickListener { 
			dismiss()
		}
    }

    companion object {
        private const val TAG = "EmojiMultiSelectPickerBottomDialog"
    }
}
