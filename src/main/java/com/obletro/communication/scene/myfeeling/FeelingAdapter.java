/*
 * Shows a flat list of ParcelData as either full-width text headers or emoji cells, all built in
 * code without layout files. onDataLoaded replaces the whole list and redraws it. isFullSpanItem
 * decides the row kind for both getItemViewType and onBindViewHolder, so a row with a non-null
 * label is a header whatever its other fields hold. An emoji cell is a vertical LinearLayout whose
 * child 0 is the icon and child 1 the count text, and the binding depends on that order. A tap on
 * a cell hands its ParcelData to the listener given to setListener.
 */
package com.obletro.communication.scene.myfeeling;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import parcel.ParcelData;

/**
 * Grid of mood counts. An entry with a label is a category header spanning the row; the others are
 * one emoji each (count = icon resource, height = number of posts) and report a tap.
 */
public class FeelingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FEELING = 1;

    private final Context context;
    private final List<ParcelData> items = new ArrayList<>();
    private FeelingListener listener;

    public FeelingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Public so the host can ask which positions are headers; it is also the single test behind
     * the view type.
     */
    public boolean isFullSpanItem(int position) {
        return items.get(position).label != null;
    }

    public void onDataLoaded(List<ParcelData> data) {
        // The items are copied into this adapter's own list, so later changes to the caller's list
        // are not seen until the next call.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(FeelingListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isFullSpanItem(position) ? TYPE_HEADER : TYPE_FEELING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 4dp in pixels, truncated: at density 2.0 this is 8px, and a header's top padding is
        // 16px.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        if (viewType == TYPE_HEADER) {
            TextView header = new TextView(context);
            header.setPadding(padding, padding * 2, padding, padding);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(header) {
            };
        }
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(padding, padding, padding, padding);
        int iconSize = (int) (32 * context.getResources().getDisplayMetrics().density);
        // Added first so it is child 0, which binding reads as the icon; 32dp is 64px at density
        // 2.0.
        cell.addView(new ImageView(context), new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView countText = new TextView(context);
        countText.setGravity(Gravity.CENTER);
        cell.addView(countText);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ParcelData data = items.get(position);
        if (isFullSpanItem(position)) {
            ((TextView) holder.itemView).setText(data.label);
            return;
        }
        LinearLayout cell = (LinearLayout) holder.itemView;
        ((ImageView) cell.getChildAt(0)).setImageResource(data.count);
        ((TextView) cell.getChildAt(1)).setText(String.valueOf(data.height));
        // Set on each bind, so a recycled cell reports the item it now shows; a listener that is
        // null at tap time makes the tap do nothing.
        cell.setOnClickListener(v -> {
            if (listener != null) listener.onFeelingClicked(data);
        });
    }

    public interface FeelingListener {
        void onEmojiSettingClicked();

        void onPeriodSettingClicked(TextView periodText);

        void onFeelingClicked(ParcelData data);
    }
}
