/*
 * Feed row wrapping a Post, either given directly or read from a Firebase DataSnapshot.
 * updateDistance fills distance from LocationTracker's last known location; it stays -1 until a
 * measurement succeeds.
 */
package app.feed;

import android.location.Location;

import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.google.firebase.database.DataSnapshot;

import location.LocationTracker;

public class PostItem extends ListItem {
    private Post post;
    private int distance = -1;

    public PostItem(DataSnapshot snapshot) {
        this.post = Post.getValue(snapshot);
        // The snapshot key is copied onto the post, so getKey returns it for snapshot-built items.
        this.post.key = snapshot.getKey();
    }

    @Override
    public ItemType getType() {
        return ItemType.POST;
    }

    public void updateDistance() {
        LocationTracker tracker = LocationTracker.getInstance();

        // A latitude or longitude equal to 0, or no last location, leaves distance unchanged.
        if (post.latitude != 0 && post.longitude != 0 && tracker.getLastLocation() != null) {
            Location pivotLocation = new Location("point");
            pivotLocation.setLatitude(post.latitude);
            pivotLocation.setLongitude(post.longitude);
            // The cast truncates toward zero; for example, 152.9 becomes 152.
            distance = (int) tracker.distanceFrom(pivotLocation);
        }
    }

    public String getKey() {
        return post.key;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public PostItem(Post post) {
        this.post = post;
    }
}
