/* Stand-in for Firebase Storage's upload (see FirebaseStorage and StorageTask). */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(File from, File to) {
        super(from, to);
    }

    @Override
    TaskSnapshot snapshot(long transferred, long total) {
        return new TaskSnapshot(transferred, total, Uri.fromFile(to));
    }

    public class TaskSnapshot extends StorageTask.SnapshotBase {

        private final Uri downloadUrl;

        TaskSnapshot(long transferred, long total, Uri downloadUrl) {
            super(transferred, total);
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
