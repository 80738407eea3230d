/*
 * Center button of the connect dialog: reads the screen's challenge level at click time and shows
 * the level-specific leaderboard only when it is not -1 and screen data is ready.
 */
package io.elrazo;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

    final DailyChallengeStarter owner;

    PlayClickListener(DailyChallengeStarter owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        int level = owner.screen.dailyChallengeLevel;
        if (level == -1 || !owner.screen.dataReady) {
            owner.screen.soundPlayer.showLeaderboard(owner.screen.databaseRef);
        } else {
            owner.screen.soundPlayer.showLeaderboard(owner.screen.databaseRef, level);
        }
    }
}
