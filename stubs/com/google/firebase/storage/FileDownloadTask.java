// Stand-in for com.google.firebase.storage.FileDownloadTask (firebase-storage is not served here):
// the Task of a copy from the local Storage replacement into a file.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    public static class TaskSnapshot {
    }
}
