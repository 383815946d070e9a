/*
 * Shows a nested grid of feeling entries inside one list row, together with two setting controls
 * and an empty-state label. The constructor builds an eight-column grid whose span lookup asks the
 * adapter which positions take a whole row. setListener stores the outer listener, installs an
 * inner adapter listener that redraws the grid and relays feeling taps, and attaches the two
 * setting click handlers. Until setListener is called, no clicks are forwarded. setItems toggles
 * the empty label and hands the list to the adapter.
 */
package app.feed.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.scene.myfeeling.FeelingAdapter;

import java.util.List;

import parcel.ParcelData;

public class MyFeelingViewHolder extends RecyclerView.ViewHolder {
    private final android.view.View settingEmojiView;
    private final android.view.View settingPeriodView;
    private final android.widget.TextView periodText;
    private final FeelingAdapter adapter;
    /**
     * Outer listener, null until setListener runs, so every forwarding path checks it first.
     */
    private FeelingAdapter.FeelingListener listener;
    private final android.widget.TextView noMoodText;

    public MyFeelingViewHolder(View v) {
        super(v);
        androidx.recyclerview.widget.RecyclerView recyclerView = v.findViewById(R.id.feeling_recycler);
        settingEmojiView = v.findViewById(R.id.settingEmoji);
        settingPeriodView = v.findViewById(R.id.setting_period);
        periodText = v.findViewById(R.id.period_text);
        noMoodText = v.findViewById(R.id.noMood);

        adapter = new FeelingAdapter(v.getContext());

        androidx.recyclerview.widget.GridLayoutManager layoutManager =
            new androidx.recyclerview.widget.GridLayoutManager(v.getContext(), 8);
        // Full-span positions take all 8 columns and every other position takes 1, so eight
        // ordinary entries fill one grid row.
        layoutManager.setSpanSizeLookup(new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 전체 폭 항목은 한 줄 전체를 차지한다
                return adapter.isFullSpanItem(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void onSettingEmojiClicked(View v) {
        if (listener != null) listener.onEmojiSettingClicked();
    }

    private void onSettingPeriodClicked(View v) {
        // Hands over the periodText view itself, not its current text.
        if (listener != null) listener.onPeriodSettingClicked(periodText);
    }

    public void setItems(List<ParcelData> items) {
        // A null list throws here; an empty list shows the noMood label and is still passed on to
        // the adapter.
        if (items.size() == 0) {
            noMoodText.setVisibility(View.VISIBLE);
        } else {
            noMoodText.setVisibility(View.GONE);
        }
        adapter.onDataLoaded(items);
    }

    public void setListener(FeelingAdapter.FeelingListener listener) {
        this.listener = listener;
        // The inner listener ignores the adapter's two setting callbacks, because those clicks
        // come from the holder's own views wired below.
        adapter.setListener(new FeelingAdapter.FeelingListener() {
            @Override
            public void onEmojiSettingClicked() {
                // Do nothing
            }

            @Override
            public void onPeriodSettingClicked(android.widget.TextView textView) {
                // Do nothing
            }

            @Override
            public void onFeelingClicked(ParcelData parcelData) {
                // Redraws every cell before relaying the tap.
                adapter.notifyDataSetChanged();
                // The field is read at click time, so a later setListener call changes where taps
                // go.
                if (MyFeelingViewHolder.this.listener != null) {
                    MyFeelingViewHolder.this.listener.onFeelingClicked(parcelData);
                }
            }
        });
        settingEmojiView.setOnClickListener(this::onSettingEmojiClicked);
        settingPeriodView.setOnClickListener(this::onSettingPeriodClicked);
    }
}
