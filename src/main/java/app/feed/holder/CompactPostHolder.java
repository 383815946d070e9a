/*
 * Binds a shortened post row: it binds like PostHolder, then hides the sub container and limits
 * the body to two lines.
 */
package app.feed.holder;

import android.view.View;

import app.feed.AdvertisementItem;

public class CompactPostHolder extends PostHolder {


    public CompactPostHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(AdvertisementItem item, PostHolder.PostItemClickListener listener) {
        super.bind(item, listener);

        item.getSubContainer().setVisibility(View.GONE);
        item.getBodyView().setMaxLines(2);
    }
}
