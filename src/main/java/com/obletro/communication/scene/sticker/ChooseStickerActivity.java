package com.obletro.communication.scene.sticker;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Sticker;

import java.util.ArrayList;
import java.util.List;

import app.database.DiaryDatabase;
import app.ui.BaseActivity;
import app.user.UserManager;
import ui.sticker.StickerListFragment;

/**
 * The free sticker choice that AttendanceCompleteDialog opens: one StickerListFragment page in
 * choose mode per premium sticker set. The set whose banner or sticker is tapped becomes the user's
 * free set (user.freeStickerIndex), which the editor's sticker pages then show unlocked.
 */
public class ChooseStickerActivity extends BaseActivity implements StickerListFragment.StickerSelectListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        pager.setId(R.id.sticker_pager);
        setContentView(pager);

        // getStickers gives the first sticker of each set; only premium sets can be chosen.
        List<Sticker> premiumSets = new ArrayList<>();
        for (Sticker first : DiaryDatabase.getInstance().getStickers()) {
            if (first.isPremium()) {
                premiumSets.add(first);
            }
        }
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return StickerListFragment.Factory.newInstance(premiumSets.get(position).getStickerCategoryIndex(), true);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                StickerListFragment fragment = (StickerListFragment) super.instantiateItem(container, position);
                fragment.setListener(ChooseStickerActivity.this);
                return fragment;
            }

            @Override
            public int getCount() {
                return premiumSets.size();
            }
        });
    }

    @Override
    public void onPremiumStickerClicked(Sticker sticker) {
        UserManager.getInstance().setFreeStickerIndex(sticker.getStickerCategoryIndex());
        finish();
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        onPremiumStickerClicked(sticker);
    }
}
