// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage is not served here):
// a working replacement that keeps every stored object as a file under the app's files dir
// (files/firebase-storage/<path>).
package com.google.firebase.storage;

import com.obletro.communication.base.AppDailyLife;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(new File(AppDailyLife.getAppContext().getFilesDir(), "firebase-storage"));
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    File fileOf(String path) {
        return new File(root, path);
    }

    String bucket() {
        return AppDailyLife.getAppContext().getPackageName();
    }
}
