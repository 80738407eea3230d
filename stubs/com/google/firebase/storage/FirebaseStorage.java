/*
 * Stand-in for Firebase Storage's com.google.firebase.storage.FirebaseStorage, which can't be had here.
 * The one bucket is the folder that the system property elrazo.storage names; its URL is only a key.
 */
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** The reference to the path after the bucket in a "gs://bucket/path" URL. */
    public StorageReference getReferenceFromUrl(String url) {
        // Unlike Firebase, never throws; any other URL becomes the path.
        return new StorageReference(url.replaceFirst("^gs://[^/]*/?", ""));
    }
}
