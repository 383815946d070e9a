/*
 * Shows a chat room's messages in a RecyclerView using three row kinds: the current user's
 * messages, other users' messages, and a "more" row. getItemViewType picks the kind by comparing
 * each message's uid with the signed-in user id. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder hands the message and the listener to the holder. Rows slide up and fade in
 * when first bound, until the first of those animations ends. Each list change calls
 * notifyDataSetChanged, so the whole list is rebound.
 */
package app.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import message.holder.MessageViewHolder;
import message.holder.OtherMessageViewHolder;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Message;

import java.util.ArrayList;
import java.util.List;

import app.util.DeviceUtil;

import app.post2.PlaceholderViewHolder;

import login2.FirebaseAuthHelper;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Message> messages;
    private MessageActionListener actionListener;
    private Context context;
    private String chatRoomId;

    /**
     * Highest position animated so far; it starts at -1 so position 0 animates.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set when the first enter animation finishes; after that no row animates again.
     */
    private boolean animationsDone = false;
    private int animationStartDelay = 200;

    public MessageAdapter(Context context, String chatRoomId) {
        this.messages = new ArrayList<>();
        this.context = context;
        this.chatRoomId = chatRoomId;
    }

    private void runEnterAnimation(View view, int position) {
        if (!animationsDone) {
            if (position > lastAnimatedPosition) {
                // Staggers rows by 60 ms each after the base delay, e.g. position 3 starts after
                // 200 + 180 = 380 ms.
                int delay = animationStartDelay + position * 60;
                lastAnimatedPosition = position;
                // The row starts 200 dp below its place and fully transparent, then moves up and
                // fades in over 200 ms.
                view.setTranslationY(DeviceUtil.dpToPx(200));
                view.setAlpha(0.f);
                view.animate()
                        .translationY(0)
                        .alpha(1.f)
                        .setStartDelay(delay)
                        .setInterpolator(new DecelerateInterpolator(2.f))
                        .setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animationsDone = true;
                            }
                        })
                        .start();
            }
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);

        // Checked first, so a "more" row never reaches the uid comparison.
        if (message.isMoreBtn) {
            return 2;
        } else if (!message.uid.equals(FirebaseAuthHelper.getUserId())) {
            return 1;
        } else {
            return 0;
        }
    }

    public void addMessage(Message message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry equal to the given message, and the break ends the loop right
     * after that removal. If nothing matches, the list is unchanged but is still rebound.
     */
    public void removeMessage(Message message) {
        for (Message m : messages) {
            if (message.equals(m)) {
                messages.remove(m);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public Message getLastMessage() {
        if (messages.size() == 0) {
            return null;
        }
        return messages.get(messages.size() - 1);
    }

    /**
     * Keeps the given list itself rather than a copy, so later addMessage and removeMessage calls
     * change the caller's list.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        runEnterAnimation(holder.itemView, position);

        if (getItemViewType(position) == 0) {
            ((MessageViewHolder) holder).bind(messages.get(position), actionListener);
        } else if (getItemViewType(position) == 1) {
            ((OtherMessageViewHolder) holder).bind(messages.get(position), actionListener);
        } else if (getItemViewType(position) == 2) {
            // The "more" row only gets a click handler and binds no message data.
            holder.itemView.setOnClickListener(view -> onMoreButtonClick(view));
        }
    }

    private void onMoreButtonClick(View view) {
        actionListener.onMoreClicked();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any type other than 1 or 2 falls through to the own-message layout, which covers type 0.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_other_message, parent, false);
            return new OtherMessageViewHolder(view, chatRoomId);
        } else if(viewType == 2) {
            View view = inflater.inflate(R.layout.item_comment_more, parent, false);
            return new PlaceholderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_my_message, parent, false);
            return new MessageViewHolder(view);
        }
    }

    public void setActionListener(MessageActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Callbacks passed to each message holder; the adapter itself calls only onMoreClicked.
     */
    public interface MessageActionListener {
        void onMoreClicked();
        void onMessageSelected(Message message);
        void onAvatarClick(View view, String uid);
        void onContentClick(View view, String key);
    }
}
