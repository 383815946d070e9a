/*
 * Shows a small popup about subscription cancellation, with tappable terms and privacy links
 * chosen for Korean, Japanese or English. init inflates the layout, fills its text from an HTML
 * string resource with the two URLs, and creates the PopupWindow. show() then measures the content
 * and places it horizontally centered on rootView, just above iconView.
 */
package purchase2

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import app.util.DeviceUtil
import com.obletro.communication.R
import com.obletro.communication.scene.setting.SettingWebViewActivity

class SubscribeCancelPopup(private val context: Context, private val rootView: View, private val iconView: ImageView) {

    private var contentView: View
    private var popupWindow: PopupWindow

    /**
     * Korean is checked before Japanese, and every other locale gets the English page. getTermsUrl
     * follows the same order.
     */
    private fun getPrivacyUrl(): String {
        return if (DeviceUtil.isKorean(context)) {
            SettingWebViewActivity.Page.PRIVACY_KO.url
        } else if (DeviceUtil.isJapanese(context)) {
            SettingWebViewActivity.Page.PRIVACY_JP.url
        } else {
            SettingWebViewActivity.Page.PRIVACY_EN.url
        }
    }

    private fun getTermsUrl(): String {
        return if (DeviceUtil.isKorean(context)) {
            SettingWebViewActivity.Page.SERVICE_OF_TERMS_KO.url
        } else if (DeviceUtil.isJapanese(context)) {
            SettingWebViewActivity.Page.SERVICE_OF_TERMS_JP.url
        } else {
            SettingWebViewActivity.Page.SERVICE_OF_TERMS_EN.url
        }
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.subscribe_cancel_popup, null)
        val text = contentView.findViewById<TextView>(R.id.text)!!
        // The terms URL is passed as the first format argument and the privacy URL as the second.
        text.text = Html.fromHtml(text.context.getString(R.string.subscribe_cancelable_detail, getTermsUrl(), getPrivacyUrl()))
        // Without LinkMovementMethod, the links in the parsed HTML would not respond to taps.
        text.movementMethod = LinkMovementMethod.getInstance()
        text.setLinkTextColor(Color.parseColor("#ff1d7ff9"))

        // Both dimensions wrap the content. The real size is known only after show() measures it.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    fun show() {
        // The content has not been laid out yet, so it gets layout params and an unspecified
        // measure to find its natural width and height before positioning.
        contentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        // Being focusable and touchable outside lets a tap outside the popup, or a back press,
        // dismiss it.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        // Both locations are window coordinates, matching what showAtLocation expects. For
        // example, with the root at x=0 and 1080 px wide and a popup 600 px wide, x = 540 - 300 =
        // 240.
        val loc1 = IntArray(2)
        rootView.getLocationInWindow(loc1)
        val loc2 = IntArray(2)
        iconView.getLocationInWindow(loc2)

        // centered horizontally on the root view, just above the icon
        val centerX = (loc1[0] + rootView.measuredWidth / 2) - (contentView.measuredWidth / 2)
        // A 6 dp gap separates the popup's bottom from the icon's top. At 3x density that is 18
        // px, so with the icon at y=500 and a popup 120 px tall, the top is 500 - 120 - 18 = 362.
        val gapY = DeviceUtil.dpToPxExact(6).toDouble()
        val centerY = loc2[1] - contentView.measuredHeight - gapY
        // NO_GRAVITY makes x and y absolute offsets within rootView's window.
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, centerX, centerY.toInt())
    }
}
