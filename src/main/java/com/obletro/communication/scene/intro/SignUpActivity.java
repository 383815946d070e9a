/*
 * Runs a four-page pager (intro pages at positions 0 to 2, sign-in at 3) with dot indicators and
 * next, skip and finish buttons. The sign-in fragment is shared by the pager, the finish button
 * and the Google sign-in result, and the listener that opens the main screen hangs on it.
 */
package com.obletro.communication.scene.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.BaseActivity;
import butterknife.ButterKnife;
import onboarding.IntroPageFragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.obletro.communication.R;
import com.obletro.communication.scene.intro.fragment.IntroSignUpFragment;
import com.obletro.communication.scene.main.MainActivity;

/**
 * The intro shown while nobody is signed in: three intro pages, then the sign-in page. Signing in
 * opens the main screen.
 */
public class SignUpActivity extends BaseActivity {

    ViewPager mViewPager;
    ImageButton mNextBtn;
    Button mSkipBtn;
    Button mFinishBtn;
    ImageView zero;
    ImageView one;
    ImageView two;
    ImageView three;
    ProgressBar mProgress;
    CoordinatorLayout mCoordinator;

    /**
     * Used when nothing is restored. On recreation, onAttachFragment runs during super.onCreate
     * and swaps in the restored page before the listener and finish button are set, so both reach
     * the fragment that is on screen.
     */
    private IntroSignUpFragment mSignUpFragment = new IntroSignUpFragment();

    /**
     * Keeps the sign-in page the pager restores after recreation, so the listener, finish button
     * and sign-in result reach the attached fragment.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof IntroSignUpFragment) {
            mSignUpFragment = (IntroSignUpFragment) fragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);

        mSignUpFragment.setSignUpListener((isNewUser, user) -> {
            // The launch intent's data is passed on, so a link that opened the intro still reaches
            // the main screen.
            startActivity(new Intent(this, MainActivity.class).setData(getIntent().getData()));
            finish();
        });
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Intro pages are numbered from 1, so position 0 shows page 1; position 3 returns
                // the shared sign-in fragment.
                return position < 3 ? IntroPageFragment.newInstance(position + 1) : mSignUpFragment;
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // Selecting the first page fires no page change, so the indicators and buttons are set
        // here by hand.
        showPage(0);

        // Next is hidden on the last page, so it only moves through positions 0 to 2.
        mNextBtn.setOnClickListener(v -> mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1));
        // Skip goes straight to the sign-in page at position 3.
        mSkipBtn.setOnClickListener(v -> mViewPager.setCurrentItem(3));
        // The sign-in fragment handles the finish button's clicks itself.
        mFinishBtn.setOnClickListener(mSignUpFragment);
    }

    /**
     * Marks the page's indicator; the last page trades next and skip for the finish button.
     */
    private void showPage(int position) {
        ImageView[] indicators = {zero, one, two, three};
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setAlpha(i == position ? 1f : 0.4f);
        }
        // Must match the sign-in position returned by getItem.
        boolean last = position == 3;
        mNextBtn.setVisibility(last ? View.GONE : View.VISIBLE);
        mSkipBtn.setVisibility(last ? View.GONE : View.VISIBLE);
        mFinishBtn.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    /**
     * The sign-in page starts Google sign-in from this activity with request code 7.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A cancelled or failed sign-in leaves the user on the sign-in page with nothing done.
            if (task.isSuccessful()) {
                mSignUpFragment.firebaseAuthWithGoogle(task.getResult());
            }
        }
    }
}
