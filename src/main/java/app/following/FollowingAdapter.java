/*
 * Shows FollowerModel rows in a RecyclerView with a single view type. A click on the row goes to
 * onItemMenuClicked. Clicks passed back by UserViewHolder are routed by view id to the delete,
 * alarm or message callback, and all clicks are ignored while no listener is set. Rows at
 * positions 0 to 8 slide up and fade in once when first bound, staggered by position. Once any of
 * these animations ends, animationLocked blocks further ones until setAnimationLock clears it.
 */
package app.following;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;

import java.util.ArrayList;
import java.util.List;

import app.userview.UserViewHolder;
import com.obletro.communication.base.database.firebase.datamodels.FollowerModel;
import app.util.DeviceUtil;

public class FollowingAdapter extends RecyclerView.Adapter<UserViewHolder> {
    private Context context;
    private List<FollowerModel> items;
    private FollowingActionListener listener;
    /**
     * The highest position animated so far, so each position animates at most once and scrolling
     * back up does not replay the animation.
     */
    private int lastAnimatedPosition = -1;

    public interface FollowingActionListener {
        void onItemMenuClicked(View view, FollowerModel data);
        void onMessageClicked(View view, FollowerModel data);
        void onAlarmClicked(View view, FollowerModel data);
        void onDeleteClicked(View view, FollowerModel data);
    }

    public FollowingAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    private void onItemClicked(FollowerModel item, View clickedView) {
        if (listener != null) {
            listener.onItemMenuClicked(clickedView, item);
        }
    }


    /**
     * Compares the view id with each button id; a view that matches none of them is ignored.
     */
    private void dispatchItemClick(FollowerModel item, View clickedView) {
        if (clickedView.getId() == R.id.delete_btn) {
            if (listener != null) {
                listener.onDeleteClicked(clickedView, item);
            }
        } else if (clickedView.getId() == R.id.alarm_btn) {
            if (listener != null) {
                listener.onAlarmClicked(clickedView, item);
            }
        } else if (clickedView.getId() == R.id.send_message_btn) {
            if (listener != null) {
                listener.onMessageClicked(clickedView, item);
            }
        }
    }
    private boolean animationLocked = false;

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private int baseDelay = 0;
    private void runEnterAnimation(View view, int position) {
        if (animationLocked) {
            return;
        }

        // For example, position 3 starts after 3 × 40 = 120 ms, and the last eligible position, 8,
        // starts after 320 ms.
        if (position > lastAnimatedPosition && position <= 8) {
            int delay = baseDelay + position * 40;
            lastAnimatedPosition = position;

            view.setTranslationY(DeviceUtil.dpToPx(300));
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
                            // Rows already animating finish their animations, but every later bind
                            // skips the animation.
                            animationLocked = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        var view = LayoutInflater.from(context).inflate(R.layout.item_following, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        runEnterAnimation(holder.itemView, position);

        FollowerModel item = items.get(position);
        // The callback captures this position's item, so a click reports the model that was bound,
        // even after the view holder is reused.
        holder.bind(item.targetUid, v -> dispatchItemClick(item, v));
        holder.itemView.setOnClickListener(v -> onItemClicked(item, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The adapter keeps the given list itself, so removeItem changes the caller's list.
     * lastAnimatedPosition is not reset, so reloaded rows do not animate again.
     */
    public void onDataLoaded(List<FollowerModel> list){
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * A linear search using equals, skipping null entries. Only the first match is removed, and
     * nothing happens if there is no match.
     */
    public void removeItem(FollowerModel target) {
        int position = 0;
        boolean found = false;
        for (position = 0; position < items.size(); position++) {
            FollowerModel item = items.get(position);
            if (item != null && item.equals(target)) {
                found = true;
                break;
            }
        }

        if (found) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setListener5(FollowingActionListener listener) {
        this.listener = listener;
    }

    public void setAnimationLock(boolean lock) {
        this.animationLocked = lock;
    }
}
