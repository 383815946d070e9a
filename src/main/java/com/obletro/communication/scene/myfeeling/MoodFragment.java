/*
 * Builds a list whose first row is always the emoji count summary for the chosen period, followed
 * by whatever posts FeelingPostLoader delivers for the tapped emoji. The period lives in two
 * fields, month and allPeriods, and year() folds them into the year passed to the loader, with 0
 * meaning every period. Tapping an emoji asks the loader for that emoji's posts, and this fragment
 * is registered as the loader's data-change listener. Picking a period rebuilds the list with only
 * the summary row. The summary row's holder gets this fragment as its listener, so its emoji,
 * period and setting buttons call back here.
 */
package com.obletro.communication.scene.myfeeling;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.emoji.EditingEmojiActivity;
import com.obletro.communication.scene.main.adapter.CardAdapter;
import com.obletro.communication.scene.main.dataloader.FeelingPostLoader;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.fragment.AbstractPostListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.feed.FeelingListItem;
import app.feed.ListItem;
import app.feed.holder.MyFeelingViewHolder;
import app.feed.holder.PostViewHolder3;
import app.post.popup.MonthPickerDialogFragment;
import parcel.ParcelData;

/**
 * The MOOD tab: the period's post count per emoji on top, and under it the posts of the emoji that
 * was tapped. The period button picks a month or all periods (year 0 to FeelingPostLoader).
 */
public class MoodFragment extends AbstractPostListFragment implements FeelingAdapter.FeelingListener {
    /**
     * Starts at the current month; only its year and month are read, and the day is set to 1 when
     * a month is picked.
     */
    private final Calendar month = Calendar.getInstance();
    private boolean allPeriods;

    @Override
    protected PostDataLoader initPostDataLoader() {
        return new FeelingPostLoader(getContext());
    }

    @Override
    protected void initRecyclerAdapter() {
        mAdapter = new CardAdapter(getContext()) {
            @Override
            protected void populateViewHolder(RecyclerView.ViewHolder holder, Post post, int position) {
                // The summary row's holder is wired to this fragment on each bind, and its period
                // label shows either the all-periods text or the month with its year.
                if (holder instanceof MyFeelingViewHolder) {
                    ((MyFeelingViewHolder) holder).setListener(MoodFragment.this);
                    ((TextView) holder.itemView.findViewById(R.id.period_text)).setText(allPeriods ? getString(R.string.allPeriod)
                            : DateUtils.formatDateTime(getContext(), month.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));
                } else if (holder instanceof PostViewHolder3) {
                    generateViewHolder((PostViewHolder3) holder, post, position);
                }
            }
        };
        mRecycler.setAdapter(mAdapter);
        mPostsLoader = initPostDataLoader();
        mPostsLoader.setOnDataChangeListner(this);
        mPostsLoader.setOnDataLoadFailListener(this);
        // FeelingPostLoader loads nothing until an emoji is tapped, so the counts are shown now.
        onDataLoaded(new ArrayList<>());
    }

    @Override
    public void onDataLoaded(List<? extends ListItem> itemList) {
        // The counts row goes first on every load, so the tapped emoji's posts always appear under
        // it.
        List<ListItem> items = new ArrayList<>();
        // Calendar months start at 0, so + 1 makes them 1 to 12: March is 2 here and 3 for the
        // loader. In all periods the month is still passed, with year 0.
        items.add(new FeelingListItem(((FeelingPostLoader) mPostsLoader)
                .getFeelingCounts(year(), month.get(Calendar.MONTH) + 1)));
        items.addAll(itemList);
        super.onDataLoaded(items);
    }

    @Override
    public void onFeelingClicked(ParcelData data) {
        // width holds the emoji code; the loader reads its arguments as (emoji, year, month).
        mPostsLoader.changeEmojiValue(data.width, year(), month.get(Calendar.MONTH) + 1);
    }

    private int year() {
        return allPeriods ? 0 : month.get(Calendar.YEAR);
    }

    @Override
    public void onEmojiSettingClicked() {
        startActivity(new Intent(getContext(), EditingEmojiActivity.class));
    }

    @Override
    public void onPeriodSettingClicked(TextView periodText) {
        MonthPickerDialogFragment picker = new MonthPickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_INIT_YEAR", month.get(Calendar.YEAR));
        args.putInt("EXTRA_INIT_MONTH", month.get(Calendar.MONTH) + 1);
        args.putBoolean("EXTRA_IS_CONTAIN_ALL_TIMES", true);
        picker.setArguments(args);
        // Year 0 is "all periods"; otherwise the month is 1 to 12. The counts are redrawn with the label.
        picker.setOnDateSetListener((view, year, monthOfYear, day) -> {
            // On year 0 the stored month is kept, so the picker opens on the last chosen month the
            // next time.
            allPeriods = year == 0;
            if (!allPeriods) {
                month.set(year, monthOfYear - 1, 1);
            }
            // Passing an empty list leaves only the counts row, so the posts of any emoji tapped
            // before are cleared until an emoji is tapped again.
            onDataLoaded(new ArrayList<>());
        });
        picker.show(getParentFragmentManager(), "MonthPickerDialog");
    }

    @Override
    protected boolean isDataLoadLockFragment() {
        return false;
    }

    @Override
    protected boolean isVisibleMultiSelectActionMode() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return "MoodFragment";
    }
}
