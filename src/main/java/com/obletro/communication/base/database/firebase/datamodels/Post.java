/*
 * Holds one diary post as public fields that serve three paths. Firebase fills a new `Post` by
 * field name through `getValue`. The `Parcel` constructor and `writeToParcel` carry every field
 * through an `Intent`, and `clone` makes a copy whose lists can change independently of the
 * original. The `Parcel` constructor reads the fields in exactly the order `writeToParcel` writes
 * them, with each boolean as one byte, so adding, removing or moving a field means changing both
 * methods together. Lists start empty and the emoji and category indexes start at -1, and a `Post`
 * keeps those values wherever nothing overwrites them.
 */
package com.obletro.communication.base.database.firebase.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

import model.SyncRecord;

/**
 * A diary post: one DIARY row locally and one post node in the Firebase database. Travels in
 * Intents as a Parcelable. timeStamp and starredTime are epoch seconds; the emoji indexes and
 * memoryCategoryId use -1 for none.
 */
public class Post implements Parcelable, Cloneable {
    public int dbIndex;
    public String key;
    public String uid;
    public String author;
    public String chanelName;
    public String title;
    public String body;
    public String imageUrl;
    /**
     * These lists start empty rather than null, so the `Parcel` constructor has lists to read into
     * and `clone` has lists to copy.
     */
    public List<String> imageUrlList = new ArrayList<>();
    public List<SyncRecord> paragraphInfoList = new ArrayList<>();
    public List<String> hashTagList = new ArrayList<>();
    public double latitude;
    public double longitude;
    public String placeName;
    public int likeCount;
    public int commentCount;
    public int reportCount;
    public int readCount;
    public int timeStamp;
    public int starredTime;
    public int alarmSettingTime;
    public String userThumbnailUrl;
    public int weatherIndex;
    public int fontSize;
    public String fontFormat;
    public int textAlign;
    public int textColorInt;
    public int backgroundColorInt;
    public boolean isTextBold;
    public boolean isTextItalic;
    public int dateFormatIndex;
    public int year;
    public int month;
    public int day;
    public String voiceUrl;
    public String gifImageUrl;
    public String videoUrl;
    public String musicUrl;
    /**
     * -1 means no emoji. Every `Post` made by the no-argument constructor starts with this value.
     */
    public int emojiIndex = -1;
    public int newEmojiIndex = -1;
    public int secondEmojiIndex = -1;
    public int thirdEmojiIndex = -1;
    public int memoryCategoryId = -1;
    public String memoryCategoryName;
    public boolean isPrivate;
    public boolean isBlockComment;
    public boolean isShowSubscribeOnly;
    public boolean isForceSubscribeOnly;
    public boolean isDraftPost;
    public boolean isHideDate;
    public boolean isPin;
    public boolean isFirstPublicPost;
    public String searchKeyWord;
    // Not stored: where the post was loaded from, and its selection state in a list.
    public boolean isLocalData;
    public boolean isChecked;

    /**
     * The empty constructor that Firebase's `getValue` needs to create a `Post` before it sets the
     * fields.
     */
    public Post() {
    }

    /**
     * The Post stored at the snapshot's location, read by its field names; null if nothing is there.
     */
    public static Post getValue(DataSnapshot snapshot) {
        return snapshot.getValue(Post.class);
    }

    public void setIsFirstPublicPost(boolean isFirstPublicPost) {
        this.isFirstPublicPost = isFirstPublicPost;
    }

    /**
     * Posts written with the v2 editor keep their text and media as paragraphs.
     */
    public boolean isEditorV2() {
        // A null list counts as not v2, just like an empty one.
        return paragraphInfoList != null && !paragraphInfoList.isEmpty();
    }

