/*
 * Click handler whose only action is asking the screen to show its quit dialog.
 */
package io.elrazo;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final DailyChallengeScreen screen;

    RetryClickListener(DailyChallengeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.showQuitDialog();
    }
}
