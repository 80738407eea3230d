/*
 * Checks every 500 ms whether LevelLoader.needsRetry has cleared and then starts the download with
 * retried true. It gives up after 20 seconds of waiting and shows MainScreen's message dialog.
 */
package io.elrazo;

class LevelPollRunnable implements Runnable {
    final LevelLoader loader;
    final int level;
    final int[] elapsed;
    final String levelName;

    LevelPollRunnable(LevelLoader loader, int level, int[] elapsed, String levelName) {
        this.loader = loader;
        this.level = level;
        this.elapsed = elapsed;
        this.levelName = levelName;
    }

    @Override
    public void run() {
        int currentLevel = loader.screen.getCounter(level);
        int userCharacter = loader.screen.userCharacter;
        int userRating = loader.screen.userRating;
        String userName = loader.screen.userName;
        String chatName = loader.screen.chatName;
        int shopVersion = loader.screen.shopVersionCodes[1];
        // A cancelled loader ends the loop, because nothing is posted again.
        if (!loader.cancelled) {
            if (loader.needsRetry(currentLevel, userName, chatName, userCharacter, userRating, shopVersion)) {
                // Check again every 500 ms and give up after 20 seconds
                elapsed[0] += 500;
                // elapsed is incremented before this test, so the 40th check reaches 20000 and
                // stops. Because the first check runs 500 ms after loadLevel, that is 20 s in.
                if (elapsed[0] < 20000) {
                    loader.handler.postDelayed(this, 500);
                } else {
                    loader.cancelled = true;
                    loader.handler.removeCallbacks(this);
                    // Dismisses only if the screen is not finishing and the dialog is still
                    // showing.
                    if (!(loader.screen.isFinishing() || !loader.loadingDialog.isShowing())) {
                        loader.loadingDialog.dismiss();
                    }

                    loader.screen.showMessageDialog();
                }
            } else {
                loader.handler.removeCallbacks(this);
                loader.downloadLevel(userName, chatName, userCharacter, userRating, levelName, level,
                        currentLevel, shopVersion, true);
            }
        }
    }
}
