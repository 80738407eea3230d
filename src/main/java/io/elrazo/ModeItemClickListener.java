package io.elrazo;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles user selection of a game mode and passes it on to the game mode dialog.
 */
class ModeItemClickListener implements AdapterView.OnItemClickListener {
    final ModeDialogOpener parent;
    final Dialog dialog;

    ModeItemClickListener(ModeDialogOpener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    /**
     * The list position is passed on as the mode index for LevelLoader.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
        // If activity is not in finishing state
        if (!parent.screen.isFinishing()) {
            // Close the opened mode dialog
            dialog.dismiss();
        }
        // Create the game mode dialog class
        LevelLoader modeDialog = new LevelLoader(parent.screen);
        // Show the mode dialog
        modeDialog.loadLevel(position);
    }
}
