/* Stand-in for Firebase Storage's download to a local file (see FirebaseStorage and StorageTask). */
package com.google.firebase.storage;

import java.io.File;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(File from, File to) {
        super(from, to);
    }

    @Override
    TaskSnapshot snapshot(long transferred, long total) {
        return new TaskSnapshot(transferred, total);
    }

    public class TaskSnapshot extends StorageTask.SnapshotBase {

        TaskSnapshot(long transferred, long total) {
            super(transferred, total);
        }
    }
}
