/*
 * Writes a string to a file on an IO thread and reports success or failure to a callback on the
 * main thread. saveTextFile wraps writeText in an Observable that only completes or errors and
 * never emits items. Completion calls the callback with true, an error calls it with false, and
 * the path is passed back either way. After a successful write, the media scanner is run on the
 * file.
 */
package export2;

import android.util.Log;

import com.obletro.communication.base.AppDailyLife;

import media2.MediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;



import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TextFileWriter {

    private boolean writeText(String data, String filePath) {
        File file = new File(filePath);

        //If file already exists, delete it
        if (file.exists()) {
            file.delete();
        }

        // Without an explicit charset, OutputStreamWriter encodes the text with the platform
        // default charset.
        try (FileOutputStream fOut = new FileOutputStream(file);
             OutputStreamWriter writer = new OutputStreamWriter(fOut)) {
            writer.write(data);
            writer.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
            // A failed write returns false before the media scan, so only files that were written
            // get scanned.
            return false;
        }

        // init, scanFile and release run in that order on the IO thread for each write.
        MediaScanner.init(AppDailyLife.getAppContext());
        MediaScanner.scanFile(filePath);
        MediaScanner.release();
        return true;
    }

    private void saveFile(String text, String filePath, ObservableEmitter emitter) throws Throwable {
        boolean writeResult = writeText(text, filePath);
        if (writeResult) {
            emitter.onComplete();
        } else {
            // The bare Throwable carries no message or cause; it only routes the result to
            // onWriteError.
            emitter.onError(new Throwable());
        }
    }

    public void saveTextFile(String text, String filePath, WriteCallback callback) {

        Observable.create(emitter -> saveFile(text, filePath, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TextFileWriter::acceptResult,
                        throwable -> onWriteError(callback, filePath, throwable),
                        () -> onWriteSuccess(callback, filePath));
    }

    /**
     * saveFile emits no items, so this handler has nothing to receive.
     */
    private static void acceptResult(Object o) throws Throwable {

    }

    private static void onWriteError(WriteCallback callback, String filePath, Throwable error) throws Throwable {
        callback.onResult(false, filePath);
    }

    private static void onWriteSuccess(WriteCallback callback, String filePath) throws Throwable {
        callback.onResult(true, filePath);
    }


    public interface WriteCallback {
        void onResult(boolean isSuccess, String filePath);
    }


}
