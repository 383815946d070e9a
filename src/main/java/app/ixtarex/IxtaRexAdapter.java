/*
 * Shows PostIxtaRex entries as rows inflated from one layout, all with view type 0. Clicks on a
 * row's photo, name, subscribe or unsubscribe view are told apart by view id and forwarded to the
 * IxtaRexActionListener set through setListener4. Rows play a slide-up fade-in entrance animation
 * while binding moves to higher positions, and it stops for good once any row's animation ends.
 * onDataLoaded replaces the whole list and redraws every row.
 */
package app.ixtarex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtil;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.PostIxtaRex;

import java.util.ArrayList;
import java.util.List;

public class IxtaRexAdapter extends RecyclerView.Adapter<IxtaRexViewHolder> {

    private List<PostIxtaRex> items;
    private Context context;
    private IxtaRexActionListener listener;
    /**
     * Starts at -1 so position 0 is the first row that can animate.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set by the first animation end and never cleared, so rows bound afterwards, even new ones,
     * appear without animation.
     */
    private boolean enterAnimationDone = false;
    /**
     * Added to every row's start delay.
     */
    private int animationDelayBase = 0;

    public IxtaRexAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<PostIxtaRex>();
    }

    private void handleClick(PostIxtaRex item, View view) {
        // Photo and name both open the profile; setListener4 must be called before any click,
        // because the listener is used without a check.
        if (view.getId() == R.id.user_photo
                || view.getId() == R.id.userName) {
            listener.onUserProfileClick(view, item.key);
        } else if (view.getId() == R.id.subscribe) {
            listener.onSubscribe(item.author, item.key);
        } else if (view.getId() == R.id.unsubscribe) {
            listener.onUnsubscribe(item.author, item.key);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public IxtaRexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View postItemView = LayoutInflater.from(context).inflate(R.layout.item_post_liked_people, parent, false);
        return new IxtaRexViewHolder(postItemView);
    }

    private void runEnterAnimation(View view, int position) {
        if (enterAnimationDone)
            return;

        // Only positions above every earlier animated one animate, so scrolling back up does not
        // replay the effect.
        if (position > lastAnimatedPosition) {
            // Rows are staggered by 60 ms each: position 3 starts after 0 + 3 × 60 = 180 ms.
            int startDelay = animationDelayBase + (position * 60);
            lastAnimatedPosition = position;

            // The row starts 300 dp below its place and fully transparent, then slides up and
            // fades in over 300 ms.
            view.setTranslationY(DeviceUtil.dpToPx(300));
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(startDelay)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            enterAnimationDone = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public void onBindViewHolder(IxtaRexViewHolder holder, int position) {
        runEnterAnimation(holder.itemView, position);
        PostIxtaRex data = items.get(position);
        // The lambda captures this position's item, so a click is reported with the item currently
        // bound to this holder.
        holder.bind(data, v -> handleClick(data, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener4(IxtaRexActionListener listener4) {
        this.listener = listener4;
    }

    public void onDataLoaded(List<PostIxtaRex> items) {
        // Stores the caller's list object itself, so later changes the caller makes to it show up
        // on the next bind.
        this.items = items;
        notifyDataSetChanged();
    }

    public interface IxtaRexActionListener {
        void onUserProfileClick(View v, String userKey);

        void onSubscribe(String author, String userKey);

        void onUnsubscribe(String author, String userKey);
    }
}
