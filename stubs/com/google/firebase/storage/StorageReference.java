/* Stand-in for Firebase Storage's reference to one object (see FirebaseStorage). */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String name) {
        return new StorageReference(new File(file, name));
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(new File(uri.getPath()), file);
    }

    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(file, destination);
    }

    public Task<Void> delete() {
        if (!file.delete()) {
            // A missing object fails with FileNotFoundException here, not Firebase's
            // StorageException.
            return Tasks.forException(new FileNotFoundException(StorageTask.NOT_FOUND));
        }
        return Tasks.forResult(null);
    }
}
