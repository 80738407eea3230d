package io.elrazo;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import io.elrazo.adapters.MenuAdapter;

/**
 * Opens the game mode selection dialog when the button is tapped.
 */
class ModeDialogOpener implements View.OnClickListener {
    final MainScreen screen;

    ModeDialogOpener(MainScreen previousScreen) {
        this.screen = previousScreen;
    }

    /**
     * A new dialog and adapter are built on every tap.
     */
    @Override
    public void onClick(View v) {
        // Create a new dialog
        final Dialog dialog = new Dialog(screen.context, 2131820734);
        dialog.setContentView(2131492932);

        // Get wrapper
        final ListView list = dialog.findViewById(R.id.dialog_list);
        list.setAdapter(new MenuAdapter(screen.context, screen.getResources().getStringArray(2130903045)));
        // Cancelling closes the menu with no mode chosen.
        dialog.setCancelable(true);

        // Set click behaviour of list items
        list.setOnItemClickListener(new ModeItemClickListener(this, dialog));

        // If the screen is not finishing
        if (!screen.isFinishing()) {
            // Show dialog
            dialog.show();
        }
    }
}
