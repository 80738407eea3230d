/*
 * Stand-in for Firebase Authentication's com.google.firebase.auth.FirebaseUser, which can't be had here.
 * A user is anonymous until an account is added to it; an account's profile (name, e-mail, photo URL) is the
 * one that the system properties elrazo.account.name, elrazo.account.email and elrazo.account.photo name.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final String uid;
    private final List<UserInfo> providerData = new ArrayList<>();

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return providerData.isEmpty();
    }

    public String getEmail() {
        return isAnonymous() ? null : System.getProperty("elrazo.account.email");
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        FirebaseUser owner = FirebaseAuth.getInstance().accounts.get(credential.token);
        if (owner != null && owner != this) {
            Task<AuthResult> task = new Task<>();
            task.setException(new FirebaseAuthUserCollisionException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                    "This credential is already associated with a different user account."));
            return task;
        }
        // A provider this user already has is linked again without error here; Firebase refuses
        // that.
        addAccount(credential);
        return new Task<>(new AuthResult());
    }

    /** Refreshes the user from the sign-in server, which is not rebuilt: the user stays as it is. */
    public Task<Void> reload() {
        return new Task<>((Void) null);
    }

    /**
     * Deletion always succeeds here; Firebase may refuse it until the user has signed in recently.
     */
    public Task<Void> delete() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.accounts.values().removeAll(Collections.singleton(this));
        if (auth.getCurrentUser() == this) {
            auth.signOut();
        }
        return new Task<>((Void) null);
    }

    /** Makes the credential's account this user's, with an entry for its provider. */
    void addAccount(AuthCredential credential) {
        FirebaseAuth.getInstance().accounts.put(credential.token, this);
        for (UserInfo info : providerData) {
            if (info.getProviderId().equals(credential.providerId)) {
                return;
            }
        }
        providerData.add(new AccountInfo(credential.providerId));
    }

    private static class AccountInfo implements UserInfo {
        private final String providerId;

        AccountInfo(String providerId) {
            this.providerId = providerId;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getDisplayName() {
            return System.getProperty("elrazo.account.name");
        }

        @Override
        public Uri getPhotoUrl() {
            String url = System.getProperty("elrazo.account.photo");
            return url == null ? null : Uri.parse(url);
        }
    }
}
