/*
 * Shows a post's action menu as a modal list popup anchored to a view. buildActions chooses the
 * actions from who owns the post and from its flags, installs an adapter that draws each action's
 * icon and label, and registers this object for clicks. A click maps the row position back to the
 * action, tells the listener and dismisses the popup. buildActions must run before show, because
 * the adapter and click handler are set there.
 */
package app.post.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.obletro.communication.R;
import com.obletro.communication.base.AppDailyLife;
import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.ArrayList;
import java.util.List;

import app.user.UserManager;

import login2.FirebaseAuthHelper;

public class PostPopupMenu implements AdapterView.OnItemClickListener {
    private List<PopupAction> actions;
    private ListPopupWindow popupWindow;
    private Context context;
    private PopupItemListener listener;

    public PostPopupMenu(Context context, View anchorView) {
        this.context = context;
        popupWindow = new ListPopupWindow(context);
        // The dimension is read in pixels and truncated to an int for the popup width.
        int width = (int) context.getResources().getDimension(R.dimen.popupWindowWidth);
        popupWindow.setContentWidth(width);
        popupWindow.setAnchorView(anchorView);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void buildActions(Post post) {
        // post.uid must be non-null. Ownership means the post's uid equals the signed-in user's
        // id.
        boolean isPostMine = post.uid.equals(FirebaseAuthHelper.getUserId());
        actions = new ArrayList<>();

        // An own public post that is not a draft, not pinned, not subscribe-only, with comments
        // open and not local, gets EDIT, PIN_LOCK, CONVERT_PRIVATE, CONVERT_TO_SUBSCRIBE,
        // BLOCK_COMMENT and DELETE. An own draft gets only EDIT and DELETE.
        if (isPostMine) {
            actions.add(PopupAction.EDIT);
            if (!post.isDraftPost) {
                if (!post.isPin) {
                    actions.add(PopupAction.PIN_LOCK);
                } else {
                    actions.add(PopupAction.PIN_UNLOCK);
                }
                if (post.isPrivate) {
                    actions.add(PopupAction.CONVERT_PUBLIC);
                } else {
                    actions.add(PopupAction.CONVERT_PRIVATE);
                }
                // Subscriber-only and comment-blocking actions are offered only for public posts.
                if (!post.isPrivate) {
                    if (!post.isShowSubscribeOnly) {
                        actions.add(PopupAction.CONVERT_TO_SUBSCRIBE);
                    }
                    if (post.isBlockComment) {
                        actions.add(PopupAction.UNBLOCK_COMMENT);
                    } else {
                        actions.add(PopupAction.BLOCK_COMMENT);
                    }
                }
                if (post.isLocalData) {
                    actions.add(PopupAction.CATEGORIZE_MEMORY);
                    actions.add(PopupAction.EXPORT_ENTRIES);
                }
            }
            actions.add(PopupAction.DELETE);
        } else {
            // Another user's post gets REPORT and BLOCK_USER, plus the three developer actions in
            // test mode.
            actions.add(PopupAction.REPORT);
            actions.add(PopupAction.BLOCK_USER);
            if (UserManager.getInstance().isTestMode()) {
                actions.add(PopupAction.DEVELOPER_DELETE);
                actions.add(PopupAction.DEVELOPER_WARNING);
                actions.add(PopupAction.DEVELOPER_TO_HIDE);
            }
        }

        // The list order is the display order; onItemClick indexes the same list.
        popupWindow.setAdapter(new PopupItemAdapter(context, R.layout.item_post_popup_window, actions));
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(this);
    }

    public void setListener(PopupItemListener listener) {
        this.listener = listener;
    }

    public void show() {
        popupWindow.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches the actions list because the adapter was built from that list in
        // buildActions.
        PopupAction popupAction = actions.get(position);
        if (listener != null) {
            listener.onActionSelected(popupAction);
        }
        dismiss();
    }

    /**
     * Each action carries the icon and label resources its row shows. The developer entries share
     * one icon and reuse existing labels.
     */
    public enum PopupAction {
        DELETE(R.drawable.ic_trash_vector, R.string.menuDelete),
        EDIT(R.drawable.ic_pencel_black_vector, R.string.editDaily),
        CONVERT_PUBLIC(R.drawable.ic_unlock_vector, R.string.convertPublicDaily),
        CONVERT_PRIVATE(R.drawable.ic_lock_vector, R.string.convertPrivateDaily),
        CONVERT_TO_SUBSCRIBE(R.drawable.ic_rss_primary_vector, R.string.publicPostToSubscriber),
        CATEGORIZE_MEMORY(R.drawable.ic_folder_primary_text_vector, R.string.categorizeMemories),
        REPORT(R.drawable.ic_account_alert_primary_text_vector, R.string.menuReport),
        EXPORT_ENTRIES(R.drawable.ic_share_vector, R.string.sendDaily),
        BLOCK_USER(R.drawable.ic_block_primary_vector, R.string.blockUser),
        BLOCK_COMMENT(R.drawable.ic_comment_block_primary_vector, R.string.blockComment),
        UNBLOCK_COMMENT(R.drawable.ic_comment_vector, R.string.unblockComment),
        PIN_LOCK(R.drawable.ic_pin_primary_text_vector, R.string.pin),
        PIN_UNLOCK(R.drawable.ic_pin_off_primary_text_vector, R.string.unpin),
        DEVELOPER_DELETE(R.drawable.ic_small_clock_primary_text_vector, R.string.deleteConfirm),
        DEVELOPER_WARNING(R.drawable.ic_small_clock_primary_text_vector, R.string.menuReport),
        DEVELOPER_TO_HIDE(R.drawable.ic_small_clock_primary_text_vector, R.string.subscribe),
        ;

        private int iconRes;
        private int labelRes;

        PopupAction(int iconRes, int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        @Override
        public String toString() {
            // The label is resolved from the application context at each call, so the adapter
            // draws its text from here.
            Context context = AppDailyLife.getAppContext();
            return context.getString(labelRes);
        }
    }

    public interface PopupItemListener {
        void onActionSelected(PopupAction action);
    }

    static class PopupItemAdapter extends ArrayAdapter<PopupAction> {

        public PopupItemAdapter(Context context, int resource, List<PopupAction> objects) {
            super(context, resource, objects);
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View root = layoutInflater.inflate(R.layout.item_post_popup_window, parent, false);
            PopupAction action = getItem(position);
            ImageView imageView = root.findViewById(R.id.image);
            TextView textView = root.findViewById(R.id.text1);

            imageView.setImageResource(action.getIconRes());
            textView.setText(action.toString());
            return root;
        }
    }
}
