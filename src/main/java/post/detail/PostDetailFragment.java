/*
 * Shows one diary post in full, found by the key passed through newInstance, and routes taps on it
 * to a PostActionHandler. onCreateView inflates the layout and wraps its post root in a
 * PostImageViewHolder; onActivityCreated then builds the handler and calls loadPost, which reads
 * the post from the local DiaryDatabase, attaches the search keyword, and binds it with this
 * fragment as like and paragraph listener. Single taps, double taps and popup-menu choices go
 * through the inner PostActionListener, and deletions, visibility, pin and comment-block changes
 * are reported to an optional PostChangeListener set by the host.
 */
package post.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.common.customview.LinearImageTextContainer;
import com.obletro.communication.scene.otherdetail.OtherCommentDetailActivity;
import com.like.LikeButton;

import app.account.PostActionHandler;
import clicks.DoubleClickListener;
import app.database.DiaryDatabase;
import com.like.OnLikeListener;
import model.SyncRecord;
import app.post.popup.PostPopupMenu;
import post.view.PostImageViewHolder;
import app.user.UserManager;
import app.util.TooltipHelper;

import java.util.ArrayList;

/**
 * Implements OnLikeListener for the like and star buttons and ImageTextListener for paragraph
 * taps; the holder calls back into both once loadPost registers them.
 */
public class PostDetailFragment extends Fragment implements OnLikeListener, LinearImageTextContainer.ImageTextListener {
    /**
     * Holder over the inflated post root, created in onCreateView; while it is null, loadPost does
     * nothing.
     */
    private PostImageViewHolder adapter;
    /**
     * Post read in loadPost; stays null when no stored post has the key from the arguments.
     */
    private Post post;
    private PostActionHandler actions;
    /**
     * Optional host callback; each report is skipped while it is null.
     */
    private PostChangeListener listener;

