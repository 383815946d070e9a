/*
 * Extends the horizontal post row with a title naming the first post's author, a hide control and
 * extra adapter info.
 */
package app.feed.holder;

import android.view.View;
import android.widget.TextView;

import com.obletro.communication.R;

import app.comment.item.OtherPostItem;

public class OtherPostViewHolder extends PostRowViewHolder {
    private TextView hideView;

    public OtherPostViewHolder(View view) {
        super(view);
        hideView = view.findViewById(R.id.hide_view);
    }

    public void bindOtherPost(OtherPostItem otherPostItem, View.OnClickListener onClickListener) {
        super.bindPosts(otherPostItem.getPostItems());
        // With an empty list, the title, hide listener and extra info keep whatever an earlier
        // binding set, while the list is still refreshed.
        if (otherPostItem.getPostItems().size() > 0) {
            titleView.setText(context.getString(R.string.otherDailyLife, otherPostItem.getPostItems().get(0).getPost().author));
            hideView.setOnClickListener(onClickListener);
            postAdapter.setExtraInfo(otherPostItem.getExtraInfo());
        }
        postAdapter.notifyDataSetChanged();
    }
}
