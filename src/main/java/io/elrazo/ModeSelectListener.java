/*
 * Starts a public-room search when the player picks a game mode in the list dialog. It records the
 * mode, opens that mode's database, shows a non-cancelable progress dialog with a cancel button,
 * and copies the player's name, character and rating into the session. If the shop data is not yet
 * complete, it polls every 500 ms through SearchTimeoutTask. Otherwise it loads the level
 * properties at once, which begins the chain of database callbacks that joins or creates a room.
 */
package io.elrazo;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import com.google.firebase.database.FirebaseDatabase;
import io.elrazo.listeners.InviteManager;

class ModeSelectListener implements AdapterView.OnItemClickListener {
    final PublicRoomJoiner session;
    final Dialog dialog;
    final String[] levels_mode;

    ModeSelectListener(PublicRoomJoiner session, Dialog dialog, String[] levels_mode) {
        this.session = session;
        this.dialog = dialog;
        this.levels_mode = levels_mode;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (!session.mainScreen.isFinishing()) {
            dialog.dismiss();
        }

        // mode keeps the list position; gameMode is derived from it and names the database and the
        // room paths.
        session.mode = position;
        session.mainScreen.soundPlayer.selectMode(levels_mode[position]);
        session.gameMode = session.mainScreen.soundPlayer.getGameMode(position);

        // Connects to the database of the chosen game mode
        session.database = FirebaseDatabase.getInstance("https://your-project-id-"
                + InviteManager.computeSegment(228, 158, 4, 24, 75, 23, 909, 115, 675, 289, 9, 149, 20, 14)
                + "-" + session.gameMode + ".firebaseio.com").getReference();

        // With no signed-in user nothing further happens, and the mode dialog is already closed.
        if (session.mainScreen.auth.getCurrentUser() != null) {
            session.mainScreen.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            session.progressDialog = new Dialog(session.mainScreen.context, 2131820740);
            session.progressDialog.setContentView(2131492934);

            if (session.mainScreen.roomListener != null) {
                session.mainScreen.roomListener.trackDialog(session.progressDialog);
            }

            // Reset here because a previous cancel or timeout leaves the flag set.
            session.isCancelled = false;
            session.statusText = (TextView) session.progressDialog.findViewById(R.id.connectingStatus);
            TextView progressCancel = (TextView) session.progressDialog.findViewById(R.id.progress_cancel);
            session.progressDialog.setCancelable(false);
            progressCancel.setText(session.mainScreen.getString(2131755054));

            progressCancel.setOnClickListener(new CancelSearchListener(this));

            session.userCharacter = session.mainScreen.userCharacter;
            session.userRating = session.mainScreen.userRating;
            session.myUserName = session.mainScreen.userName;
            session.myChatName = session.mainScreen.chatName;

            int localVersion = session.mainScreen.shopVersionCodes[6];
            boolean missingData = session.mainScreen.isMissingShopData(session.myUserName, session.myChatName, session.userCharacter, session.userRating, localVersion);

            if (missingData) {
                // A one-element array, so SearchTimeoutTask can add up elapsed milliseconds across
                // its repeated runs.
                final int[] total_time = {0};
                session.handler = new Handler();
                session.timeoutTask = new SearchTimeoutTask(this, total_time);

                session.statusText.setText(session.mainScreen.getString(2131755105));

                if (!session.mainScreen.isFinishing()) {
                    session.progressDialog.show();
                }

                // The first check runs after 500 ms; the progress dialog is already showing by
                // then, which is why the task later calls loadLevelProperties with true.
                session.handler.postDelayed(session.timeoutTask, 500);
            }
            else {
                // false tells loadLevelProperties that the dialog is not yet shown, so it shows
                // the dialog itself.
                session.loadLevelProperties(localVersion, false);
            }
        }
    }
}
