/*
 * Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseAuth, which can't be had here.
 * The sign-in server is not rebuilt: users live in this process. Anonymous sign-in gives the uid that the
 * system property elrazo.uid names, or a fresh one; a credential gives the user of its account.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    /** The user of each account, by the account's token. */
    final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        // A signed-in anonymous user stays; anyone else is replaced by a new anonymous user.
        if (currentUser == null || !currentUser.isAnonymous()) {
            String uid = System.getProperty("elrazo.uid");
            currentUser = new FirebaseUser(uid != null ? uid : newUid());
        }
        return signedIn();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Accounts are keyed by token here, so a new token for the same account makes a new user,
        // unlike Firebase.
        FirebaseUser user = accounts.get(credential.token);
        if (user == null) {
            user = new FirebaseUser(newUid());
        }
        user.addAccount(credential);
        currentUser = user;
        return signedIn();
    }

    public void signOut() {
        currentUser = null;
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Task<AuthResult> signedIn() {
        return new Task<>(new AuthResult());
    }
}
