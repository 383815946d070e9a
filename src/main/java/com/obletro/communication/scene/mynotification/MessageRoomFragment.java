/*
 * Shows the user's message rooms in a RecyclerView built in code and filled through a
 * MessageRoomLoader callback. onCreateView builds the list, the adapter and the loader. onResume
 * asks the loader to reload, and onRoomsLoaded replaces the shared rooms list and redraws. The
 * adapter reads rooms directly, so rooms must change only together with a notify call.
 */
package com.obletro.communication.scene.mynotification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.MessageRoom;
import com.obletro.communication.scene.message.send.MessageSendActivity;

import java.util.ArrayList;
import java.util.List;

import app.chat2.MessageRoomLoader;
import messages.MessageRoomViewHolder;

/**
 * The user's chat rooms, newest first, as MessageRoomLoader reads them, beside the notification
 * inbox. A room opens its chat; the list reloads each time the page shows again.
 */
public class MessageRoomFragment extends Fragment implements MessageRoomLoader.RoomsCallback {
    /**
     * Shared by the adapter and the callback; it is final, so the adapter always reads the same
     * list object.
     */
    private final List<MessageRoom> rooms = new ArrayList<>();
    private MessageRoomLoader loader;
    private RecyclerView.Adapter<MessageRoomViewHolder> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<MessageRoomViewHolder>() {
            @NonNull
            @Override
            public MessageRoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Uses the inflater passed to onCreateView, which the anonymous adapter captures.
                return new MessageRoomViewHolder(inflater.inflate(R.layout.item_message_room, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull MessageRoomViewHolder holder, int position) {
                MessageRoom room = rooms.get(position);
                // The same listener goes to the holder's bind and to the whole row. room.user is
                // passed as both the third and the fifth argument, and new int[2] gives a starting
                // location of two zeros.
                View.OnClickListener openRoom = view -> MessageSendActivity.launch(new int[2], requireActivity(),
                        room.user, room.userName, room.user);
                holder.bind(room, openRoom);
                holder.itemView.setOnClickListener(openRoom);
            }

            @Override
            public int getItemCount() {
                return rooms.size();
            }
        };
        list.setAdapter(adapter);
        // The loader is created here because onResume calls reload on it and runs only after the
        // view exists.
        loader = new MessageRoomLoader(getContext());
        loader.setCallback(this);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        loader.reload();
    }

    @Override
    public void onRoomsLoaded(List<MessageRoom> list) {
        // The list is replaced wholesale, so an empty result empties the screen.
        rooms.clear();
        rooms.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
