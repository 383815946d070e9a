/*
 * Deletes posts and their images in repeated rounds until none are left. start asks the loader for
 * a page; onDataLoaded deletes every post in it, cleans up the loader and, if the page was
 * non-empty, requests a new page three seconds later. The loop therefore ends only when a load
 * returns an empty list. The two counters add up across rounds and are used only for logging.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.base.database.firebase.operator.PostDBOperator;
import com.obletro.communication.scene.main.dataloader.PostDataLoader;
import com.obletro.communication.scene.main.dataloader.PostsByKeyDataLoader;

import app.storage.StorageUploader;

import java.util.List;

import app.feed.ListItem;
import app.feed.PostItem;

public class PhotoPostCleaner implements PostDataLoader.DataLoadListener {
    private static final String TAG = "j";
    private PostsByKeyDataLoader postLoader;
    private Context context;
    private Handler handler;
    private int deletedImageCount;
    private int deletedPostCount;

    public PhotoPostCleaner(Context context) {
        this.context = context;
        // The loader is created once and reused for every round.
        postLoader = new PostsByKeyDataLoader(this.context, "KO", "186", 10);
        postLoader.setOnDataChangeListner(this);
        handler = new Handler();
    }

    /**
     * delete image
     */
    private void deleteImage(String filename) {
        // Null or empty names are skipped without a storage call.
        if (!TextUtils.isEmpty(filename)) {
            StorageUploader.deleteImage("images", filename);
        }
    }

    /**
     * delete post & images
     */
    private void deletePost(Post post) {
        // delete images
        if (post.imageUrlList.size() > 0) {
            for (String filename : post.imageUrlList) {
                deleteImage(filename);

                Log.i(TAG, "deletePost : key - " + post.key + " post.imageUrl - " + filename);
                // Counted once per list entry, including empty names that deleteImage skipped.
                deletedImageCount++;
            }

            // delete post
            PostDBOperator.deletePost(post);
        }
        // delete single image
        else if (!TextUtils.isEmpty(post.imageUrl)) {
            deleteImage(post.imageUrl);
            PostDBOperator.deletePost(post);
            Log.i(TAG, "deletePost : key - " + post.key + " post.imageUrl - " + post.imageUrl);
            deletedImageCount++;
        }

        // delete post without images
        else {
            PostDBOperator.deletePost(post);
        }

        // Every post is deleted and counted.
        deletedPostCount++;
    }

    public void start() {
        postLoader.requestInitialPostData();
    }

    /**
     * Same request as start, kept separate as the target of the delayed callback.
     */
    private void requestPostsDelayed() {
        postLoader.requestInitialPostData();
    }

    @Override
    public void onDataLoaded(List<? extends ListItem> dataList) {
        int size = dataList.size();
        Log.i(TAG, "photo post onDataLoaded listsize : " + size);
        for (ListItem item : dataList) {
            // Every item is cast to PostItem, so the loader must only return post items or this
            // throws.
            PostItem postItem = (PostItem) item;
            Post post = postItem.getPost();
            /* delete post */
            deletePost(post);
        }

        // cleanup
        postLoader.cleanup();

        Log.i(TAG, "deleted image count : " + deletedImageCount + " delete post count : " + deletedPostCount);

        // An empty page stops the loop; with 10 posts loaded, the next request follows 3000 ms
        // later.
        if (size > 0) {
            handler.postDelayed(this::requestPostsDelayed, 3000);
        }
    }
}
