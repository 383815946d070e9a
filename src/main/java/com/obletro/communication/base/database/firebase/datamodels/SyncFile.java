/*
 * Holds one media file of a sync event. It has a no-argument constructor and getter/setter pairs,
 * the shape that bean-style mappers need. The three-argument constructor builds it in one call.
 */
package com.obletro.communication.base.database.firebase.datamodels;

import com.obletro.communication.scene.send.AttachmentData;

/**
 * A media file of a sync event: its local file name, its type, and its Drive file id ("" while
 * unknown).
 */
public class SyncFile {
    private String fileNameUrl;
    private AttachmentData.AttachmentType fileType;
    private String driveFileId = "";

    public SyncFile() {
    }

    /**
     * driveFileId is stored as given, so passing null replaces the default.
     */
    public SyncFile(String fileNameUrl, AttachmentData.AttachmentType fileType, String driveFileId) {
        this.fileNameUrl = fileNameUrl;
        this.fileType = fileType;
        this.driveFileId = driveFileId;
    }

    public String getFileNameUrl() {
        return fileNameUrl;
    }

    public void setFileNameUrl(String fileNameUrl) {
        this.fileNameUrl = fileNameUrl;
    }

    public AttachmentData.AttachmentType getFileType() {
        return fileType;
    }

    public void setFileType(AttachmentData.AttachmentType fileType) {
        this.fileType = fileType;
    }

    public String getDriveFileId() {
        return driveFileId;
    }

    public void setDriveFileId(String driveFileId) {
        this.driveFileId = driveFileId;
    }

    @Override
    public String toString() {
        // For example, a.jpg with Drive id d1 prints as a.jpg(TYPE, d1), where TYPE is the enum's
        // own text. Fields that are null print as null, and SyncEvent's toString shows each file
        // of its list this way.
        return fileNameUrl + "(" + fileType + ", " + driveFileId + ")";
    }
}
