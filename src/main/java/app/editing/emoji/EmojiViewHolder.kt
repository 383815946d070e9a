/*
 * Binds one emoji cell: count is used as the drawable resource id, and an enabled value of true
 * dims the icon to 30% opacity.
 */
package app.editing.emoji

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.obletro.communication.R
import parcel.ParcelData

class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon: ImageView = itemView.findViewById<ImageView>(R.id.emojiIcon)!!

    fun bind(feeling: ParcelData) {
        icon.setImageResource(feeling.count)
        icon.alpha = if (feeling.enabled) 0.3f else 1f
    }
}
