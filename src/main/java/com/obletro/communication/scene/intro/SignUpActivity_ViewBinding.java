/*
 * Fills a SignUpActivity's view fields by looking up each view by its resource id under a given
 * root and casting it to the field's type. The constructor does all the work, so every field is
 * set once it returns, and a single failed lookup makes construction fail.
 */
package com.obletro.communication.scene.intro;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletro.communication.R;

public class SignUpActivity_ViewBinding implements Unbinder {
    /**
     * Each findRequiredViewAsType call throws if source holds no view with that id or the view is
     * not of the given class, and it puts the quoted field name into the error message. The fields
     * are assigned directly, so they must not be private in SignUpActivity.
     */
    public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", ViewPager.class);
        target.mNextBtn = Utils.findRequiredViewAsType(source, R.id.intro_btn_next, "field 'mNextBtn'", ImageButton.class);
        target.mSkipBtn = Utils.findRequiredViewAsType(source, R.id.intro_btn_skip, "field 'mSkipBtn'", Button.class);
        target.mFinishBtn = Utils.findRequiredViewAsType(source, R.id.intro_btn_finish, "field 'mFinishBtn'", Button.class);
        target.zero = Utils.findRequiredViewAsType(source, R.id.intro_indicator_0, "field 'zero'", ImageView.class);
        target.one = Utils.findRequiredViewAsType(source, R.id.intro_indicator_1, "field 'one'", ImageView.class);
        target.two = Utils.findRequiredViewAsType(source, R.id.intro_indicator_2, "field 'two'", ImageView.class);
        target.three = Utils.findRequiredViewAsType(source, R.id.intro_indicator_3, "field 'three'", ImageView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgress'", ProgressBar.class);
        target.mCoordinator = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mCoordinator'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
    }
}
