/*
 * Presents a popup above an anchor view with a six-column grid of preset text colors and a
 * horizontal row of recently used colors. A tap in either list goes through selectColor, and so
 * does a color confirmed in the ColorPickerDialog opened from the pick-other button. selectColor
 * records the color in RecentColorStore, notifies the listener and dismisses the popup. All views
 * and both adapters are built in the constructor, and show only measures the content and places
 * it.
 */
package app.colorpicker2;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.post.PostConstants;

import com.obletro.communication.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerPopup implements View.OnClickListener, ColorPickerDialog.ColorPickListener {
    private View contentView;
    private View anchor;
    private ColorSelectionListener listener;
    /**
     * Read once at construction, so colors added while this popup is open appear in the recent row
     * only in a later instance.
     */
    private RecentColorStore recentStore;
    private AppCompatActivity activity;
    private PopupWindow popup;
    private RecyclerView colorsRecycler;
    private RecyclerView recentRecycler;
    private ColorAdapter paletteAdapter;
    private ColorAdapter recentAdapter;

    public ColorPickerPopup(AppCompatActivity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
        initViews();
    }

    // Centers the popup horizontally above the anchor view
    private int[] calculatePopupPosition() {
        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);

        Rect anchorRect = new Rect(pos[0], pos[1], pos[0] + anchor.getWidth(), pos[1] + anchor.getHeight());

        // The content view was inflated with no parent, so it is given wrap-content params before
        // an unconstrained measure yields its natural size.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(lp);
        int viewSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(viewSpec, viewSpec);

        int PopUpW = contentView.getMeasuredWidth();
        int PopUpH = contentView.getMeasuredHeight();

        // Example: an anchor spanning x 100 to 300 with a popup 120 wide gives left 200 - 60 =
        // 140. With the anchor top at 500 and a popup 80 high, top is 420, so the popup's bottom
        // edge meets the anchor's top.
        int popupLeft = (anchorRect.left + anchorRect.right) / 2 - PopUpW / 2;
        int popupTop = anchorRect.top - PopUpH;
        return new int[]{popupLeft, popupTop};
    }

    private void setupPaletteColors() {
        List<Integer> colors = new ArrayList<>();
        // Each entry in PostConstants.textColors is resolved as a color resource into a color int.
        for (int c : PostConstants.textColors)
            colors.add(activity.getResources().getColor(c));

        paletteAdapter = new ColorAdapter(activity, colors);
        paletteAdapter.setOnColorSelectedListener(color -> selectColor(color));

        colorsRecycler.setLayoutManager(new GridLayoutManager(activity, 6));
        colorsRecycler.setAdapter(paletteAdapter);
    }

    private void setupRecentColors() {
        List<Integer> colors = new ArrayList<>();
        for (RecentColor color : recentStore.getColors()) {
            colors.add(color.color);
        }

        recentAdapter = new ColorAdapter(activity, colors);
        recentAdapter.setOnColorSelectedListener(color -> selectColor(color));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recentRecycler.setLayoutManager(layoutManager);
        recentRecycler.setAdapter(recentAdapter);
    }

    private void initViews() {
        recentStore = new RecentColorStore(activity);

        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.popup_color_picker, null, false);

        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        popup.setFocusable(true);
        // Focusable and outside-touchable, together with a background drawable, let a touch
        // outside the popup dismiss it.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dlg_selectionbox_n));

        colorsRecycler = contentView.findViewById(R.id.recycler);
        recentRecycler = contentView.findViewById(R.id.recentColorRecycler);
        contentView.findViewById(R.id.pickOtherColor).setOnClickListener(this);

        setupPaletteColors();
        setupRecentColors();
    }

    private void selectColor(int color) {
        // The color is recorded before the listener runs, and the popup closes even when no
        // listener is set.
        recentStore.add(color);

        if (listener != null) {
            listener.onColorSelected(color);
        }

        popup.dismiss();
    }

    public void setListener(ColorSelectionListener listener) {
        this.listener = listener;
    }

    public void show() {
        int[] pos = calculatePopupPosition();
        // With NO_GRAVITY the computed pair is taken as screen coordinates for the popup's
        // top-left corner.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, pos[0], pos[1]);
    }

    @Override
    public void onColorPicked(int color) {
        selectColor(color);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pickOtherColor) {
            FragmentManager fm = activity.getSupportFragmentManager();
            ColorPickerDialog dialog = new ColorPickerDialog();
            dialog.show(fm, ColorPickerDialog.TAG);
            // The popup is the dialog's listener, so a confirmed color takes the same path as a
            // tap in the lists.
            dialog.setListener(this);
        }
    }

    public interface ColorSelectionListener {
        public void onColorSelected(int color);
    }
}
