package com.obletro.communication.scene.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.ArrayList;
import java.util.List;

import app.feed.PostItem;
import app.feed.holder.PostViewHolder2;

/**
 * Horizontal strip of compact post cards. Taps on a card or on its author go to the
 * PostActionListener.
 */
public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private PostActionListener postActionListener;
    private List<PostItem> postItems = new ArrayList<>();
    private String extraInfo;

    public PostAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return postItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PostViewHolder2) holder).bind(postItems.get(position).getPost(), postActionListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_post, parent, false);
        view.getLayoutParams().width = (int) (parent.getResources().getDisplayMetrics().widthPixels * 0.8f);
        return new PostViewHolder2(view);
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setPostActionListener(PostActionListener postActionListener) {
        this.postActionListener = postActionListener;
    }

    public void setPostItems(List<PostItem> postItems) {
        this.postItems = postItems;
    }

    public interface PostActionListener {
        void onPostClicked(View view, Post post);

        void onUserClicked(View view, String uid);
    }
}