    /**
     * A copy with its own lists; the list elements are shared.
     */
    @Override
    public Post clone() {
        Post copy;
        try {
            // `super.clone` copies every field shallowly, so without the lines below the copy
            // would share the three lists.
            copy = (Post) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        // New lists hold the same elements, so adding to or removing from the copy's lists leaves
        // the original's untouched. A `SyncRecord` changed in place, however, is seen by both
        // posts.
        copy.imageUrlList = new ArrayList<>(imageUrlList);
        copy.paragraphInfoList = new ArrayList<>(paragraphInfoList);
        copy.hashTagList = new ArrayList<>(hashTagList);
        return copy;
    }

    /**
     * Reads in exactly the order `writeToParcel` writes; a single field out of step shifts every
     * later read.
     */
    protected Post(Parcel in) {
        dbIndex = in.readInt();
        key = in.readString();
        uid = in.readString();
        author = in.readString();
        chanelName = in.readString();
        title = in.readString();
        body = in.readString();
        imageUrl = in.readString();
        // Fills the lists made by the field initializers, which run before this constructor body.
        in.readStringList(imageUrlList);
        in.readTypedList(paragraphInfoList, SyncRecord.CREATOR);
        in.readStringList(hashTagList);
        latitude = in.readDouble();
        longitude = in.readDouble();
        placeName = in.readString();
        likeCount = in.readInt();
        commentCount = in.readInt();
        reportCount = in.readInt();
        readCount = in.readInt();
        timeStamp = in.readInt();
        starredTime = in.readInt();
        alarmSettingTime = in.readInt();
        userThumbnailUrl = in.readString();
        weatherIndex = in.readInt();
        fontSize = in.readInt();
        fontFormat = in.readString();
        textAlign = in.readInt();
        textColorInt = in.readInt();
        backgroundColorInt = in.readInt();
        // Each boolean comes back from one byte, and any non-zero byte reads as true.
        isTextBold = in.readByte() != 0;
        isTextItalic = in.readByte() != 0;
        dateFormatIndex = in.readInt();
        year = in.readInt();
        month = in.readInt();
        day = in.readInt();
        voiceUrl = in.readString();
        gifImageUrl = in.readString();
        videoUrl = in.readString();
        musicUrl = in.readString();
        emojiIndex = in.readInt();
        newEmojiIndex = in.readInt();
        secondEmojiIndex = in.readInt();
        thirdEmojiIndex = in.readInt();
        memoryCategoryId = in.readInt();
        memoryCategoryName = in.readString();
        isPrivate = in.readByte() != 0;
        isBlockComment = in.readByte() != 0;
        isShowSubscribeOnly = in.readByte() != 0;
        isForceSubscribeOnly = in.readByte() != 0;
        isDraftPost = in.readByte() != 0;
        isHideDate = in.readByte() != 0;
        isPin = in.readByte() != 0;
        isFirstPublicPost = in.readByte() != 0;
        searchKeyWord = in.readString();
        isLocalData = in.readByte() != 0;
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the `Parcel` constructor, so the two must change
        // together.
        dest.writeInt(dbIndex);
        dest.writeString(key);
        dest.writeString(uid);
        dest.writeString(author);
        dest.writeString(chanelName);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(imageUrl);
        dest.writeStringList(imageUrlList);
        // `writeTypedList` flattens each `SyncRecord`, and the reader rebuilds them with
        // `SyncRecord.CREATOR`.
        dest.writeTypedList(paragraphInfoList);
        dest.writeStringList(hashTagList);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(placeName);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeInt(reportCount);
        dest.writeInt(readCount);
        dest.writeInt(timeStamp);
        dest.writeInt(starredTime);
        dest.writeInt(alarmSettingTime);
        dest.writeString(userThumbnailUrl);
        dest.writeInt(weatherIndex);
        dest.writeInt(fontSize);
        dest.writeString(fontFormat);
        dest.writeInt(textAlign);
        dest.writeInt(textColorInt);
        dest.writeInt(backgroundColorInt);
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (isTextBold ? 1 : 0));
        dest.writeByte((byte) (isTextItalic ? 1 : 0));
        dest.writeInt(dateFormatIndex);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeString(voiceUrl);
        dest.writeString(gifImageUrl);
        dest.writeString(videoUrl);
        dest.writeString(musicUrl);
        dest.writeInt(emojiIndex);
        dest.writeInt(newEmojiIndex);
        dest.writeInt(secondEmojiIndex);
        dest.writeInt(thirdEmojiIndex);
        dest.writeInt(memoryCategoryId);
        dest.writeString(memoryCategoryName);
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeByte((byte) (isBlockComment ? 1 : 0));
        dest.writeByte((byte) (isShowSubscribeOnly ? 1 : 0));
        dest.writeByte((byte) (isForceSubscribeOnly ? 1 : 0));
        dest.writeByte((byte) (isDraftPost ? 1 : 0));
        dest.writeByte((byte) (isHideDate ? 1 : 0));
        dest.writeByte((byte) (isPin ? 1 : 0));
        dest.writeByte((byte) (isFirstPublicPost ? 1 : 0));
        dest.writeString(searchKeyWord);
        dest.writeByte((byte) (isLocalData ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this field by the name `CREATOR` to rebuild a `Post` from a `Parcel`;
     * `newArray` serves arrays of posts.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
