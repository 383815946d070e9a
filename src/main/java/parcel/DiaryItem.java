package parcel;

/**
 * One LIKE_POST row: the liked post's key, its author's uid and the time it was liked (seconds).
 */
public class DiaryItem {
    public String postId;
    public String uid;
    public int time;

    public DiaryItem() {
    }

    public DiaryItem(String postId, String uid, int time) {
        this.postId = postId;
        this.uid = uid;
        this.time = time;
    }
}
