/*
 * Builds an image PendingAttachment for each URI in the given list and emits them when the
 * observable from toObservable is subscribed. Items whose bitmap fails to load are skipped with a
 * toast, and no EXIF info is attached.
 */
package attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.obletro.communication.R;
import com.obletro.communication.scene.send.AttachmentData;

import java.util.List;

import app.util.BitmapUtils;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class UriAttachmentLoader {
    private Context context;
    private List<Uri> uris;

    public UriAttachmentLoader(Context context, List<Uri> uris) {
        this.context = context;
        this.uris = uris;
    }

    private void emitAttachments(ObservableEmitter<PendingAttachment> emitter) throws Throwable {
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            Bitmap bitmap = BitmapUtils.loadScaledBitmap(context, uri, false, false);
            // The path is computed before the bitmap check, so it is resolved even for items that
            // are then skipped.
            String path = zi.c_2.b(context, uri);
            if (bitmap != null) {
                AttachmentData attachment = new AttachmentData(AttachmentData.AttachmentType.IMAGE, path, bitmap);
                // fileInfo stays null here, so consumers must handle a missing TimedSamples.
                emitter.onNext(new PendingAttachment(attachment, null));
            } else {
                Toast.makeText(context, context.getString(R.string.fail), Toast.LENGTH_SHORT).show();
            }
        }

        emitter.onComplete();
    }

    public Observable<PendingAttachment> toObservable() {
        return Observable.create(emitter -> emitAttachments(emitter));
    }
}
