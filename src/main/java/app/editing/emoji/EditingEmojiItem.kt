/*
 * One grid row: either a titled category header, or an untitled emoji that carries its ParcelData.
 */
package app.editing.emoji

import parcel.ParcelData

data class EditingEmojiItem(
    val headerTitle: String,
    val mood: ParcelData?,
    val emojiType: Int,
    var isCheckAll: Boolean? = false
)
