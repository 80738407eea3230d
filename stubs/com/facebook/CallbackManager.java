/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager, which can't be had here. The stand-in login
 * finishes on the button (LoginButton) and starts no activity, so no activity result is the manager's.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
