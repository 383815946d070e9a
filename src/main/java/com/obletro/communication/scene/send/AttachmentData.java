package com.obletro.communication.scene.send;

import android.graphics.Bitmap;

/**
 * One attachment of a post being written or sent: its type, the path of its source file (null
 * for an image held only as a bitmap), and its bitmap or thumbnail. fileName is the name it is
 * stored under; callers also call it the id.
 */
public class AttachmentData {

    /**
     * The kinds of attachment. A post paragraph stores the name of one of these in its url.
     */
    public enum AttachmentType {
        NONE,
        IMAGE,
        GIF,
        VIDEO,
        VOICE,
        MUSIC,
        TODO,
        STICKER,
        DATABASE
    }

    private final AttachmentType type;
    private final String filePath;
    private Bitmap bitmap;
    private String fileName;
    private long duration;
    private int widthPercent = 100;
    private String todoText;
    private boolean todoChecked;
    private String stickerName;

    public AttachmentData(AttachmentType type, String filePath, Bitmap bitmap) {
        this.type = type;
        this.filePath = filePath;
        this.bitmap = bitmap;
    }

    public AttachmentType getType() {
        return type;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPath() {
        return filePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getId() {
        return fileName;
    }

    public void setId(String id) {
        this.fileName = id;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setWidthPercent(int widthPercent) {
        this.widthPercent = widthPercent;
    }

    public int getWidthPercent() {
        return widthPercent;
    }

    public String getTodoText() {
        return todoText;
    }

    public boolean isTodoChecked() {
        return todoChecked;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }
}
