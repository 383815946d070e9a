/*
 * Builds a horizontally scrolling people list with its own PeopleAdapter when the holder is
 * created. The layout manager and adapter stay with the holder for its whole life, and this class
 * has no method that changes the list's contents.
 */
package app.feed.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.scene.main.adapter.PeopleAdapter;

public class PeopleRowViewHolder extends RecyclerView.ViewHolder {
    private Context context;

    private RecyclerView peopleRecycler;
    private PeopleAdapter peopleAdapter;

    public PeopleRowViewHolder(View view) {
        super(view);
        context = view.getContext();

        peopleRecycler = view.findViewById(R.id.peopleRecycler);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        peopleRecycler.setLayoutManager(manager);

        peopleAdapter = new PeopleAdapter(context);
        peopleRecycler.setAdapter(peopleAdapter);
    }
}
