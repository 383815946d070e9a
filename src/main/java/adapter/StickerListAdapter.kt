/*
 * A RecyclerView adapter over a caller-owned sticker list. Holders are inflated once and rebound
 * by position, Glide fetches each image, and each click callback captures the sticker at that
 * position.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.firebase.storage.FirebaseStorage

import com.obletro.communication.R
import com.obletro.communication.base.database.firebase.datamodels.Sticker

/**
 * Grid cells of one sticker category; each image is read from Storage "sticker/{imageName}", and a
 * tap hands the sticker to onStickerClick.
 */
class StickerListAdapter(
    private val context: Context,
    private val stickerList: ArrayList<Sticker>,
    private val onStickerClick: (Sticker) -> Unit
) : RecyclerView.Adapter<StickerListAdapter.StickerViewHolder>() {

  class StickerViewHolder(val stickerImage: ImageView) : RecyclerView.ViewHolder(stickerImage)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false)
    /**
     * The root of item_sticker must itself be an ImageView, or this cast throws
     * ClassCastException.
     */
    return StickerViewHolder(view as ImageView)
  }

  override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
    val sticker = stickerList[position]
    val reference = FirebaseStorage.getInstance().reference.child("sticker").child(sticker.imageName)
    // Glide ties the load to the context's lifecycle, and it can load a StorageReference because
    // StorageGlideModule registers a loader for that type.
    Glide.with(context).load(reference).into(holder.stickerImage)
    // The listener is reset on every bind, so a recycled holder reports its current sticker.
    holder.itemView.setOnClickListener { onStickerClick(sticker) }
  }

  override fun getItemCount(): Int = stickerList.size
}
