/*
 * Turns the media carried by an intent into a lazy stream of PendingAttachment items, each pairing
 * an AttachmentData and thumbnail with the EXIF-derived position and time of its source.
 * toObservable wraps emitAttachments, so nothing is read until a subscriber arrives, and each
 * subscription repeats the whole load. With no URI list, one image is built from the intent's data
 * URI. Otherwise each URI is paired by position with the path list, and the video flag fixed at
 * construction chooses between video thumbnails and image decoding.
 */
package attachment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.obletro.communication.R;
import com.obletro.communication.scene.send.AttachmentData;

import java.util.List;

import app.track.TimedSamples;
import app.util.BitmapUtils;
import app.util.ExifHelper;
import app.util.StorageUtils;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class IntentAttachmentLoader {
    private Context context;
    private Intent intent;
    private boolean video;

    public IntentAttachmentLoader(Context context, Intent intent, boolean video) {
        this.intent = intent;
        this.video = video;
        this.context = context;
    }

    /**
     * Bundles the GPS and date-time values ExifHelper reads from the URI into one TimedSamples.
     */
    private TimedSamples buildFileInfo(Uri path) {
        return new TimedSamples(ExifHelper.readGpsLatLong(context, path), ExifHelper.readDateTime(context, path));
    }

    private void emitAttachments(ObservableEmitter<PendingAttachment> emitter) throws Throwable {
        List<Uri> uris = pi.a_2.f(intent);
        List<String> paths = pi.a_2.e(intent);

        // A null or empty list selects the single-item branch, which uses no path and builds an
        // IMAGE whatever the video flag says.
        if (uris == null || uris.size() == 0) {
            // single attachment
            Uri uri = intent.getData();
            Bitmap thumbnail = BitmapUtils.loadScaledBitmap(context, uri, false, false);

            // An undecodable single item is dropped without a toast, and the stream still
            // completes.
            if (thumbnail != null) {
                AttachmentData attachment = new AttachmentData(AttachmentData.AttachmentType.IMAGE, null, thumbnail);
                emitter.onNext(new PendingAttachment(attachment, buildFileInfo(uri)));
            }
        } else {
            // multiple attachments
            for (int i = 0; i < uris.size(); i++) {
                Uri uri = uris.get(i);
                // paths is read at the same index as uris, so the two lists must align.
                String path = paths.get(i);
                Bitmap thumbnail = null;
                if (!video) {
                    thumbnail = BitmapUtils.loadScaledBitmap(context, uri, false, false);
                } else {
                    thumbnail = BitmapUtils.loadVideoThumbnail(context, uri);
                }

                if (thumbnail != null) {
                    AttachmentData attachment;
                    String ext = StorageUtils.getFileExtension(path);
                    if (video) {
                        attachment = new AttachmentData(AttachmentData.AttachmentType.VIDEO, path, thumbnail);
                        attachment.setDuration(BitmapUtils.getVideoDuration(context, uri));
                    } else if (ext.equals("gif")) {
                        attachment = new AttachmentData(AttachmentData.AttachmentType.GIF, path, thumbnail);
                    } else {
                        attachment = new AttachmentData(AttachmentData.AttachmentType.IMAGE, path, thumbnail);
                    }

                    emitter.onNext(new PendingAttachment(attachment, buildFileInfo(uri)));
                } else {
                    // A failed thumbnail only shows a toast, and the loop goes on to the next URI.
                    Toast.makeText(context, context.getString(R.string.fail), Toast.LENGTH_SHORT).show();
                }
            }
        }

        emitter.onComplete();
    }

    public Observable<PendingAttachment> toObservable() {
        // Observable.create delivers any Throwable thrown by emitAttachments to the subscriber as
        // onError.
        return Observable.create(emitter -> emitAttachments(emitter));
    }
}
