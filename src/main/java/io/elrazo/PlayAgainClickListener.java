/*
 * Left button of the cooldown dialog: shows the leaderboard for the captured level when screen
 * data is ready and the variant without a level otherwise, leaving the dialog open.
 */
package io.elrazo;

import android.view.View;

class PlayAgainClickListener implements View.OnClickListener {

    final DailyChallengeStarter owner;
    final int level;

    PlayAgainClickListener(DailyChallengeStarter owner, int level) {
        this.owner = owner;
        this.level = level;
    }

    public void onClick(View v) {
        if (owner.screen.dataReady) {
            owner.screen.soundPlayer.showLeaderboard(owner.screen.databaseRef, level);
        } else {
            owner.screen.soundPlayer.showLeaderboard(owner.screen.databaseRef);
        }
    }
}
