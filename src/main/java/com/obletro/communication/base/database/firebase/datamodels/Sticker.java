package com.obletro.communication.base.database.firebase.datamodels;

import com.google.firebase.database.DataSnapshot;

/**
 * One sticker of a sticker category; imageName names its image under the sticker/ storage folder.
 */
public class Sticker {
    private int stickerCategoryIndex;
    private int stickerIndex;
    private String imageName;
    private boolean premium;

    public Sticker() {
    }

    /**
     * The Sticker stored at the snapshot's location, read by its field names; null if nothing is there.
     */
    public static Sticker getValue(DataSnapshot snapshot) {
        return snapshot.getValue(Sticker.class);
    }

    public Sticker(int stickerCategoryIndex, int stickerIndex, String imageName, boolean premium) {
        this.stickerCategoryIndex = stickerCategoryIndex;
        this.stickerIndex = stickerIndex;
        this.imageName = imageName;
        this.premium = premium;
    }

    public int getStickerCategoryIndex() {
        return stickerCategoryIndex;
    }

    public void setStickerCategoryIndex(int stickerCategoryIndex) {
        this.stickerCategoryIndex = stickerCategoryIndex;
    }

    public int getStickerIndex() {
        return stickerIndex;
    }

    public void setStickerIndex(int stickerIndex) {
        this.stickerIndex = stickerIndex;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
