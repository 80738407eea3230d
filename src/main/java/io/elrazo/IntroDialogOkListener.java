/*
 * Handles the intro dialog's confirm button. It dismisses screen.introDialog unless the screen is
 * finishing, and stores intro_dialog_showed as true, the same flag the cancel listener writes.
 */
package io.elrazo;

import android.content.SharedPreferences;
import android.view.View;

class IntroDialogOkListener implements View.OnClickListener {
    final PlayScreen screen;
    final SharedPreferences prefs;

    IntroDialogOkListener(PlayScreen screen, SharedPreferences prefs) {
        this.screen = screen;
        this.prefs = prefs;
    }

    @Override
    public void onClick(View v) {
        if (!screen.isFinishing()) screen.introDialog.dismiss();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("intro_dialog_showed", true);
        editor.apply();
    }
}
