/*
 * Holds a horizontal list of posts with a title and a more view, and serves as the base of
 * OtherPostViewHolder. bindPosts installs a listener that sends user taps to a profile and post
 * taps to a detail screen through PostActionHandler. It then replaces the adapter's items and
 * redraws the whole list.
 */
package app.feed.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.main.adapter.PostAdapter;

import app.account.PostActionHandler;
import app.feed.PostItem;

import java.util.List;

public class PostRowViewHolder extends RecyclerView.ViewHolder {
    protected Context context;

    protected RecyclerView postRecycler;
    protected PostAdapter postAdapter;
    protected TextView titleView, moreView;

    protected PostActionHandler actionHelper;

    public PostRowViewHolder(View view) {
        super(view);
        context = view.getContext();

        postRecycler = view.findViewById(R.id.postRecycler);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        postRecycler.setLayoutManager(manager);

        titleView = view.findViewById(R.id.title);
        moreView = view.findViewById(R.id.more_view);

        postAdapter = new PostAdapter(context);
        postRecycler.setAdapter(postAdapter);

        // The view's context must be an Activity, or this cast throws when the holder is created.
        actionHelper = new PostActionHandler((Activity) context);
    }

    public void bindPosts(List<PostItem> postItems) {
        // The listener is set again on each bind.
        postAdapter.setPostActionListener(new PostAdapter.PostActionListener() {
            @Override
            public void onUserClicked(View view, String uid) {
                actionHelper.openUserProfile(uid, view);
            }

            @Override
            public void onPostClicked(View view, Post post) {
                actionHelper.openPostDetail(view, post, null, null);
            }
        });
        postAdapter.setPostItems(postItems);
        // notifyDataSetChanged redraws every item, not only the ones that changed.
        postAdapter.notifyDataSetChanged();
    }
}
