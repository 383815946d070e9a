/*
 * Feeds a RecyclerView that shows one post as a header row, followed by rows for comments, a
 * progress spinner, empty and blocked notices, a load-more row, liked people and another post.
 * Callers pass a ready-made list through setItems, and can later insert or remove the progress row
 * or the other-post row. getItemViewType maps each item's type to an int, onCreateViewHolder
 * inflates a layout for that int, and onBindViewHolder fills it in. Row 0 must be a PostItem,
 * because the header, comment binding and the empty and blocked notices all read the post from it.
 * Taps go to two listener interfaces that callers set before rows can be clicked.
 */
package app.comment.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.like.OnLikeListener;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Comment;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.comment.item.CommentItem;
import app.comment.item.CommentItemType;
import app.comment.item.CommentListItem;
import app.comment.item.IxtaRexItem;
import app.comment.item.OtherPostItem;
import app.comment.item.PostItem;
import app.comment.item.ProgressItem;
import app.feed.holder.OtherPostViewHolder;
import app.feed.holder.PeopleViewHolder;
import app.post2.BlockedCommentViewHolder;
import app.post2.CommentViewHolder;
import app.post2.EmptyReplyViewHolder;
import app.post2.EmptyStateViewHolder;
import app.post2.PlaceholderViewHolder;
import app.post2.PostViewHolder;
import app.util.PrefUtils;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored by reference from setItems, so the in-place edits made by removeOtherPostItem and
     * setProgressVisible also change the caller's list.
     */
    private List<CommentListItem> items = new ArrayList<>();
    /**
     * Holds the single header holder. onCreateViewHolder hands this same instance back for every
     * view-type-0 request, so the adapter can update the header directly without a rebind.
     */
    private PostViewHolder headerHolder;
    /**
     * Read once from preferences at construction and given to every CommentViewHolder. Later
     * changes to the preference are not seen by this adapter.
     */
    private Set<String> blockedUsers;
    private CommentActionListener actionListener;
    private OnLikeListener profileListener;
    private CommentInteractionListener interactionListener;
    private Context context;

    public CommentAdapter(Context context) {
        this.context = context;
        blockedUsers = PrefUtils.getStringSet(context, "BLOCK_USER_PREF", "BLOCK_USER_KEY");
    }

    /**
     * Requires a non-empty list whose first element is a PostItem. Otherwise the get or the cast
     * throws.
     */
    private Post getHeaderPost() {
        return ((PostItem) items.get(0)).getPost();
    }

    /**
     * Requires setActionListener to have been called first. Of the click helpers, only
     * onOtherPostClicked checks for a null listener.
     */
    private void onCommentClicked(Comment comment, View view) {
        actionListener.onCommentAction(view, comment);
    }

    /**
     * The three helpers below forward to interactionListener, so setInteractionListener must come
     * before the header post is tapped.
     */
    private void onTextClicked(View view, String text) {
        interactionListener.onTextAction(view, text);
    }

    private void onIndexClicked(View view, int i) {
        interactionListener.onIndexAction(view, i);
    }

    private void onViewClicked(View view) {
        interactionListener.onViewAction(view);
    }

    private void onMoreClicked(View view) {
        actionListener.onMoreAction();
    }

    private void onOtherPostClicked(int index, View view) {
        if (actionListener != null) {
            actionListener.onOtherPostAction(index);
        }
    }

    /**
     * Updates the header's comment count on the held holder directly, because row 0 is excluded
     * from the change notification. For example, going from 5 to 8 items marks rows 1 to 4 as
     * changed and inserts 3 rows at position 5. Going from 8 to 5 marks rows 1 to 4 as changed and
     * removes 3 rows starting at position 5.
     */
    public void setItems(List<CommentListItem> items) {
        int oldCount = this.items.size();
        this.items = items;
        if (headerHolder != null) {
            headerHolder.setCommentCount(getHeaderPost().commentCount);
        }
        // Position 0 is left out so the header row is not rebound. Rows past the shorter of the
        // two lists are reported as removed or inserted.
        notifyItemRangeChanged(1, Math.min(oldCount, items.size()) - 1);
        if (items.size() < oldCount) {
            notifyItemRangeRemoved(items.size(), oldCount - items.size());
        } else {
            notifyItemRangeInserted(oldCount, items.size() - oldCount);
        }
    }

    /**
     * Only works after the header row has been created, because headerHolder is null until
     * onCreateViewHolder runs for view type 0.
     */
    public void bindHeaderPost() {
        headerHolder.bindLikeState(getHeaderPost());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // View types: 0 post, 1 comment, 2 empty, 3 progress, 4 more, 5 liked people, 6 other post, 7 blocked
    @Override
    public int getItemViewType(int position) {
        // Any type not listed, including plain comments, falls to view type 1 and is bound as a
        // CommentItem.
        CommentItemType itemType = items.get(position).getType();
        switch (itemType) {
            case POST:
                return 0;
            case PROGRESS:
                return 3;
            case LIKED_PEOPLE:
                return 5;
            case OTHER_POST:
                return 6;
            case EMPTY_COMMENT:
                return 2;
            case BLOCK_COMMENT:
                return 7;
            case MORE_COMMENT:
                return 4;
            default:
                return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            final Comment comment = ((CommentItem) items.get(position)).getComment();
            // A comment with an empty uid is not bound, so a recycled holder keeps whatever it
            // showed before.
            if (TextUtils.isEmpty(comment.uid)) return;
            ((CommentViewHolder) holder).bind(comment, ((PostItem) items.get(0)).getPost(), (view) -> onCommentClicked(comment, view));
        } else if (getItemViewType(position) == 0) {
            // The header is filled in only once. Later binds of row 0 return early while the
            // holder reports itself bound, and setItems and bindHeaderPost refresh it instead.
            if (headerHolder != null && headerHolder.isBound()) return;
            PostViewHolder postViewHolder = (PostViewHolder) holder;
            postViewHolder.setSpanListener((view, str) -> onTextClicked(view, str));
            postViewHolder.setLikeListener(profileListener);
            postViewHolder.setImageTextListener((view, index) -> onIndexClicked(view, index));
            postViewHolder.bindPost(((PostItem) items.get(0)).getPost(), view -> onViewClicked(view));
        } else if (getItemViewType(position) == 4) {
            // The load-more row carries no data; binding it only attaches a click handler, which
            // is replaced on each bind.
            holder.itemView.setOnClickListener(l -> onMoreClicked(l));
        } else if (getItemViewType(position) == 2) {
            ((EmptyReplyViewHolder) holder).bindEmptyReply(getHeaderPost().author);
        } else if (getItemViewType(position) == 7) {
            ((BlockedCommentViewHolder) holder).bindBlockExplanation(getHeaderPost().author);
        } else if (getItemViewType(position) == 5) {
            ((PeopleViewHolder) holder).bind((IxtaRexItem) items.get(position));
        } else if (getItemViewType(position) == 6) {
            ((OtherPostViewHolder) holder).bindOtherPost(((OtherPostItem) items.get(position)), l -> onOtherPostClicked(position, l));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the header layout only on the first request and returns the cached holder after
        // that.
        if (viewType == 0) {
            if (headerHolder == null) {
                View view = inflater.inflate(R.layout.item_comment_post, parent, false);
                headerHolder = new PostViewHolder(view);
            }

            return headerHolder;
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_comment_empty, parent, false);
            return new EmptyReplyViewHolder(view);
        } else if (viewType == 7) {
            View view = inflater.inflate(R.layout.item_comment_block, parent, false);
            return new BlockedCommentViewHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.item_post_loading, parent, false);
            return new EmptyStateViewHolder(view);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.item_comment_more, parent, false);
            return new PlaceholderViewHolder(view);
        } else if (viewType == 5) {
            View view = inflater.inflate(R.layout.item_liked_people_container, parent, false);
            return new PeopleViewHolder(view);
        } else if (viewType == 6) {
            View view = inflater.inflate(R.layout.item_comment_other_post_container, parent, false);
            return new OtherPostViewHolder(view);
        } else {
            // Comment rows are the fallback for every view type not matched above, which keeps
            // this method consistent with the default branch of getItemViewType.
            View view = inflater.inflate(R.layout.item_comment, parent, false);
            return new CommentViewHolder(view, blockedUsers);
        }
    }


    /**
     * Removes only the first OTHER_POST row found and notifies that single position. If the list
     * holds no such row, nothing changes.
     */
    public void removeOtherPostItem(int index) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == CommentItemType.OTHER_POST) {
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public void setActionListener(CommentActionListener listener) {
        actionListener = listener;
    }

    public void setProfileListener(OnLikeListener profileListener) {
        this.profileListener = profileListener;
    }

    public void setInteractionListener(CommentInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Inserts the spinner at position 1, directly under the header. Each call with true adds
     * another row.
     */
    public void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            items.add(1, new ProgressItem());
            notifyItemInserted(1);
        } else {
            // Hiding is a no-op unless position 1 exists and holds a PROGRESS row, so a stray call
            // never removes a comment.
            if (items.size() <= 1) return;

            CommentItemType itemType = items.get(1).getType();
            if (itemType != CommentItemType.PROGRESS) return;

            items.remove(1);
            notifyItemRemoved(1);
        }
    }

    /**
     * Receives comment taps, other-post taps (with the bound position) and load-more taps.
     */
    public interface CommentActionListener {
        void onCommentAction(View view, Comment comment);

        void onOtherPostAction(int index);

        void onMoreAction();
    }

    /**
     * Receives taps from the header post: text spans, image indexes and the post view itself.
     */
    public interface CommentInteractionListener {
        void onTextAction(View view, String str);

        void onIndexAction(View view, int index);

        void onViewAction(View view);
    }


}
