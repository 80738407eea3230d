/* Stand-in for the Facebook SDK's com.facebook.AccessToken, which can't be had here: its token is the account's id. */
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
