/*
 * On each token refresh, records the device's messaging token under the signed-in user's
 * fcm_tokens map, keyed by the token with value true.
 */
package io.elrazo.listeners;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class UserFirebaseTokenService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Signed-out or anonymous users get no entry.
        if (auth.getCurrentUser() != null && !auth.getCurrentUser().isAnonymous()){
            FirebaseDatabase.getInstance().getReference().child("users/uid/" + auth.getCurrentUser().getUid() + "/fcm_tokens/" + token).setValue(true);
        }
    }

}