    /**
     * The key and keyword go into the fragment arguments, so they survive the fragment being
     * recreated and are read back in loadPost.
     */
    public static PostDetailFragment newInstance(String postKey, String searchKeyword) {
        PostDetailFragment fragment = new PostDetailFragment();
        Bundle arg = new Bundle();
        arg.putString("EXTRA_POST_KEY", postKey);
        arg.putString("EXTRA_SEARCH_KEYWORD", searchKeyword);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Taps on a linked span in the post text show a help tooltip for that item, anchored to the
     * tapped view.
     */
    private void openLinkedItem(View view, String item) {
        actions.showHelpTooltip(view, item);
    }

    @Override
    public void onParagraphClicked(View view, int position) {
        // position indexes post.paragraphInfoList, and url holds the paragraph type. Types other
        // than IMAGE, GIF, VIDEO, MUSIC and VOICE do nothing. url must be non-null, because
        // switching on a null String throws.
        SyncRecord paraphInfo = post.paragraphInfoList.get(position);
        String paraphUrl = paraphInfo.url;
        String paraphKey = paraphInfo.label;

        ArrayList<String> keys = new ArrayList<>();
        switch (paraphUrl) {
            case "IMAGE":
                // The viewer gets every IMAGE label in paragraph order and opens at the tapped
                // one; for example paragraphs IMAGE a, VIDEO v, IMAGE b with b tapped give keys
                // [a, b] and index 1. If two images share a label, indexOf picks the first.
                String selectedImageKey = post.paragraphInfoList.get(position).label;

                for (SyncRecord info : post.paragraphInfoList) {
                    if (info.url.equals("IMAGE")) {
                        keys.add(info.label);
                    }
                }
                int index = keys.indexOf(selectedImageKey);

                actions.openPhotoDetail(keys, view, index, post.isLocalData, false);
                break;
            case "GIF":
                // A GIF opens alone at index 0 with the final flag set true, as onSingleClick does
                // for posts that have a GIF.
                keys.add(paraphKey);

                actions.openPhotoDetail(keys, view, 0, post.isLocalData, true);
                break;

            case "VIDEO":
                keys.add(paraphKey);
                actions.playVideo(view, paraphKey, post.isLocalData);
                break;

            // Music and voice open their players on the paragraph's stored file.
            case "MUSIC":
                actions.playMusicPost(view, post, paraphKey);
                break;
            case "VOICE":
                actions.playVoicePost(view, post, paraphKey);
                break;
        }
    }

    /**
     * Shows the double-tap tooltip on the post root once the view exists, then calls
     * deleteThemeByKey with the post's key; the second step runs even without a view, but only
     * once a post is loaded.
     */
    public void sharePost() {
        if (adapter != null && adapter.getRootView() != null) {
            TooltipHelper.showDoubleTapTooltip(getContext(), adapter.getRootView());
        }
        if (post != null)
            DiaryDatabase.getInstance().deleteThemeByKey(post.key);
    }

    public void setListener(PostChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The star button toggles in both directions, so liked and unLiked both call toggleStarred;
     * the like button instead calls the matching like or unlike and then redraws the like state
     * from the post.
     */
    @Override
    public void unLiked(LikeButton likeButton) {
        if (likeButton.getId() == R.id.post_starred) {
            actions.toggleStarred(post);
        } else if (likeButton.getId() == R.id.icon_like) {
            actions.unlikePost(post);
            adapter.bindLikeState(post);

        }

    }

    public void loadPost() {
        // Returns early before onCreateView has built the holder, and when no post has the stored
        // key, leaving the view unbound in both cases.
        if (adapter == null)
            return;
        String postKey = getArguments().getString("EXTRA_POST_KEY");
        post = DiaryDatabase.getInstance().getPostByKey(postKey);
        if (post == null)
            return;
        // The search keyword is set on the post before bindPost, so the binding already sees it.
        post.searchKeyWord = getArguments().getString("EXTRA_SEARCH_KEYWORD");


        // Span, like and paragraph callbacks are registered on the holder before the post is
        // bound.
        adapter.setSpanListener((view, item) -> openLinkedItem(view, item));
        adapter.setLikeListener(this);
        adapter.setImageTextListener(this);

        // One PostActionListener serves the views bound by bindPost and the post root itself, so a
        // double tap anywhere it is attached opens the editor.
        PostActionListener actionListener = new PostActionListener();
        adapter.bindPost(post, actionListener);
        View postRoot = adapter.itemView.findViewById(R.id.post_root);
        postRoot.setOnClickListener(actionListener);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler must exist before loadPost, since every callback registered there calls into
        // actions; onActivityCreated runs after onCreateView, so the holder is already built.
        actions = new PostActionHandler(getActivity());
        loadPost();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the view is returned for the framework to attach to
        // the container.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.item_diary_detail, container, false);
        adapter = new PostImageViewHolder(rootView.findViewById(R.id.post_root));
        return rootView;
    }

    @Override
    public void liked(LikeButton likeButton) {
        if (likeButton.getId() == R.id.post_starred) {
            actions.toggleStarred(post);
        } else if (likeButton.getId() == R.id.icon_like) {
            // The like is recorded through the handler first, then bindLikeState redraws from the
            // updated post.
            actions.likePost(post);
            adapter.bindLikeState(post);
        }
    }

    /**
     * Implemented by the host to hear that a post was removed or changed, either through a dialog
     * callback or right after a direct change.
     */
    public interface PostChangeListener {
        void onPostRemoved(Post post);

        void onPostChanged(Post post);
    }

    /**
     * Handles single and double taps on the bound post views; every double tap opens the editor,
     * whichever view was tapped.
     */
    public class PostActionListener extends DoubleClickListener {

        /**
         * Passed to the handler's dialogs as callbacks; each reports the post to the host only
         * when a listener is set.
         */
        private void onDeleteConfirmed() {
            if (listener != null)
                listener.onPostRemoved(post);
        }

        private void onPublicConfirmed() {
            if (listener != null)
                listener.onPostChanged(post);
        }

        private void onPrivateConfirmed() {
            if (listener != null)
                listener.onPostChanged(post);
        }

        private void onSubscribeConfirmed() {
            if (listener != null)
                listener.onPostChanged(post);
        }

        /**
         * Menu choices either open a handler dialog that calls back through the methods above, or
         * change the post directly and report at once; EDIT, CATEGORIZE_MEMORY and EXPORT_ENTRIES
         * report nothing to the host.
         */
        private void onMenuAction(PostPopupMenu.PopupAction action) {
            switch (action) {
                case DELETE:
                    actions.showDeletePostDialog(post, this::onDeleteConfirmed);
                    break;
                case EDIT:
                    actions.editPost(post);
                    break;

                case CONVERT_PUBLIC:
                    actions.sharePublicPost(post, this::onPublicConfirmed);
                    break;

                case CONVERT_PRIVATE:
                    actions.showConvertToPrivateDialog(post, this::onPrivateConfirmed);
                    break;

                // Pin and comment-block changes are applied directly, so the host is told right
                // away instead of through a callback.
                case PIN_LOCK:
                    actions.setPinned(post, true);
                    if (listener != null) {
                        listener.onPostChanged(post);
                    }
                    break;
                case PIN_UNLOCK:
                    actions.setPinned(post, false);
                    if (listener != null) {
                        listener.onPostChanged(post);
                    }
                    break;

                case CATEGORIZE_MEMORY:
                    actions.openCategoryPicker(post);
                    break;

                case EXPORT_ENTRIES:
                    actions.showExportTypeDialog(post);
                    break;

                case BLOCK_COMMENT:
                    actions.setBlockComment(post, true);
                    if (listener != null) {
                        listener.onPostChanged(post);
                    }
                    break;

                case UNBLOCK_COMMENT:
                    actions.setBlockComment(post, false);
                    if (listener != null) {
                        listener.onPostChanged(post);
                    }
                    break;

                case CONVERT_TO_SUBSCRIBE:
                    actions.showSharePostToSubscriberDialog(post, this::onSubscribeConfirmed);
                    break;
            }

        }

        @Override
        public void onDoubleClick(View v) {
            actions.editPost(post);
        }

        @Override
        public void onSingleClick(View v) {

            // Dispatches on the tapped view's id; the numbered image slots open the photo viewer
            // at positions 0 to 6 of imageUrlList, so image3 opens index 2.
            if (v.getId() == R.id.image_body) {
                actions.openPhotoDetail((ArrayList<String>) post.imageUrlList, v, 0, post.isLocalData, false);
            } else if (v.getId() == R.id.image1 || v.getId() == R.id.play_btn) {

                // The first slot also acts as the video thumbnail: a non-empty videoUrl plays the
                // video and returns, otherwise photos open at 0, flagged as GIF when gifImageUrl
                // is non-empty.
                if (!TextUtils.isEmpty(post.videoUrl)) {
                    actions.playVideo(v, post.videoUrl, post.isLocalData);
                    return;
                }

                actions.openPhotoDetail((ArrayList<String>) post.imageUrlList, v, 0, post.isLocalData, !TextUtils.isEmpty(post.gifImageUrl));

            } else if (v.getId() == R.id.image2) {
                actions.openPhotoDetail((ArrayList<String>) post.imageUrlList, v, 1, post.isLocalData, false);
            } else if (v.getId() == R.id.image3) {
                actions.openPhotoDetail((ArrayList<String>) post.imageUrlList, v, 2, post.isLocalData, false);
            } else if (v.getId() == R.id.image4) {
                actions.openPhotoDetail((ArrayList<String>) post.imageUrlList, v, 3, post.isLocalData, false);
            } else if (v.getId() == R.id.image5) {
                actions.openPhotoDetail((ArrayList<String>) post.imageUrlList, v, 4, post.isLocalData, false);
            } else if (v.getId() == R.id.image6) {
                actions.openPhotoDetail((ArrayList<String>) post.imageUrlList, v, 5, post.isLocalData, false);
            } else if (v.getId() == R.id.image7) {
                actions.openPhotoDetail((ArrayList<String>) post.imageUrlList, v, 6, post.isLocalData, false);
            } else if (v.getId() == R.id.more_menu) {
                // Hides the holder's overlay before the popup shows; the chosen action comes back
                // through onMenuAction.
                adapter.hideOverlay();
                actions.showPostMenu(v, post, action -> onMenuAction(action));
            } else if (v.getId() == R.id.weather) {
                actions.animateBounce(v);
            } else if (v.getId() == R.id.voice_body) {
                // Reads the key stored on the view's tag under this id and passes it to the player
                // as the file to play.
                Object postKeyObj = v.getTag(50331648);
                actions.playVoicePost(v, post, (String) postKeyObj);
            } else if (v.getId() == R.id.music_body) {
                Object postKeyObj = v.getTag(50331648);
                actions.playMusicPost(v, post, (String) postKeyObj);
            } else if (v.getId() == R.id.btn_comment) {

                // Reported users get a toast and the comment screen is not opened.
                if (UserManager.getInstance().isReported()) {
                    Toast.makeText(getContext(), getContext().getString(R.string.reportedNotViewOtherPost), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A fresh int[2] holds 0 and 0, so launch receives the point (0, 0) as its
                // starting point.
                int[] startingPoint = new int[2];
                OtherCommentDetailActivity.launch(startingPoint, getActivity(), post);
            } else if (v.getId() == R.id.share_option_icon) {
                // Only a toast: it tells whether the post is shown to subscribers only or shared
                // publicly.
                if (post.isShowSubscribeOnly) {
                    Toast.makeText(getContext(), R.string.publicPostToSubscriber, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.SharePublicPost, Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.distanceContainer) {
                actions.openPostShareOptions(post);
            } else if (v.getId() == R.id.post_edit) {
                actions.editPost(post);
            } else if (v.getId() == R.id.ic_shown_subscriber) {
                Toast.makeText(getContext(), R.string.publicPostToSubscriber, Toast.LENGTH_SHORT).show();
            } else if (v.getId() == R.id.post_export) {
                actions.showExportTypeDialog(post);
            } else if (v.getId() == R.id.category) {
                // Opens the post's memory category by its stored id.
                actions.openCategoryPost(post.memoryCategoryId);
            }

        }
    }


}
