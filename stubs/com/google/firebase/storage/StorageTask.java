/*
 * Stand-in for Firebase Storage's transfer task (see FirebaseStorage): copies one file to another
 * off the main thread; progress and the result reach the listeners on the main thread.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Firebase's StorageTask, which is itself a Task and can be paused or cancelled, this one
 * is not a Task and offers only the three listener methods.
 */
public abstract class StorageTask<S extends StorageTask.SnapshotBase> {

    static final String NOT_FOUND = "Object does not exist at location.";

    private final TaskCompletionSource<S> source = new TaskCompletionSource<>();
    private final Task<S> task = source.getTask();
    private final List<OnProgressListener<? super S>> progressListeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    final File to;

    StorageTask(final File from, File to) {
        this.to = to;
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(from);
            }
        }).start();
    }

    abstract S snapshot(long transferred, long total);

    private void copy(File from) {
        try {
            if (!from.isFile()) {
                // A missing source fails with FileNotFoundException here, where Firebase reports a
                // StorageException.
                throw new FileNotFoundException(NOT_FOUND);
            }
            to.getParentFile().mkdirs();
            long total = from.length();
            long transferred = 0;
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    transferred += n;
                    final S progress = snapshot(transferred, total);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OnProgressListener<? super S> listener : progressListeners) {
                                listener.onProgress(progress);
                            }
                        }
                    });
                }
            }
            final S done = snapshot(transferred, total);
            main.post(new Runnable() {
                @Override
                public void run() {
                    source.setResult(done);
                }
            });
        } catch (final Exception e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    source.setException(e);
                }
            });
        }
    }

    public StorageTask<S> addOnSuccessListener(OnSuccessListener<? super S> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public StorageTask<S> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    public StorageTask<S> addOnProgressListener(OnProgressListener<? super S> listener) {
        progressListeners.add(listener);
        return this;
    }

    public static class SnapshotBase {

        private final long transferred;
        private final long total;

        SnapshotBase(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }
    }
}
