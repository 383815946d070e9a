/*
 * Shows a modal dropdown of ad-related choices anchored to a given view and reports the tapped
 * choice to an optional listener before closing itself. Callers construct it, call setupItems to
 * build the list and adapter and to register the click handler, optionally set a listener, then
 * call show. setupItems must run before any item can be clicked, because onItemClick indexes the
 * list that setupItems creates.
 */
package app.post.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ListPopupWindow;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;

import java.util.ArrayList;
import java.util.List;

public class AdReasonPopup implements AdapterView.OnItemClickListener {

    /**
     * Each constant holds a string resource id, and toString resolves it, so the ArrayAdapter,
     * which renders items with toString, displays the localized label.
     */
    public enum AdReason {
        AD_DISPLAY_REASON(R.string.reasonDisplayAd),
        HIDE_THIS_AD(R.string.hideAd);


        private int labelRes;

        AdReason(int labelRes) {
            this.labelRes = labelRes;
        }

        @Override
        public String toString() {
            // The label is looked up on every call through the context returned by
            // AppDailyLife.getAppContext(), not the popup's own context.
            return AppDailyLife.getAppContext().getString(labelRes);
        }
    }

    public interface OnReasonSelectedListener {
        void onReasonSelected(AdReason reason);
    }

    private Context context;
    private ListPopupWindow popup;
    private List<AdReason> reasons;
    private AdReasonPopup.OnReasonSelectedListener listener;

    public AdReasonPopup(Context context, View anchor) {
        this.context = context;
        this.popup = new ListPopupWindow(this.context);
        // getDimension returns pixels as a float, and the cast truncates any fractional part.
        this.popup.setContentWidth((int) this.context.getResources().getDimension(R.dimen.popupWindowWidth));
        this.popup.setAnchorView(anchor);
    }

    public void dismiss() {
        this.popup.dismiss();
    }

    public void setupItems() {
        // The list gets one entry, so the popup shows a single row.
        reasons = new ArrayList<>();
        reasons.add(AdReason.AD_DISPLAY_REASON);

        ArrayAdapter<AdReason> adapter = new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1, reasons);
        this.popup.setAdapter(adapter);
        // A modal popup takes input focus while it is shown.
        this.popup.setModal(true);
        this.popup.setOnItemClickListener(this);
    }

    public void setListener(AdReasonPopup.OnReasonSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        this.popup.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The adapter is backed by this same list, so the clicked position maps directly to the
        // enum constant.
        AdReason reason = reasons.get(position);

        if (listener != null) {
            listener.onReasonSelected(reason);
        }
        // The popup closes after every click, whether or not a listener is set.
        this.dismiss();
    }
}
