package app.gallery

import app.post.EmojiType

/**
 * One row of the emoji picker grid: a header when text is set, otherwise an emoji cell.
 */
class EmojiPickerItem(val emojiType: EmojiType?, val text: String?, var selected: Boolean = false)
