/*
 * Delayed removal of one player: drops the id from known players, lowers the observer count and
 * removes the player's maze image and list entry.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;

class PlayerRemovalRunnable implements Runnable {
    final PlayerListChildListener owner;
    final DataSnapshot snapshot;

    PlayerRemovalRunnable(PlayerListChildListener owner, DataSnapshot snapshot) {
        this.owner = owner;
        this.snapshot = snapshot;
    }

    @Override
    public void run() {
        // State may have changed during the delay, so the rematch and finishing checks are
        // repeated here.
        if (owner.screen.shouldShowRematch || owner.screen.isFinishing()) return;
        String playerId = snapshot.getKey();
        owner.screen.knownPlayers.remove(playerId);

        VersusScreen.changeObserverCount(owner.screen, -1, owner.nameView, owner.layout);
        owner.screen.mazeView.removeImage(playerId);
        owner.screen.playersAdapter.removeEntry(playerId);

        if (owner.screen.isRematchRequested) {
            // Example: pixelWidth 100, two remaining entries and pixelHeight 50 give a
            // translationY of 200.
            owner.screen.playerList.setTranslationY(owner.screen.pixelWidth + owner.screen.playersAdapter.getItemCount() * owner.screen.pixelHeight);
        }
    }
}
