/*
 * Applies a position update from the database to a DailyChallengeScreen. When both posX and posY
 * are present, mode 9 feeds waypoints to the maze view, while every other mode moves the player
 * and then applies per-mode effects through the background view and the maze state. When the maze
 * view's update returns true while inFlight is set, gameActive is cleared and the end dialog
 * opens. Cancelled reads are ignored.
 */
package io.elrazo;

class PositionListener implements com.google.firebase.database.ValueEventListener {

    final DailyChallengeScreen screen;

    PositionListener(DailyChallengeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // A snapshot lacking either coordinate is ignored entirely, in mode 9 as well.
        if (dataSnapshot.child("posX").getValue(Integer.class) != null &&
                dataSnapshot.child("posY").getValue(Integer.class) != null) {
            if (screen.gameMode == 9) {
                screen.mazeState.loadWaypoints(dataSnapshot);
                if (screen.mazeView.updatePositions(screen.mazeState.waypointMarks) &&
                        screen.inFlight) {
                    screen.gameActive = false;
                    new ResultDialogController(screen).showEndDialog();
                }
            } else {
                int playerX = dataSnapshot.child("posX").getValue(Integer.class);
                int playerY = dataSnapshot.child("posY").getValue(Integer.class);
                if (screen.mazeView.moveTo(playerX, playerY)) {
                    // In mode 5 with mazeState.enabled set, a true move result returns here,
                    // skipping both the end dialog and the cell unmarking below.
                    if (screen.gameMode == 5 && screen.mazeState.enabled) return;
                    if (screen.inFlight) {
                        screen.gameActive = false;
                        new ResultDialogController(screen).showEndDialog();
                    }
                }
                // The per-mode effects use the maze view's current cell after the move, not the
                // raw posX and posY.
                if (screen.gameMode == 3) {
                    screen.mazeState.scheduleVibration(screen.mazeView.getCurCol(),
                            screen.mazeView.getCurRow());
                } else if (screen.gameMode == 5) {
                    if (screen.mazeState.unmarkCell(screen.mazeView.getCurCol(),
                            screen.mazeView.getCurRow())) {
                        // The background is refreshed only when a cell was actually unmarked; a
                        // false result from setMarkedCells disables the hint.
                        if (!screen.backgroundView.setMarkedCells(screen.mazeState.markedCells))
                            screen.mazeView.disableHint();
                    }
                } else if (screen.gameMode == 6) {
                    screen.backgroundView.setTouchPoint(screen.mazeView.getCurCol(),
                            screen.mazeView.getCurRow());
                } else if (screen.gameMode == 7) {
                    screen.backgroundView.setTouchPoint(screen.mazeView.getCurCol(),
                            screen.mazeView.getCurRow());
                    screen.mazeState.scheduleVibration(screen.mazeView.getCurCol(),
                            screen.mazeView.getCurRow());
                } else if (screen.gameMode == 8) {
                    screen.backgroundView.scrollToCell(screen.mazeView.getCurCol(),
                            screen.mazeView.getCurRow());
                }
            }
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

    }
}
