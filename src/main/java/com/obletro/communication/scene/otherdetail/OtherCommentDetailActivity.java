/*
 * Builds one list of rows: the post header, the liked-people strip, a blocked or empty marker, a
 * "more" row, then the comments. The whole list is rebuilt whenever comments or likers arrive.
 * Both launch paths end in showPost, which sets post and commentRef and starts the comment and
 * liker loaders. The later handlers read those fields, so they assume showPost has run. The
 * activity also listens for row taps and the like button and routes each to PostActionHandler.
 */
package com.obletro.communication.scene.otherdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.PostActionHandler;
import app.comment.item.BlockCommentItem;
import app.comment.item.CommentItem;
import app.comment.item.CommentListItem;
import app.comment.item.EmptyCommentItem;
import app.comment.item.IxtaRexItem;
import app.comment.item.MoreCommentItem;
import app.comment.item.PostItem;
import app.comment.ui.CommentAdapter;
import app.social.CommentLoader;
import app.social.PostIxtaRexLoader;
import app.ui.BaseActivity;
import app.user.UserManager;
import login2.FirebaseAuthHelper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.FbDBTable;
import com.obletro.communication.base.database.firebase.datamodels.Comment;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.datamodels.PostIxtaRex;
import com.obletro.communication.base.database.firebase.operator.PostDBOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A public post with its comments, opened from the post lists (with the post) or from a
 * notification (with the post's key and author, read from user-posts). The comments are the
 * post's list under post-comment/{postKey}, fifteen at a time, oldest first.
 */
public class OtherCommentDetailActivity extends BaseActivity implements CommentAdapter.CommentActionListener,
        CommentAdapter.CommentInteractionListener, OnLikeListener, CommentLoader.CommentsListener {
    private CommentAdapter adapter;
    private CommentLoader commentLoader;
    /**
     * Set in showPost; reply writes, comment deletes and comment likes all go under it.
     */
    private DatabaseReference commentRef;
    private PostActionHandler actions;
    private Post post;
    /**
     * The number of comment pages asked for: it is set to 1 in showPost and grows by one with each
     * "more" tap.
     */
    private int pageCount;
    /**
     * Starts empty so onCommentsLoaded can run before any likers arrive; the liker loader replaces
     * it wholesale.
     */
    private List<PostIxtaRex> likedPeople = new ArrayList<>();

    /**
     * With a full post, the screen needs no database read before showing it.
     */
    public static void launch(int[] startingLocation, Activity activity, Post post) {
        Intent intent = new Intent(activity, OtherCommentDetailActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_POST", post);
        activity.startActivity(intent);
    }

    /**
     * By keys, the post is read from the author's user-posts entry in onCreate.
     */
    public static void launch(int[] startingLocation, Activity activity, String postKey, String commentKey, String userId) {
        Intent intent = new Intent(activity, OtherCommentDetailActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_POST_KEY", postKey);
        intent.putExtra("EXTRA_COMMENT_KEY", commentKey);
        intent.putExtra("EXTRA_ARG_USER_ID", userId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_comment_detail);
        actions = new PostActionHandler(this);
        adapter = new CommentAdapter(this);
        adapter.setActionListener(this);
        adapter.setInteractionListener(this);
        adapter.setProfileListener(this);
        RecyclerView list = findViewById(R.id.comment_recycler);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // A parcelable post takes precedence over the key extras.
        Post extraPost = getIntent().getParcelableExtra("EXTRA_POST");
        if (extraPost != null) {
            showPost(extraPost);
            return;
        }
        String postKey = getIntent().getStringExtra("EXTRA_POST_KEY");
        String userId = getIntent().getStringExtra("EXTRA_ARG_USER_ID");
        // Both the author and the post key are needed to find the post, so missing either closes
        // the screen.
        if (TextUtils.isEmpty(postKey) || TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        // A single read, so later edits to the stored post are not followed.
        PostDBOperator.getUserPostDataReference(userId, postKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Post stored = snapshot.exists() ? Post.getValue(snapshot) : null;
                // If the post is gone, or the activity was destroyed while the read was running,
                // the screen closes instead of touching its views.
                if (stored == null || isDestroyed()) {
                    finish();
                    return;
                }
                // The key comes from the snapshot because showPost builds the comment and liker
                // paths from post.key.
                stored.key = snapshot.getKey();
                showPost(stored);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                finish();
            }
        });
    }

    private void showPost(Post post) {
        this.post = post;
        List<CommentListItem> items = new ArrayList<>();
        items.add(new PostItem(post));
        // The header shows alone at once, before any comments arrive.
        adapter.setItems(items);
        commentRef = FirebaseDatabase.getInstance().getReference().child(FbDBTable.T_POST_COMMENT).child(post.key);
        commentLoader = new CommentLoader(this, commentRef);
        commentLoader.setListener(this);
        // Reset before loadLatest, so the first result is measured against 15.
        pageCount = 1;
        commentLoader.loadLatest();
        // The people who liked the post show in a strip under it; more than eight open the full list.
        PostIxtaRexLoader likedLoader = new PostIxtaRexLoader(this, post.key);
        likedLoader.setListener(people -> {
            likedPeople = people;
            // Rebuilds with the comments the loader already holds, so likers and comments may
            // arrive in either order.
            onCommentsLoaded(commentLoader.getComments());
        });
        // Asks for a single page of nine likers.
        likedLoader.loadPage(9);
    }

    /** A "more" row leads the comments while every page asked for came back full. */
    @Override
    public void onCommentsLoaded(List<Comment> comments) {
        // The list is rebuilt from scratch on every call, keeping a fixed row order.
        List<CommentListItem> items = new ArrayList<>();
        items.add(new PostItem(post));
        if (!likedPeople.isEmpty()) {
            items.add(new IxtaRexItem(likedPeople, post.key));
        }
        // When commenting is blocked, the block marker takes the empty marker's place; any
        // existing comments are still listed below it.
        if (post.isBlockComment) {
            items.add(new BlockCommentItem());
        } else if (comments.isEmpty()) {
            items.add(new EmptyCommentItem());
        }
        // For example, with pageCount 2, 30 comments show the "more" row and 27 do not; with no
        // comments on the first page, 0 < 15 hides it.
        if (comments.size() >= pageCount * 15) {
            items.add(new MoreCommentItem());
        }
        for (Comment comment : comments) {
            items.add(new CommentItem(comment));
        }
        adapter.setItems(items);
    }

    @Override
    protected void onDestroy() {
        // commentLoader is still null if the screen closed before showPost ran, as on missing keys
        // or a failed read.
        if (commentLoader != null) {
            commentLoader.detachListeners();
        }
        super.onDestroy();
    }

    @Override
    public void onCommentAction(View view, Comment comment) {
        // Dispatches on the id of the view tapped inside the comment row.
        if (view.getId() == R.id.comment_photo) {
            actions.openUserProfile(comment.uid, view);
        } else if (view.getId() == R.id.delete_btn) {
            // Passes no completion callback.
            actions.showDeleteCommentDialog(comment, commentRef, null);
        } else if (view.getId() == R.id.like_btn) {
            // The like is toggled on the comment's own node under commentRef.
            actions.toggleCommentLike(post, comment, commentRef.child(comment.key));
        } else if (view.getId() == R.id.port_image_body || view.getId() == R.id.land_image_body) {
            actions.openCommentPhoto(comment.imageKey, view);
        } else if (view.getId() == R.id.comment_reply) {
            showReplyInput(comment);
        }
    }

    /**
     * A reply is stored beside the comments with the comment's key as its parent; it keeps the
     * comment's timeStamp, so it sorts right under it, and its own time in timeStamp2.
     */
    private void showReplyInput(Comment comment) {
        EditText input = new EditText(this);
        input.setHint(R.string.writeReply);
        new AlertDialog.Builder(this)
                .setTitle(R.string.replyComment)
                .setView(input)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // Blank or whitespace-only text is dropped, but the stored text is the
                    // untrimmed input.
                    if (TextUtils.isEmpty(input.getText().toString().trim())) {
                        return;
                    }
                    // Seconds since the epoch, cast to int.
                    int now = (int) (System.currentTimeMillis() / 1000L);
                    Map<String, Object> reply = new HashMap<>();
                    reply.put("parentKey", comment.key);
                    reply.put("uid", FirebaseAuthHelper.getUserId());
                    reply.put("author", UserManager.getInstance().getUser().username);
                    reply.put("text", input.getText().toString());
                    // The reply takes the comment's timeStamp, so it sorts with its parent.
                    reply.put("timeStamp", comment.timeStamp);
                    reply.put("timeStamp2", now);
                    reply.put("ts", now);
                    // push creates a new child with a unique key under the post's comments.
                    commentRef.push().setValue(reply);
                    // The comment's author hears of the reply, unless it is the user's own comment.
                    if (!FirebaseAuthHelper.getUserId().equals(comment.uid)) {
                        actions.pushCommentReplyNotification(post, comment.uid);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onOtherPostAction(int index) {
    }

    @Override
    public void onMoreAction() {
        // Incremented before loadOlder so the next result is measured against the larger
        // threshold, for example 30 on page 2.
        pageCount++;
        commentLoader.loadOlder();
    }

    @Override
    public void onTextAction(View view, String str) {
        actions.showHelpTooltip(view, str);
    }

    @Override
    public void onIndexAction(View view, int index) {
        // The paragraph's url field marks its kind: MUSIC and VOICE play, and anything else opens
        // its label as a photo.
        if ("MUSIC".equals(post.paragraphInfoList.get(index).url)) {
            actions.playMusicPost(view, post, post.paragraphInfoList.get(index).label);
            return;
        } else if ("VOICE".equals(post.paragraphInfoList.get(index).url)) {
            actions.playVoicePost(view, post, post.paragraphInfoList.get(index).label);
            return;
        }
        // A one-photo list opened at index 0; the last argument is true for a GIF paragraph.
        ArrayList<String> photos = new ArrayList<>();
        photos.add(post.paragraphInfoList.get(index).label);
        actions.openPhotoDetail(photos, view, 0, post.isLocalData, "GIF".equals(post.paragraphInfoList.get(index).url));
    }

    @Override
    public void onViewAction(View view) {
        if (view.getId() == R.id.post_author_photo) {
            actions.openUserProfile(post.uid, view);
        } else if (view.getId() == R.id.image_body || view.getId() == R.id.linear_image_body) {
            // The last argument is true when the post has a non-empty gifImageUrl.
            actions.openPhotoDetail((ArrayList<String>) post.imageUrlList, view, 0, post.isLocalData, !TextUtils.isEmpty(post.gifImageUrl));
        }
    }

    @Override
    public void liked(LikeButton likeButton) {
        actions.likePost(post);
        // The header row is rebound so it shows the new like state.
        adapter.bindHeaderPost();
    }

    @Override
    public void unLiked(LikeButton likeButton) {
        actions.unlikePost(post);
        adapter.bindHeaderPost();
    }
}
