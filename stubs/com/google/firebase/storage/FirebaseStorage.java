// Stand-in for the Firebase Storage client: the bucket is a folder on this machine.
package com.google.firebase.storage;

import java.io.File;

/** The bucket folder is named by the system property "firebase.storage.bucket", which must be set. */
public class FirebaseStorage {

    private final File bucket;

    private FirebaseStorage(File bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(System.getProperty("firebase.storage.bucket")));
    }

    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }
}
