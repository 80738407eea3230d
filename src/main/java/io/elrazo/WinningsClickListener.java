/*
 * Opens the rankings dialog on the account screen: at once when the winnings are already cached,
 * otherwise after a single read of game_winnings behind a progress dialog. The one-element
 * isCancelled array and the dialog are shared between the cancel button and LoginDataListener, so
 * the read's callback can see whether the player gave up.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import com.google.firebase.database.DatabaseReference;

class WinningsClickListener implements View.OnClickListener {
    final MyAccountScreen screen;

    WinningsClickListener(MyAccountScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (screen.winningsSnapshot != null) {
            screen.showRankingsDialog();
        }
        else {
            final Dialog progressDialog;

            progressDialog = new Dialog(screen.context, 2131820732);
            // An array rather than a local boolean, so both listeners can change and read one
            // shared value.
            final boolean[] isCancelled = new boolean[1];
            isCancelled[0] = false;

            progressDialog.setContentView(2131492934);
            TextView statusText = (TextView) progressDialog.findViewById(R.id.connectingStatus);
            TextView progressCancel = (TextView) progressDialog.findViewById(R.id.progress_cancel);
            // Back presses and outside taps do not close it; the cancel button closes it and sets
            // the flag.
            progressDialog.setCancelable(false);

            statusText.setText(screen.getString(2131755197));

            progressCancel.setText(screen.getString(2131755054));
            progressCancel.setOnClickListener(new DialogDismissListener(this, isCancelled, progressDialog));

            if (!screen.isFinishing()) {
                progressDialog.show();
            }

            // Reads the game winnings
            DatabaseReference gameWinnings = screen.rootRef.child("game_winnings");
            gameWinnings.addListenerForSingleValueEvent(new LoginDataListener(this, isCancelled, progressDialog));
        }
    }
}
