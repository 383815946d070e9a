package com.obletro.communication.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Sticker;

import java.util.List;

import app.database.DiaryDatabase;
import ui.sticker.StickerListFragment;

/**
 * The post editor's sticker panel: one page per sticker category (DiaryDatabase.getStickers() gives
 * the first sticker of each), each page a StickerListFragment of that category. The pages are built
 * when the click listener is set; the view must sit in a FragmentActivity's layout.
 */
public class StickerAttachView extends FrameLayout {
    private final ViewPager pager;
    private StickerListFragment.StickerSelectListener listener;

    public StickerAttachView(Context context) {
        this(context, null);
    }

    public StickerAttachView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(R.id.sticker_pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sticker and premium-banner taps of every page go to this listener.
     */
    public void setStickerClickListener(StickerListFragment.StickerSelectListener listener) {
        this.listener = listener;
        if (pager.getAdapter() == null) {
            FragmentActivity activity = (FragmentActivity) getContext();
            pager.setAdapter(new CategoryPagerAdapter(activity, DiaryDatabase.getInstance().getStickers()));
        }
    }

    /**
     * Goes back to the first sticker category.
     */
    public void clear() {
        pager.setCurrentItem(0, false);
    }

    private class CategoryPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Sticker> categories;

        CategoryPagerAdapter(FragmentActivity activity, List<Sticker> categories) {
            super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position) {
            return StickerListFragment.Factory.newInstance(categories.get(position).getStickerCategoryIndex(), false);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            StickerListFragment fragment = (StickerListFragment) super.instantiateItem(container, position);
            fragment.setListener(listener);
            return fragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }
    }
}
