/*
 * A smaller post row that reuses PostViewHolder's binding, then replaces its date text using
 * dateFormat6 and switches the sliding image container to mini mode.
 */
package app.feed.holder;

import android.view.View;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.common.customview.SlidingImageContainer;

import app.util.DeviceUtil;

public class MiniPostViewHolder extends PostViewHolder {
    public MiniPostViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindPost(Post post, View.OnClickListener onClickListener) {
        super.bindPost(post, onClickListener);
        // timeStamp is multiplied by 1000 before formatting, e.g. 60 becomes 60000.
        dateText.setText(DeviceUtil.formatDateRes(context, post.timeStamp * 1000L, R.string.dateFormat6));
    }

    @Override
    protected void bindMedia(Post post, View.OnClickListener onClickListener) {
        SlidingImageContainer container = this.slidingImageBody;
        // Set before super.bindMedia so the parent binds images in mini mode.
        if (container != null && isSlidePhotoPreview)
            container.setMiniMode(true);

        super.bindMedia(post, onClickListener);
    }
}
