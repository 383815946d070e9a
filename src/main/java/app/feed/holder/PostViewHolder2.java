/*
 * Binds a feed post as a compact preview card, reusing the layout and binding of PostViewHolder3.
 * The constructor hides the sub container when the layout has one. bind first calls bindPost with
 * a null click listener, then hides the more menu and author description, limits the body lines
 * and routes clicks: the card and moreView open the post, while the author name and photo open the
 * author's profile. The bindMedia override shows at most one thumbnail, in multiImageBody only.
 */
package app.feed.holder;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.main.adapter.PostAdapter;

import model.SyncRecord;

public class PostViewHolder2 extends PostViewHolder3 {
    private final ViewGroup subContainer;

    public PostViewHolder2(View v) {
        super(v);
        subContainer = v.findViewById(R.id.sub_container);
        if(subContainer != null){
            subContainer.setVisibility(View.GONE);
        }
    }

    private static void onContentClicked(PostAdapter.PostActionListener actionListener, Post post, View v) {
        actionListener.onPostClicked(v, post);
    }

    private static void onCommentClicked(PostAdapter.PostActionListener actionListener, Post post, View v) {
        actionListener.onPostClicked(v, post);
    }

    private static void onProfileClicked(PostAdapter.PostActionListener actionListener, Post post, View v) {
        actionListener.onUserClicked(v, post.uid);
    }

    private static void onAuthorClicked(PostAdapter.PostActionListener actionListener, Post post, View v) {
        actionListener.onUserClicked(v, post.uid);
    }

    public void bind(Post post, PostAdapter.PostActionListener actionListener) {
        super.bindPost(post, null);

        moreMenuButton.setVisibility(View.GONE);
        authorDescription.setVisibility(View.GONE);

        // Body line budget: 5 for text-only posts, 2 when images exist, then minus one for a
        // title; for example images plus a title gives 1 line, and a title without images gives 4.
        int lineCount = 5;
        if (post.imageUrlList.size() > 0) {
            lineCount = 2;
        }

        // 제목이 있으면 본문을 한 줄 줄인다
        if (!TextUtils.isEmpty(post.title)) {
            lineCount -= 1;
        }

        bodyView.setMaxLines(lineCount);
        // COMPLEX_UNIT_DIP sizes the text in density-independent pixels, so the user's font-scale
        // setting does not enlarge it.
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);


        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        // These are set after bindPost, and setOnClickListener replaces any earlier listener on
        // the same view.
        itemView.setOnClickListener(v -> onContentClicked(actionListener, post, v));
        moreView.setOnClickListener(v -> onCommentClicked(actionListener, post, v));
        authorName.setOnClickListener(v -> onProfileClicked(actionListener, post, v));
        authorPhoto.setOnClickListener(v -> onAuthorClicked(actionListener, post, v));
    }

    @Override
    protected void bindMedia(Post post, View.OnClickListener clickListener) {
        // Editor V2 posts scan paragraphInfoList in order, and the first record whose url is GIF,
        // IMAGE or VIDEO supplies its label as the thumbnail. VIDEO records also go through
        // loadImage. If no record matches, or multiImageBody is absent, both media views stay
        // hidden.
        if (post.isEditorV2()) {
            if(imageBody != null) imageBody.setVisibility(View.GONE);
            if(multiImageBody != null) {
                multiImageBody.setVisibility(View.GONE);
                // 첫 번째 미디어 문단을 썸네일로 보여준다
                for (SyncRecord record : post.paragraphInfoList) {
                    switch (record.url) {
                        case "GIF":
                        case "IMAGE":
                        case "VIDEO":
                            multiImageBody.setVisibility(View.VISIBLE);
                            multiImageBody.loadImage(record.label, post.isLocalData);
                            multiImageBody.setOnClickListener(clickListener);
                            // Returning here ends bindMedia at the first match, so later media
                            // paragraphs are ignored.
                            return;
                    }
                }
            }
            return;
        }

        // Older posts pick one source in priority order: GIF, then video, then image. The GIF URL
        // goes through loadVideo, not loadImage.
        if (!TextUtils.isEmpty(post.gifImageUrl)) {
            if(multiImageBody != null){
                multiImageBody.setVisibility(View.VISIBLE);
                multiImageBody.loadVideo(post.gifImageUrl, post.isLocalData);
                multiImageBody.setOnClickListener(clickListener);
            }
        } else if (!TextUtils.isEmpty(post.videoUrl)) {
            if(multiImageBody != null){
                multiImageBody.setVisibility(View.VISIBLE);
                multiImageBody.loadVideo(post.videoUrl, post.isLocalData);
                multiImageBody.setOnClickListener(clickListener);
            }
        } else if (!TextUtils.isEmpty(post.imageUrl)) {
            if(multiImageBody != null){
                multiImageBody.setVisibility(View.VISIBLE);
                multiImageBody.loadImage(post.imageUrl, post.isLocalData);
                multiImageBody.setOnClickListener(clickListener);
            }
        } else {
            // No media at all, so both media views are hidden.
            if(imageBody != null) imageBody.setVisibility(View.GONE);
            if(multiImageBody != null) multiImageBody.setVisibility(View.GONE);
        }
    }
}
