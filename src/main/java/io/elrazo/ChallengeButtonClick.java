/*
 * Handles the challenge button on the versus screen. When there is no game listener, it builds a
 * cancelable dialog from a layout resource, fills the title, message and two button labels from
 * string resources, and wires ConfirmDialogClick and CancelDialogClick to the buttons. Otherwise
 * it starts an InviteFlow with the screen's own uid, names, character, rating and mode.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import io.elrazo.listeners.InviteFlow;

import java.util.Objects;

  // Shows an info dialog when there is no game listener, otherwise opens the friend invite dialog
  class ChallengeButtonClick implements View.OnClickListener {
    /**
     * The dialog listeners reach the screen through this field, as owner.screen.
     */
    final VersusScreen screen;

    ChallengeButtonClick(VersusScreen screen) {
      this.screen = screen;
    }

    @Override
    public void onClick(View view) {
      if (screen.gameListener == null) {
        Dialog dialog = new Dialog(screen.context, 2131820740);
        dialog.setContentView(2131492928);
        TextView title = (TextView) dialog.findViewById(R.id.confirmation_title);
        title.setText(screen.getString(2131755287));
        TextView message = (TextView) dialog.findViewById(R.id.message_content);
        message.setText(screen.getString(2131755286));
        dialog.setCancelable(true);
        TextView confirmButton = (TextView) dialog.findViewById(R.id.context_ok);
        confirmButton.setText(screen.getString(2131755341));
        confirmButton.setOnClickListener(new ConfirmDialogClick(this, dialog));
        TextView cancelButton = (TextView) dialog.findViewById(R.id.context_cancel);
        cancelButton.setText(screen.getString(2131755054));
        cancelButton.setOnClickListener(new CancelDialogClick(this, dialog));
        // The dialog is built in every case but shown only while the activity is not finishing.
        if (!screen.isFinishing()) {
          dialog.show();
        }
      } else {
        // requireNonNull repeats the check from the if above and throws NullPointerException if
        // the field is null when it is read here.
        new InviteFlow(Objects.requireNonNull(screen.gameListener)).showFriendInviteDialog(screen.myUid, screen.myUserName, screen.myChatName, screen.myCharacter, screen.myRating, screen.mode);
      }
    }
  }
