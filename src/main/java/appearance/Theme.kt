package appearance

/** Widget colours: textColour is a color resource id, background a colour int without alpha. */
enum class Theme(val textColour: Int, val background: Int) {
    DARK(android.R.color.white, 0x202020),
    LIGHT(android.R.color.black, 0xFFFFFF)
}
