/*
 * Shows a list of Notification rows in a RecyclerView and forwards taps on a row, its user photo
 * or its delete button to one NotificationActionListener. Data arrives whole through onDataLoaded,
 * and single rows are then removed or rebound by an equality lookup. While rows are first bound,
 * each new, higher position slides up and fades in with a staggered delay, until the first such
 * animation ends.
 */
package app.notification2;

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

import app.notification.Notification;

import app.util.DeviceUtil;

import ui.notification.NotificationViewHolder;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> {

    /**
     * Backing list; after onDataLoaded it is the caller's own list object, so outside edits to it
     * change what the adapter reports without any notify call.
     */
    private List<Notification> items;
    private Context context;
    private NotificationActionListener listener;
    /**
     * Highest position that has started its enter animation; -1 means none yet, so position 0
     * qualifies on the first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set once the first enter animation ends and never reset here, so later binds, even after
     * clearData or onDataLoaded, skip the animation.
     */
    private boolean animationDone = false;
    /**
     * Base start delay in milliseconds, before the per-position stagger is added.
     */
    private int animationDelay = 500;

    public NotificationAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Routes a click from inside the row by view id: the photo reports only the notification's
     * uid, delete reports the notification and its position, and clicks from any other child id
     * are dropped.
     */
    private void handleChildClick(Notification notification, int position, View childView) {
        if (childView.getId() == R.id.user_photo) {
            if (listener != null) {
                listener.onUserPhotoClick(childView, notification.uid);
            }
        } else if (childView.getId() == R.id.delete_btn) {
            if (listener != null) {
                listener.onDeleteClick(childView, notification, position);
            }
        }
    }


    private void handleItemClick(Notification notification, int position, View childView) {
        if (listener != null) {
            listener.onItemClick(childView, notification, position);
        }
    }


    /**
     * Only a row bound at a position above every earlier one animates, so scrolling back up shows
     * rows in place. Example: position 3 starts after 500 + 3 × 60 = 680 ms, moving up from 300 dp
     * below while alpha goes from 0 to 1 over 300 ms.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationDone) {
            return;
        }

        if (position > lastAnimatedPosition) {
            final int delayMillis = (animationDelay) + position * 60;

            // Recorded before the animation starts so a rebind of the same position in the
            // meantime does not restart it.
            lastAnimatedPosition = position;
            view.setTranslationY(DeviceUtil.dpToPx(300));
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(delayMillis)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // This ends enter animation for the adapter's whole life, not just for
                            // this row.
                            animationDone = true;
                        }
                    })
                    .start();
        }
    }


    /**
     * Empties the current list in place, which also empties the caller's list if it came from
     * onDataLoaded.
     */
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        // Listeners read the holder's current adapter position at click time, so rows shifted by
        // removeItem report where they are now.
        runEnterAnimation(holder.itemView, position);
        final Notification notification = items.get(position);
        holder.bind(notification, view -> {
            // NO_POSITION means the row was removed or the data changed and layout has not run
            // yet; the click is then ignored.
            int current = holder.getAdapterPosition();
            if (current != RecyclerView.NO_POSITION) {
                handleChildClick(notification, current, view);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            int current = holder.getAdapterPosition();
            if (current != RecyclerView.NO_POSITION) {
                handleItemClick(notification, current, v);
            }
        });
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the view to its parent
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);

        return new NotificationViewHolder(view);
    }

    public void onDataLoaded(List<Notification> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Removes only the first element equal to the argument and animates that single removal; null
     * entries are skipped, and if nothing matches nothing changes.
     */
    public void removeItem(Notification notification) {
        for (int i = 0; i < items.size(); i++) {
            Notification temp = items.get(i);
            if (temp != null && temp.equals(notification)) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public void setListener(NotificationActionListener listener) {
        this.listener = listener;
    }


    /**
     * Rebinds the first equal row from the element already in the list; the argument is not
     * stored, so new content must already be in that element.
     */
    public void updateItem(Notification notification) {
        for (int i = 0; i < items.size(); i++) {
            Notification temp = items.get(i);
            if (temp != null && temp.equals(notification)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Receivers of row events; positions passed are adapter positions at click time.
     */
    public interface NotificationActionListener {
        void onItemClick(View v, Notification notification, int adapterPosition);

        void onDeleteClick(View v, Notification notification, int adapterPosition);

        void onUserPhotoClick(View v, String userUid);
    }
}
