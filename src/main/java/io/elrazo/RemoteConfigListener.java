/*
 * After a remote config fetch, activates the fetched values if the fetch succeeded, then compares
 * the cp, rb and pc strings with the copies saved in preferences. When the shop is not open and
 * any of the three differs, it constructs a SkinListAdapter with false and null.
 */
package io.elrazo;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.elrazo.helpers.SkinListAdapter;

class RemoteConfigListener implements OnCompleteListener {
    final MainScreen screen;
    final FirebaseRemoteConfig remoteConfig;
    final SharedPreferences preferences;

    RemoteConfigListener(MainScreen screen, FirebaseRemoteConfig remoteConfig, SharedPreferences preferences) {
        this.screen = screen;
        this.remoteConfig = remoteConfig;
        this.preferences = preferences;
    }

    @Override
    public void onComplete(@NonNull Task task) {
        if (task.isSuccessful()) {
            // The comparison below runs even when the fetch failed, using whichever values are
            // currently active.
            remoteConfig.activateFetched();
        }

        // Refresh the skin data when any remote value differs from the stored one
        if (!screen.shopOpened && (!remoteConfig.getString("cp").equals(
                preferences.getString("remote_config_cp", ""))
                || !remoteConfig.getString("rb").equals(
                preferences.getString("remote_config_rb", ""))
                || !remoteConfig.getString("pc").equals(
                preferences.getString("remote_config_pc", "")))) {
            new SkinListAdapter(screen.context, false, null);
        }
    }
}
