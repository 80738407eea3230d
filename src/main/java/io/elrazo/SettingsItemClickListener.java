package io.elrazo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles user taps on settings menu items such as email support,
 * account settings, and privacy policy.
 */
class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsDialogOpener parent;
    final Dialog dialog;

    SettingsItemClickListener(SettingsDialogOpener previousParent, Dialog dialog) {
        this.parent = previousParent;
        this.dialog = dialog;
    }

    /**
     * The menu is dismissed before any action runs, so each choice starts from a closed dialog.
     * Any position above two falls through to the about dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If screen is not finishing
        if (!this.parent.screen.isFinishing()) {
            // Dismiss the open dialog
            dialog.dismiss();
        }
        // If position is zero, e.g. email support
        if (position == 0) {
            // Send email to support
            this.parent.sendSupportMail();
            // Else position equals one, e.g. user settings
        } else if (position == 1) {
            // Show the user's account menu
            this.parent.screen.showAccountMenu();
            // Else position equals two, e.g. privacy policy
        } else if (position == 2) {
            // Display privacy policy site
            Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.puzzleapp.example/privacy"));
            this.parent.screen.startActivity(page);
            // Else show about dialog
        } else {
            // Show the about dialog
            this.parent.screen.showAboutDialog();
        }
    }
}
