/* Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInAccount, which can't be had here: its id token is the account's id, its given name the first word of the account's name. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;
    private final String name;

    public GoogleSignInAccount(String idToken, String name) {
        this.idToken = idToken;
        this.name = name;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getGivenName() {
        return name == null ? null : name.trim().split("\\s+")[0];
    }
}
