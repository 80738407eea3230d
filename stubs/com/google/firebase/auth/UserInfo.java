/* Stand-in for Firebase Authentication's com.google.firebase.auth.UserInfo (a user's entry for one provider), which can't be had here. */
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getProviderId();

    String getDisplayName();

    Uri getPhotoUrl();
}
