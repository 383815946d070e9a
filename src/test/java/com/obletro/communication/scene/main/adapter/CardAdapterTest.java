/*
 * Checks that CardAdapter picks a view holder by item type and binds each item into it. An
 * anonymous subclass fills populateViewHolder the way the list fragments do: post cards through
 * bindPost and hashtag rows through bind with the item's tag. Three items, a day title, a post and
 * a hashtag, are loaded with onDataLoaded. Then for each position a holder is created from
 * getItemViewType and bound by hand, with no layout pass. The test asserts each holder's class and
 * the text it shows.
 */
package com.obletro.communication.scene.main.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.feed.DayTitleItem;
import app.feed.DiaryItem;
import app.feed.HashTagItem;
import app.feed.holder.HashTagViewHolder;
import app.feed.holder.PostViewHolder;
import app.feed.holder.SortBarViewHolder;
import app.hashtag.HashtagRange;

@RunWith(RobolectricTestRunner.class)
public class CardAdapterTest {

    @Test
    public void eachItemGetsItsHolderAndIsBound() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        // As the list fragments do: post cards and hashtag rows are filled in populateViewHolder.
        CardAdapter adapter = new CardAdapter(activity) {
            @Override
            protected void populateViewHolder(RecyclerView.ViewHolder holder, Post post, int position) {
                if (holder instanceof PostViewHolder) {
                    ((PostViewHolder) holder).bindPost(post, null);
                } else if (holder instanceof HashTagViewHolder) {
                    ((HashTagViewHolder) holder).bind(((HashTagItem) getCardItem(position)).getHashTag(), null);
                }
            }
        };
        Post post = new Post();
        post.key = "k1";
        post.title = "Picnic";
        post.timeStamp = 1700000000;
        HashtagRange tag = new HashtagRange();
        tag.tag = "#walk";
        tag.end = 3;
        // The list order fixes the positions: the day title at 0, the post at 1 and the hashtag at
        // 2.
        adapter.onDataLoaded(Arrays.asList(new DayTitleItem("Today", false, 0, true), new DiaryItem(post), new HashTagItem(tag)));

        RecyclerView.ViewHolder[] holders = new RecyclerView.ViewHolder[3];
        for (int i = 0; i < 3; i++) {
            // Holders are created and bound directly; the RecyclerView only serves as the parent
            // the layouts inflate against.
            holders[i] = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holders[i], i);
        }

        assertTrue(holders[0] instanceof SortBarViewHolder);
        assertEquals("Today", text(holders[0], R.id.day_text));
        assertTrue(holders[1] instanceof PostViewHolder);
        assertEquals("Picnic", text(holders[1], R.id.post_title));
        assertTrue(holders[2] instanceof HashTagViewHolder);
        assertEquals("#walk", text(holders[2], R.id.hash_tag_name));
    }

    /**
     * Reads the text of the view with the given id inside the holder's item view.
     */
    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
