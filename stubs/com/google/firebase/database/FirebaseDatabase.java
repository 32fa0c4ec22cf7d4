// Stand-in for the Firebase Realtime Database client: an in-memory tree seeded from a JSON file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One database for the process. Its tree is read, when the instance is created, from the JSON
 * file named by the system property "firebase.database.seed" (unset or missing: an empty tree).
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree, or null when empty. */
    private Object root;
    private final List<String> listenerPaths = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    private FirebaseDatabase(String seed) {
        if (seed == null || !new File(seed).isFile()) return;
        try {
            String json = new String(Files.readAllBytes(new File(seed).toPath()), StandardCharsets.UTF_8);
            root = Node.fromJson(new JSONObject(json));
        } catch (IOException | JSONException e) {
            throw new RuntimeException("Cannot read the database seed " + seed, e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase(System.getProperty("firebase.database.seed"));
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Runs r on the main looper, after the current call returns. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A copy of the tree at path, as it is now. */
    DataSnapshot snapshot(String path) {
        return new DataSnapshot(Node.key(path), Node.copy(Node.get(root, path)));
    }

    /** Posts one onDataChange with the value at path as it is now. */
    void fire(String path, final ValueEventListener listener) {
        final DataSnapshot snapshot = snapshot(path);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    void listen(String path, ValueEventListener listener) {
        listenerPaths.add(path);
        listeners.add(listener);
        fire(path, listener);
    }

    void unlisten(String path, ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i) == listener && listenerPaths.get(i).equals(path)) {
                listeners.remove(i);
                listenerPaths.remove(i);
            }
        }
    }

    /** Puts value (tree form, null removes) at path and fires every listener whose value changed. */
    void write(String path, Object value) {
        Object old = Node.copy(root);
        root = Node.put(root, Node.segments(path), 0, Node.copy(value));
        for (int i = 0; i < listeners.size(); i++) {
            String p = listenerPaths.get(i);
            if (!Objects.equals(Node.get(old, p), Node.get(root, p))) fire(p, listeners.get(i));
        }
    }

    Object get(String path) {
        return Node.copy(Node.get(root, path));
    }
}
