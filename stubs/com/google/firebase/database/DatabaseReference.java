// Stand-in for the Firebase Realtime Database client: a path into the in-memory tree.
package com.google.firebase.database;

/** A location in the database. Callbacks run later on the main looper, as with the real client. */
public class DatabaseReference {

    private final FirebaseDatabase database;
    /** Segments joined by "/", "" for the root. */
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** pathString may hold several segments ("a/b"); empty segments are dropped. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, Node.join(path, pathString));
    }

    /** Stores a copy of value: a POJO as its public fields, ints as Long; null removes the node. */
    public void setValue(Object value) {
        database.write(path, Node.fromJava(value));
    }

    /** Fires now and again whenever the value here changes; returns listener. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** Stops the calls to listener that addValueEventListener set up here. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.fire(path, listener);
    }

    /** Runs doTransaction on the current value, writes its result and reports onComplete. */
    public void runTransaction(final Transaction.Handler handler) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                Transaction.Result result = handler.doTransaction(new MutableData(database.get(path)));
                database.write(path, result.data.value);
                handler.onComplete(null, true, database.snapshot(path));
            }
        });
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
