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
        if (owner.screen.shouldShowRematch || owner.screen.isFinishing()) return;
        String playerId = snapshot.getKey();
        owner.screen.visitedCells.remove(playerId);

        owner.screen.addWins(-1, owner.nameView, owner.layout);
        owner.screen.mazeView.removePlayer(playerId);
        owner.screen.playersAdapter.removePlayer(playerId);

        if (owner.screen.isRematchRequested) {
            owner.screen.playerList.setTranslationY(owner.screen.pixelWidth + owner.screen.playersAdapter.playerCount() * owner.screen.pixelHeight);
        }
    }
}
