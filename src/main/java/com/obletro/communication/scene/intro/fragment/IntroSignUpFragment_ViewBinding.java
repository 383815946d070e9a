/*
 * Binds an IntroSignUpFragment's five view fields from the root that ButterKnife.bind(this,
 * rootView) passes in from onCreateView.
 */
package com.obletro.communication.scene.intro.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obletro.communication.R;

public class IntroSignUpFragment_ViewBinding implements Unbinder {
    /**
     * Every lookup throws if its id is missing from source or the view is of another type, so the
     * layout_sign_in layout must contain all five ids.
     */
    public IntroSignUpFragment_ViewBinding(IntroSignUpFragment target, View source) {
        target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'mIntro'", ViewGroup.class);
        target.mLabel = Utils.findRequiredViewAsType(source, R.id.section_label, "field 'mLabel'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.section_content, "field 'mContent'", TextView.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.section_img, "field 'mImage'", ImageView.class);
        target.mUserThumbnail = Utils.findRequiredViewAsType(source, R.id.userThumbnail, "field 'mUserThumbnail'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
