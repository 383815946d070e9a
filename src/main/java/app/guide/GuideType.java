/*
 * Names the guide kinds used elsewhere, NONE included.
 */
package app.guide;

public enum GuideType {
    NONE,
    PHOTO_POST_GUIDE,
    PUBLIC_POST_GUIDE,
    TAG_POST_GUIDE,
    MENU_LONG_PRESS_GUIDE,
    LOCATION_GUIDE,
    EMOJI;
}
