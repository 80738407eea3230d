/*
 * Polls every 500 ms until the player's shop data is complete, then loads the level properties.
 * After 20 seconds without the data, it cancels the search and shows a message. Each run re-reads
 * the player's name, character and rating from the main screen, so the latest values go into the
 * search. A cancel ends the loop, since nothing is reposted.
 */
package io.elrazo;

class SearchTimeoutTask implements Runnable {
    final ModeSelectListener outer;
    final int[] total_time;

    SearchTimeoutTask(ModeSelectListener outer, int[] total_time) {
        this.outer = outer;
        this.total_time = total_time;
    }

    @Override public void run() {
        outer.session.userCharacter = outer.session.mainScreen.userCharacter;
        outer.session.userRating = outer.session.mainScreen.userRating;
        outer.session.myUserName = outer.session.mainScreen.userName;
        outer.session.myChatName = outer.session.mainScreen.chatName;

        int iVersion = outer.session.mainScreen.shopVersionCodes[6];

        if (!outer.session.isCancelled) {
            boolean missingData = outer.session.mainScreen.isMissingShopData(outer.session.myUserName, outer.session.myChatName, outer.session.userCharacter, outer.session.userRating, iVersion);

            if (missingData) {
                // total_time grows by 500 per run: the 40th run reaches 20000, which is no longer
                // below the limit, so the search gives up.
                total_time[0] += 500;

                if (total_time[0] < 20000) {
                    outer.session.handler.postDelayed(this, 500);
                }
                else {
                    outer.session.isCancelled = true;
                    outer.session.handler.removeCallbacks(this);

                    if (!outer.session.mainScreen.isFinishing() && outer.session.progressDialog.isShowing()) {
                        outer.session.progressDialog.dismiss();
                    }

                    outer.session.mainScreen.showMessageDialog();
                }
            }
            else {
                outer.session.handler.removeCallbacks(this);
                // true because the progress dialog is already showing.
                outer.session.loadLevelProperties(iVersion, true);
            }
        }
    }
}
