package io.elrazo;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import io.elrazo.listeners.InviteFlow;
import io.elrazo.listeners.InviteManager;

import java.util.Objects;

/**
 * Handles user taps on list items of a main screen dialog.
 */
class ListItemDialogClickListener implements AdapterView.OnItemClickListener {
    final MainScreen screen;
    final Dialog dialog;

    ListItemDialogClickListener(MainScreen previousScreen, Dialog dialog) {
        this.screen = previousScreen;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If activity is not finishing
        if (!screen.isFinishing()) {
            // Dismiss dialog
            dialog.dismiss();
        }
        // If user is not logged in
        if (screen.auth.getCurrentUser() == null || screen.auth.getCurrentUser().isAnonymous()) {
            // Open not logged in dialog
            final Dialog newDialog = new Dialog(screen.context, 2131820740);
            newDialog.setContentView(2131492928);
            // Set the text to message user not logged in
            TextView textView = newDialog.findViewById(R.id.dialog_info);
            textView.setText(screen.getString(2131755287));
            // Set the text to ask user if she wants to login
            TextView text = newDialog.findViewById(R.id.dialog_desc);
            text.setText(screen.getString(2131755285));
            // Make sure that the dialog is not cancelable
            newDialog.setCancelable(false);
            // Set the OK/Confirm Button for the user to login
            TextView buttonYes = newDialog.findViewById(R.id.dialog_yes);
            buttonYes.setText(screen.getString(2131755341));
            // Set tap listener
            buttonYes.setOnClickListener(new ConfirmClickListener(this, newDialog));
            // Set the cancel/dismiss button
            TextView buttonNo = newDialog.findViewById(R.id.dialog_no);
            buttonNo.setText(screen.getString(2131755054));
            // Add tap listener
            buttonNo.setOnClickListener(new CancelClickListener(this, newDialog));
            // If the activity is not in finishing state
            if (!screen.isFinishing()) {
                // Show the dialog
                newDialog.show();
            }

            // Else user is logged in
        } else {
            // If room listener has not been initialized
            if (screen.roomListener == null) {
                // Create a new InviteManager object
                screen.roomListener = new InviteManager(screen.context, screen.databaseRef,
                        0, screen.soundPlayer, -1, -1);
            }
            // Create Flow implementation class
            InviteFlow flow = new InviteFlow(Objects.requireNonNull(screen.roomListener));
            // Lookup room with the received parameters
            flow.showFriendInviteDialog(screen.userId, "", "", -1, -1,
                    position);
        }
    }
}
