/* Stand-in for Firebase Realtime Database's reference to one path of the tree (see FirebaseDatabase). */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private static long pushCount;

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /** A child with a new unique key; keys sort in push order. */
    public DatabaseReference push() {
        // Keys here are a dash, the time in milliseconds as 13 digits and a 6-digit counter,
        // unlike Firebase's 20-character push IDs.
        return child(String.format(Locale.US, "-%013d%06d", System.currentTimeMillis(), ++pushCount));
    }

    /** Writes each value under its key here; child listeners above are told of added or changed children. */
    @SuppressWarnings("unchecked")
    public Task<Void> updateChildren(Map<String, Object> values) {
        List<String> added = new ArrayList<>();
        List<String> changed = new ArrayList<>();
        for (String listened : database.childListeners.keySet()) {
            List<String> children = new ArrayList<>();
            if (path.equals(listened)) {
                children.addAll(values.keySet());
            } else if (path.startsWith(listened + "/")) {
                children.add(path.substring(listened.length() + 1).split("/")[0]);
            }
            for (String child : children) {
                String childPath = listened + "/" + child;
                (database.node(childPath, false) == null ? added : changed).add(childPath);
            }
        }
        TreeMap<String, Object> node = (TreeMap<String, Object>) database.node(path, true);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Each key becomes one child name, so a key holding a slash is not split into a deeper
            // path as Firebase does.
            node.put(entry.getKey(), DataSnapshot.copy(entry.getValue()));
        }
        for (String childPath : added) {
            tell(childPath, true);
        }
        for (String childPath : changed) {
            tell(childPath, false);
        }
        // The task succeeds at once, with no server to acknowledge the write.
        return Tasks.forResult(null);
    }

    private void tell(String childPath, final boolean added) {
        int slash = childPath.lastIndexOf('/');
        final DataSnapshot snapshot = snapshot(childPath);
        for (final ChildEventListener listener : database.listenersAt(childPath.substring(0, slash))) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    if (added) {
                        // previousChildName is always null here, where Firebase gives the key of
                        // the sibling before it.
                        listener.onChildAdded(snapshot, null);
                    } else {
                        listener.onChildChanged(snapshot, null);
                    }
                }
            });
        }
    }

    /** Deletes the node here; child listeners at its parent are told of the removed child. */
    @SuppressWarnings("unchecked")
    public Task<Void> removeValue() {
        final DataSnapshot removed = snapshot(path);
        String parentPath = path.substring(0, path.lastIndexOf('/'));
        Object parent = database.node(parentPath, false);
        if (parent instanceof TreeMap && ((TreeMap<String, Object>) parent).remove(removed.getKey()) != null) {
            for (final ChildEventListener listener : database.listenersAt(parentPath)) {
                FirebaseDatabase.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildRemoved(removed);
                    }
                });
            }
        }
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = snapshot(path);
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /** The listener hears of every child already here, then of each one added or changed. */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        List<ChildEventListener> listeners = database.listenersAt(path);
        listeners.add(listener);
        database.childListeners.put(path, listeners);
        for (final DataSnapshot child : snapshot(path).getChildren()) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    listener.onChildAdded(child, null);
                }
            });
        }
        return listener;
    }

    private DataSnapshot snapshot(String at) {
        return new DataSnapshot(at.substring(at.lastIndexOf('/') + 1), DataSnapshot.copy(database.node(at, false)));
    }
}
