/*
 * Downloads a level file for MainScreen from Firebase Storage behind a loading dialog. loadLevel
 * checks Play services and prepares the dialog. It then either downloads at once or, while
 * needsRetry reports missing user data, hands over to LevelPollRunnable, which calls downloadLevel
 * once the data is ready. The task, its listeners, the handler and the poll runnable are kept in
 * fields so CancelLoadClickListener can detach them.
 */
package io.elrazo;

import android.app.Dialog;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.storage.FirebaseStorage;

import java.io.File;

class LevelLoader {
    Dialog loadingDialog;
    /**
     * Set by CancelLoadClickListener or by a timed-out poll, and reset by each loadLevel.
     * LevelPollRunnable checks it first and stops when it is true.
     */
    boolean cancelled;
    final MainScreen screen;
    com.google.firebase.storage.FileDownloadTask downloadTask;
    com.google.android.gms.tasks.OnSuccessListener successListener;
    com.google.android.gms.tasks.OnFailureListener failureListener;
    Handler handler;
    Runnable pollRunnable;

    LevelLoader(MainScreen screen) {
        this.screen = screen;
        this.downloadTask = null;
        this.successListener = null;
        this.failureListener = null;
        this.handler = null;
        this.pollRunnable = null;
    }

    final void loadLevel(int levelId) {
        if (!this.screen.playServicesOk) {
            this.screen.playServicesOk = this.screen.checkPlayServices();
            if (!this.screen.playServicesOk) {
                return;
            }
        }

        String levelType = this.screen.soundPlayer.getGameMode(levelId);
        int currentLevel = this.screen.getCounter(levelId);

        this.cancelled = false;
        // Keep the screen on while the level loads
        this.screen.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.loadingDialog = new Dialog(this.screen.context, R.style.WhiteTransDialog);
        if (screen.roomListener != null) {
            screen.roomListener.trackDialog(loadingDialog);
        }

        loadingDialog.setContentView(R.layout.simple_dialog);
        TextView dialogText = (TextView) this.loadingDialog.findViewById(R.id.dialogMsg);
        dialogText.setText(this.screen.getString(R.string.loading));
        TextView action = (TextView) this.loadingDialog.findViewById(R.id.okBtn);

        // Back presses cannot close the loading dialog. Its okBtn, labelled cancel, is the only
        // way out and runs CancelLoadClickListener.
        this.loadingDialog.setCancelable(false);
        action.setText(this.screen.getString(R.string.cancel));
        action.setOnClickListener(new CancelLoadClickListener(this));
        int userCharacter = this.screen.userCharacter;
        int rating = this.screen.userRating;
        String userName = this.screen.userName;
        String chatName = this.screen.chatName;
        int skins = this.screen.shopVersionCodes[1];
        if (this.needsRetry(currentLevel, userName, chatName, userCharacter, rating, skins)) {
            // A one-element array lets the poll runnable keep its elapsed time across reruns while
            // the reference itself stays final.
            int[] time = new int[]{0};
            this.handler = new Handler();
            this.pollRunnable = new LevelPollRunnable(this, levelId, time, levelType);
            if (!this.screen.isFinishing()) {
                this.loadingDialog.show();
            }

            this.handler.postDelayed(this.pollRunnable, 500);  // Poll until the user data is ready.
        } else {
            // Passes retried false because no dialog has been shown yet on this path.
            this.downloadLevel(userName, chatName, userCharacter, rating, levelType, levelId, currentLevel,
                    skins, false);
        }
    }

    final void downloadLevel(String userName, String chatName, int userCharacter, int rating,
                             String levelType, int levelId, int currentLevel, int skins, boolean retried) {
        // A true result is treated as a missing labyrinth requirement. With retried true, this
        // closes the dialog shown during polling; otherwise that dialog was never shown.
        boolean requirementNotFound = this.screen.handleResult(skins,
                1, this.screen.getString(R.string.labyrinth_requirement));
        if (requirementNotFound) {
            if (retried) {
                if (!this.screen.isFinishing()) {
                    this.loadingDialog.dismiss();
                }
            }
        } else {
            if (!this.screen.isFinishing() && !retried) {
                this.loadingDialog.show();
            }
            // An empty user name downloads as guest_anonymous for both names.
            if (userName.equals("")) {
                userName = "guest_anonymous";
                chatName = "guest_anonymous";
            }
            // The listeners are built before the task and kept in fields so that a cancel can
            // remove them from it.
            this.successListener = new CoopStartListener(this, levelType,
                    levelId, currentLevel, userName, chatName, userCharacter, rating);
            this.failureListener = new StorageFailureHandler(this);
            // The object path is levels/<type>/<counter>.txt. For example, type classic with
            // counter 3 fetches levels/classic/3.txt into current_level_a in the app's files
            // directory.
            this.downloadTask = FirebaseStorage.getInstance().getReferenceFromUrl(
                    "gs://YOUR_PROJECT_ID.appspot.com").child("levels/" + levelType + "/" +
                    currentLevel + ".txt").getFile(new File(this.screen.getFilesDir(), "current_level_a"));
            this.downloadTask.addOnSuccessListener(this.successListener).addOnFailureListener(this.failureListener);
        }
    }

    /**
     * True when anything the download needs is not ready: counter 0, data not loaded, no signed-in
     * user, character or rating -1, either name null, or skins 0. downloadLevel is reached only
     * after this returns false, so both names are non-null there.
     */
    final boolean needsRetry(int level, String name, String chatName, int prefs, int rating, int skins) {
        return level == 0 || ((!this.screen.dataReady) || this.screen.auth.getCurrentUser() == null) || prefs == -1 || rating == -1 || name == null || chatName == null || skins == 0;
    }
}
