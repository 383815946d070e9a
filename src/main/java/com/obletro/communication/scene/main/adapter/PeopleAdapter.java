/*
 * Shows a list of people, one AuthorViewHolder per PersonData. Taps inside a row go through
 * handleItemClick to the OnPersonActionListener by view id. Subscribe and delete also remove that
 * person from the list.
 */
package com.obletro.communication.scene.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import java.util.ArrayList;
import java.util.List;

import app.feed.holder.AuthorViewHolder;
import parcel.PersonData;

public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnPersonActionListener listener;
    private List<PersonData> people = new ArrayList<>();

    public PeopleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when no listener is set. The photo or name reports the user id; subscribe and
     * delete notify first, then drop the person and refresh everything. The full refresh rebinds
     * every row, so the positions captured at bind time match the list again.
     */
    private void handleItemClick(int position, View view) {
        if (listener != null) {
            if (view.getId() == R.id.author_photo || view.getId() == R.id.author) {
                listener.onAuthorClick(view, people.get(position).userId);
            } else if (view.getId() == R.id.subscribe) {
                listener.onSubscribeClick(people.get(position).userId, people.get(position).userName);
                people.remove(people.get(position));
                notifyDataSetChanged();
            } else if (view.getId() == R.id.delete_btn) {
                listener.onDeleteClick(view, people.get(position).userId);
                people.remove(people.get(position));
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AuthorViewHolder) {
            AuthorViewHolder authorViewHolder = (AuthorViewHolder) holder;
            // The lambda captures the position at bind time, which stays correct only because
            // every removal triggers a full rebind.
            authorViewHolder.bind(people.get(position), (view) -> handleItemClick(position, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType.
        View view = LayoutInflater.from(context).inflate(R.layout.item_people, parent, false);
        return new AuthorViewHolder(view);
    }

    /**
     * Callbacks for the three tappable parts of a person row.
     */
    public interface OnPersonActionListener {
        void onAuthorClick(View view, String userId);

        void onSubscribeClick(String userId, String userName);

        void onDeleteClick(View view, String userId);
    }
}
