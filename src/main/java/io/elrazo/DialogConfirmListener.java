/*
 * Handles a click by closing its dialog. Only when saveGame is set does it then open the play
 * screen's game-end dialog for roomId, passing the fixed flags false and true.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
    final PlayScreen screen;
    final Dialog dialog;
    final boolean saveGame;
    final String roomId;

    DialogConfirmListener(PlayScreen screen, Dialog dialog, boolean saveGame, String roomId) {
        this.screen = screen;
        this.dialog = dialog;
        this.saveGame = saveGame;
        this.roomId = roomId;
    }

    @Override
    public void onClick(View v) {
        if (!screen.isFinishing()) dialog.dismiss();
        if (saveGame) {
            screen.showGameEndDialog(false, true, roomId);
        }
    }
}
