/*
 * Assigns a MainActivity's view fields from a root view by id, casting most of them to their
 * declared types; all the work happens in the constructor.
 */
package com.obletro.communication.scene.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletro.communication.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * A missing id, or a view of the wrong class in the typed lookups, makes the constructor throw
     * with the field's name in the message. PremiumBanner has no import, so it is a type in this
     * same package.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        target.clContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'clContent'", CoordinatorLayout.class);
        target.mNewPostView = Utils.findRequiredViewAsType(source, R.id.fab_new_post, "field 'mNewPostView'", FloatingActionButton.class);
        target.mTvLogo = Utils.findRequiredViewAsType(source, R.id.tvLogo, "field 'mTvLogo'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBar'", AppBarLayout.class);
        target.mPremiumBanner = Utils.findRequiredViewAsType(source, R.id.premium_banner, "field 'mPremiumBanner'", PremiumBanner.class);
        // These two use findRequiredView, which checks only that the view exists and returns it as
        // a plain View without a cast.
        target.mToolbarTextContainer = Utils.findRequiredView(source, R.id.toolbarTextContainer, "field 'mToolbarTextContainer'");
        target.mTitleIcon = Utils.findRequiredView(source, R.id.ivEditTitle, "field 'mTitleIcon'");
    }

    @Override
    public void unbind() {
    }
}
