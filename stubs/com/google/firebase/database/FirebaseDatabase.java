/*
 * Stand-in for Firebase Realtime Database, a server that can't be had here.
 * One in-memory tree of sorted maps for the life of the process; listeners are called on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final TreeMap<String, Object> root = new TreeMap<>();
    final Map<String, List<ChildEventListener>> childListeners = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** The node at path, or null; with create, missing nodes on the way are made. */
    @SuppressWarnings("unchecked")
    Object node(String path, boolean create) {
        Object node = root;
        for (String name : path.split("/")) {
            if (!(node instanceof TreeMap)) {
                return null;
            }
            TreeMap<String, Object> parent = (TreeMap<String, Object>) node;
            node = parent.get(name);
            if (node == null && create) {
                node = new TreeMap<String, Object>();
                parent.put(name, node);
            }
        }
        return node;
    }

    List<ChildEventListener> listenersAt(String path) {
        List<ChildEventListener> listeners = childListeners.get(path);
        return listeners == null ? new ArrayList<ChildEventListener>() : listeners;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
