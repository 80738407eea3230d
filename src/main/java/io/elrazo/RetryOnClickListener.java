/*
 * Retry button of the connect dialog: closes it and calls beginDailyChallenge(true), so once the
 * data is ready the download starts even when lastLevelPlayed equals the level.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class RetryOnClickListener implements View.OnClickListener {

    final DailyChallengeStarter owner;
    final Dialog dialog;

    RetryOnClickListener(DailyChallengeStarter owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (!owner.screen.isFinishing()) {
            dialog.dismiss();
        }
        owner.beginDailyChallenge(true);
    }
}
