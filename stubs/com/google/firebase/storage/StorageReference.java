// Stand-in for the Firebase Storage client: a file or folder path inside the bucket folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageReference {

    private final File bucket;
    /** Segments joined by "/", "" for the root. */
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    /** Leading, trailing and doubled slashes are folded: "/dogs/" + "a.png" gives "dogs/a.png". */
    public StorageReference child(String pathString) {
        List<String> segments = new ArrayList<>();
        for (String s : (path + "/" + pathString).split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return new StorageReference(bucket, String.join("/", segments));
    }

    /** The last path segment. */
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The regular files in this folder, sorted by name; a missing folder lists nothing. */
    public Task<ListResult> listAll() {
        List<StorageReference> items = new ArrayList<>();
        File[] files = new File(bucket, path).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile()) items.add(child(f.getName()));
            }
        }
        return Tasks.forResult(new ListResult(items));
    }

    /** A file: Uri of the file, or a failed task when there is no such file. */
    public Task<Uri> getDownloadUrl() {
        File file = new File(bucket, path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + this));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    @Override
    public String toString() {
        return "gs://" + bucket.getName() + "/" + path;
    }
}
