/* Stand-in for Firebase Storage's com.google.firebase.storage.StorageException, which can't be had here. */
package com.google.firebase.storage;

public class StorageException extends Exception {
    static final int ERROR_OBJECT_NOT_FOUND = -13010;
    private final int errorCode;

    StorageException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
