// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is not served here):
// a path in the local Storage replacement. Puts write the object's file, gets copy or stream it,
// delete removes it; a missing object fails the Task with FileNotFoundException. The transfers run
// on the calling thread; the returned Tasks are real play-services Tasks.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.obletro.communication.base.AppDailyLife;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return new StorageReference(storage, sb.toString());
    }

    public String getPath() {
        return "/" + path;
    }

    /**
     * Firebase uploads in the background and reports progress. Here the bytes are written before
     * this returns.
     */
    public UploadTask putBytes(byte[] bytes) {
        try {
            write(new java.io.ByteArrayInputStream(bytes));
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this)));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    public UploadTask putFile(Uri uri) {
        try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : AppDailyLife.getAppContext().getContentResolver().openInputStream(uri)) {
            write(in);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this)));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    public FileDownloadTask getFile(File destination) {
        try (InputStream in = new FileInputStream(existing());
             OutputStream out = new FileOutputStream(destination)) {
            copy(in, out);
            return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.forException(e));
        }
    }

    public StreamDownloadTask getStream() {
        try {
            return new StreamDownloadTask(Tasks.forResult(
                    new StreamDownloadTask.TaskSnapshot(new FileInputStream(existing()))));
        } catch (IOException e) {
            return new StreamDownloadTask(Tasks.forException(e));
        }
    }

    public Task<Void> delete() {
        try {
            if (!existing().delete()) {
                throw new IOException("Could not delete " + getPath());
            }
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Firebase fails a missing object with a StorageException whose code is object-not-found.
     * Callers of this stub get a FileNotFoundException instead.
     */
    private File existing() throws FileNotFoundException {
        File file = storage.fileOf(path);
        if (path.isEmpty() || !file.isFile()) {
            throw new FileNotFoundException("Object does not exist at location " + getPath());
        }
        return file;
    }

    private void write(InputStream in) throws IOException {
        if (path.isEmpty()) {
            throw new IOException("Cannot upload to the root reference");
        }
        File file = storage.fileOf(path);
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Could not create " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://" + storage.bucket() + "/" + path;
    }
}
