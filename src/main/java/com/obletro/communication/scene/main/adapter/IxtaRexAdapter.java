/*
 * Shows a list of PostIxtaRex entries as item_mini_people rows, each bound through
 * LikedPersonViewHolder. Clicks passed back from a row reach onItemViewClick, which forwards only
 * author photo and author name clicks, with that entry's key, to the registered
 * OnAuthorClickListener.
 */
package com.obletro.communication.scene.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.PostIxtaRex;

import java.util.ArrayList;
import java.util.List;

import app.feed.holder.LikedPersonViewHolder;

public class IxtaRexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<PostIxtaRex> items;
    private OnAuthorClickListener authorClickListener;

    public IxtaRexAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }


    public void setOnAuthorClickListener(OnAuthorClickListener listener) {
        this.authorClickListener = listener;
    }

    public void setItems(List<PostIxtaRex> items) {
        // The given list itself becomes the backing list, and the whole view is redrawn because no
        // finer change is reported.
        this.items = items;
        notifyDataSetChanged();
    }

    private void onItemViewClick(int position, View v) {
        // Without a listener, or for clicks on any other view of the row, nothing happens.
        if (authorClickListener != null &&
                (v.getId() == R.id.author_photo || v.getId() == R.id.author)) {
            authorClickListener.onAuthorClick(v, items.get(position).key);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only this holder type, whatever the
        // view type.
        LikedPersonViewHolder gvh = (LikedPersonViewHolder) holder;
        // The lambda keeps the position from bind time, which onItemViewClick uses to look up the
        // key.
        gvh.bind(items.get(position), v -> onItemViewClick(position, v));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_mini_people, parent, false);
        return new LikedPersonViewHolder(v);
    }

    public interface OnAuthorClickListener {
        void onAuthorClick(View view, String authorID);
    }

}
