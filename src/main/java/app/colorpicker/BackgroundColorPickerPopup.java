/*
 * Shows a grid of preset background colors in a popup window centered over and just above an
 * anchor view, and reports the chosen color. The constructor inflates the content and fills the
 * grid right away, so show can be called as soon as the popup is built. Before the window is
 * placed, computePopupPosition measures the content to find its natural size. A tap in the grid
 * and a pick from the separate color dialog both go through onColorPicked2, which forwards the
 * color to the listener if one is set and then dismisses the popup.
 */
package app.colorpicker;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import java.util.ArrayList;
import java.util.List;

import app.colorpicker2.ColorAdapter;
import app.colorpicker2.ColorPickerDialog;
import app.post.PostConstants;

public class BackgroundColorPickerPopup implements View.OnClickListener, ColorPickerDialog.ColorPickListener {
    private AppCompatActivity activity;
    private View anchorView;

    private PopupWindow popupWindow;
    private View pickerView;
    private OnColorSelectListener listener;
    private RecyclerView colorRecycler;

    private ColorAdapter adapter;

    public interface OnColorSelectListener {
        void onColor(int color);
    }

    public BackgroundColorPickerPopup(AppCompatActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        initView();
    }

    /**
     * Returns the popup's screen coordinates as {left, top}. The window is not shown yet, so its
     * content has no size; measuring with UNSPECIFIED specs gives its natural width and height.
     * Example: an anchor spanning x 100..300 with top y 800 and a popup measured at 240x120 give
     * left = 200 - 120 = 80 and top = 800 - 120 = 680. The values are not clamped to the screen,
     * so an anchor near the top yields a negative top.
     */
    private int[] computePopupPosition() {


        /**
         * init popup view information
         */
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        Rect anchorBounds = new Rect(anchorLocation[0], anchorLocation[1],
                anchorLocation[0] + anchorView.getWidth(), anchorLocation[1]
                + anchorView.getHeight());

        pickerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int viewSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        pickerView.measure(viewSpec, viewSpec);

        int popupWidth = pickerView.getMeasuredWidth();
        int popupHeight = pickerView.getMeasuredHeight();

        /**
         * calculate the popup location
         */
        int[] popupLocation = new int[2];

        int anchorCenterX = (anchorBounds.left + anchorBounds.right) / 2;
        int popupLeft = anchorCenterX - popupWidth / 2;

        // Popup will appear above the anchor view
        int popupTop = anchorBounds.top
                - popupHeight;

        popupLocation[0] = popupLeft;
        popupLocation[1] = popupTop;

        return popupLocation;

    }

    /**
     * Converts each resource id in PostConstants.backgroundColors to a color int, in the same
     * order, and lays them out six per row. A tapped swatch goes straight to onColorPicked2.
     */
    private void setupColors() {
        List<Integer> colorList = new ArrayList<>();

        for (int colorId : PostConstants.backgroundColors) {
            colorList.add(activity.getResources().getColor(colorId));
        }

        adapter = new ColorAdapter(activity, colorList);
        adapter.setOnColorSelectedListener(this::onColorPicked2);
        colorRecycler.setLayoutManager(new GridLayoutManager(activity, 6));
        colorRecycler.setAdapter(adapter);

    }

    private void initView() {
        pickerView = LayoutInflater
                .from(activity)
                .inflate(R.layout.popup_background_color_picker, null, false);

        popupWindow = new PopupWindow(
                pickerView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setTouchable(true);
        // Together with the background drawable set below, these settings let a tap outside the
        // window close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dlg_selectionbox_n));


        colorRecycler = pickerView.findViewById(R.id.recycler);


        // The button that opens the full color dialog is wired to onClick but hidden, so only the
        // preset grid can be reached from the popup.
        View pickOtherColor = pickerView.findViewById(R.id.pickOtherColor);
        pickOtherColor.setOnClickListener(this);
        pickOtherColor.setVisibility(View.GONE);

        setupColors();

    }


    /**
     * Both pick paths end here. If no listener is set, the color is dropped, but the popup is
     * dismissed either way.
     */
    private void onColorPicked2(int color) {
        if (listener != null) {
            listener.onColor(color);
        }
        popupWindow.dismiss();
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The position is recomputed on every show, so it follows the anchor if the anchor has moved
     * since the last call.
     */
    public void show() {
        int[] location = computePopupPosition();

        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1]);
    }


    @Override
    public void onColorPicked(int color) {
        onColorPicked2(color);
    }

    @Override
    public void onClick(View v) {
        // Opens the dialog and registers this popup as its listener, so a color picked there
        // arrives through onColorPicked.
        if (v.getId() == R.id.pickOtherColor) {
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
            colorPickerDialog.show(supportFragmentManager, ColorPickerDialog.TAG);
            colorPickerDialog.setListener(this);
        }
    }
}
