/*
 * Handles a click by showing the board-clear hint string as a long toast through the play screen's
 * game session.
 */
package io.elrazo;

import android.view.View;
import android.widget.Toast;

class HintClickListener implements View.OnClickListener {
    final PlayScreen screen;

    HintClickListener(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.gameSession.showToast(screen.getString(R.string.game_board_clear_hint), Toast.LENGTH_LONG);
    }
}
