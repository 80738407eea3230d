/* Stand-in for Firebase Realtime Database's com.google.firebase.database.Transaction, which can't be had here. */
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    /** What doTransaction returns: write the data, or not. */
    public static class Result {
        final boolean success;
        final MutableData data;

        private Result(boolean success, MutableData data) {
            this.success = success;
            this.data = data;
        }
    }

    /**
     * Unlike Firebase, this stub has no abort().
     */
    public static Result success(MutableData data) {
        return new Result(true, data);
    }
}
