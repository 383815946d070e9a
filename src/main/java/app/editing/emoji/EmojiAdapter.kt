/*
 * Renders the fragment's list as header rows and emoji cells, telling them apart by whether
 * headerTitle is empty. Emoji clicks and header checkbox changes go to the listener. The list is
 * replaced as a whole through onDataLoaded, while the listener edits items in place and then asks
 * for a redraw.
 */
package app.editing.emoji

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obletro.communication.R

class EmojiAdapter(private val context: Context, private val listener: EmojiClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headerViewType = 0
    private val itemViewType = 1

    var items = mutableListOf<EditingEmojiItem>()
        private set

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return if (isHeader(position)) {
            headerViewType
        } else {
            itemViewType
        }
    }

    /**
     * The fragment's span lookup uses this as well, so a header spans the full grid width.
     */
    fun isHeader(position: Int): Boolean {
        return items[position].headerTitle.isNotEmpty()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (getItemViewType(position) == headerViewType) {
            if (holder is HeaderViewHolder) {
                // The old listener is removed before bind sets isChecked, so a recycled holder
                // never reports a change for a different header.
                holder.checkBox.setOnCheckedChangeListener(null)
                holder.bind(item.headerTitle, item.isCheckAll == true)
                holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                    if (item.isCheckAll == isChecked) return@setOnCheckedChangeListener
                    listener.onCheckedChanged(item, isChecked)
                }
            }
        } else {
            val emoji = item.mood
            if (emoji != null && holder is EmojiViewHolder) {
                holder.bind(emoji)
            }
            // Every non-header row gets a click listener, even one without a mood; the fragment
            // ignores clicks on rows without a mood.
            holder.itemView.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when(viewType){
            headerViewType -> {
                val view = inflater.inflate(R.layout.item_editing_emoji_header, parent, false)
                HeaderViewHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.item_editing_emoji, parent, false)
                EmojiViewHolder(view)
            }
        }
    }

    /**
     * Keeps the list itself, not a copy; the fragment later reads and mutates these same item
     * objects.
     */
    fun onDataLoaded(emojiItemList: MutableList<EditingEmojiItem>) {
        items = emojiItemList
        notifyDataSetChanged()
    }

    interface EmojiClickListener {
        fun onItemClick(item: EditingEmojiItem)
        fun onCheckedChanged(item: EditingEmojiItem, isChecked: Boolean)
    }
}
