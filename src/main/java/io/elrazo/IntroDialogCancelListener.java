/*
 * Records intro_dialog_showed as true in the given preferences when the intro dialog is cancelled,
 * so cancelling counts the same as pressing its confirm button.
 */
package io.elrazo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class IntroDialogCancelListener implements DialogInterface.OnCancelListener {
    final PlayScreen screen;
    final SharedPreferences prefs;

    IntroDialogCancelListener(PlayScreen screen, SharedPreferences prefs) {
        this.screen = screen;
        this.prefs = prefs;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("intro_dialog_showed", true);
        editor.apply();
    }
}
