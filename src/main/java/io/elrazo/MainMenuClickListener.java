/*
 * Left button of the connect dialog: closes it unless the screen is finishing, then hands off to
 * the screen's account flow in either case.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class MainMenuClickListener implements View.OnClickListener {

    final DailyChallengeStarter owner;
    final Dialog dialog;

    MainMenuClickListener(DailyChallengeStarter owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (!owner.screen.isFinishing()) {
            dialog.dismiss();
        }
        owner.screen.startAccountFlow();
    }
}
