/*
 * Pairs an attachment with its location and time info; UriAttachmentLoader leaves fileInfo null.
 */
package attachment;

import app.track.TimedSamples;

import com.obletro.communication.scene.send.AttachmentData;

public class PendingAttachment {
    public AttachmentData message;
    public TimedSamples fileInfo;

    public PendingAttachment(AttachmentData message, TimedSamples fileInfo) {
        this.message = message;
        this.fileInfo = fileInfo;
    }
}
