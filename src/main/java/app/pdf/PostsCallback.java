package app.pdf;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.ArrayList;

/**
 * A PDF writer: PostPdfWriter writes text, PostImagePdfWriter writes each post as images.
 */
public interface PostsCallback {
    void onPostsLoaded(String path, ArrayList<Post> posts);
}
