/*
 * Feeds a RecyclerView a flat list of EmojiPickerItem rows, each either a category header or an
 * emoji cell, and reports taps on emoji cells to one OnEmojiClickListener. getItemViewType relies
 * on isHeaderItem. onCreateViewHolder and onBindViewHolder branch on the same two view types.
 */
package com.obletro.communication.common.view.emoji

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.gallery.EmojiHeaderViewHolder
import app.gallery.EmojiPickerItem
import app.gallery.PhotoViewHolder
import com.obletro.communication.R

class EmojiPickerAdapter(private val mContext: Context, private var mEmojiList: List<EmojiPickerItem>) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	private var clickListener: OnEmojiClickListener? = null

	private val headerViewType = 0
	private val emojiViewType = 1

	override fun getItemCount(): Int {
		return mEmojiList.size
	}

	override fun getItemViewType(position: Int): Int {
		return if (isHeaderItem(position)) headerViewType else emojiViewType
	}

	/**
	 * An item counts as a header only when its text is non-empty. An item with null or empty text
	 * is treated as an emoji cell, and binding it draws nothing when its emojiType is null.
	 */
	fun isHeaderItem(position: Int): Boolean {
		return !mEmojiList[position].text.isNullOrEmpty()
	}

	fun setOnEmojiClickListener(listener: OnEmojiClickListener) {
		this.clickListener = listener
	}

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
		val viewType = getItemViewType(position)

		if (viewType == headerViewType) {
			val text = mEmojiList[position].text ?: return
			if (viewHolder is EmojiHeaderViewHolder) {
				viewHolder.setHeaderText(text)
			}

		} else {
			val emojiItem = mEmojiList[position]
			val emojiType = emojiItem.emojiType ?: return
			val resId = emojiType.resId
			if (viewHolder is PhotoViewHolder) {
				viewHolder.setPhotoResource(resId)
			}

			// Selection is shown through the view's selected state, so calling notifyItemChanged
			// after a toggle is enough to redraw it.
			viewHolder.itemView.isSelected = emojiItem.selected
			// Only cells with a non-null emojiType reach this line and get a click listener. The
			// listener field is read at click time, so it may be set after the adapter is
			// attached.
			viewHolder.itemView.setOnClickListener { clickListener?.onEmojiClick(emojiItem, position) }
		}
	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val inflater = LayoutInflater.from(mContext)

		return if (viewType == headerViewType) {
			val view = inflater.inflate(R.layout.item_editing_emoji_header, viewGroup, false)
			EmojiHeaderViewHolder(view)
		} else {
			val view = inflater.inflate(R.layout.item_emoji, viewGroup, false)
			PhotoViewHolder(view)
		}
	}

	interface OnEmojiClickListener {
		fun onEmojiClick(emojiItem: EmojiPickerItem, position: Int)
	}
}
