/*
 * Loads a player's body and head images from bundled assets on a background thread and hands them
 * to the versus screen on the UI thread. doInBackground decodes them through loadBitmaps.
 * onPostExecute passes the two-slot result to applyBitmaps. That method adds the body to the
 * players list and the head to the maze view.
 */
package io.elrazo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

class CharacterBitmapLoader extends AsyncTask<Void, Void, Bitmap[]> {
    final VersusScreen screen;
    private String characterName;
    private String label;
    private int slot;
    private int characterNumber;

    CharacterBitmapLoader(VersusScreen screen, String characterName, String label, int slot, int characterNumber) {
        this.screen = screen;
        this.characterName = characterName;
        this.label = label;
        this.slot = slot;
        this.characterNumber = characterNumber;
    }

    /**
     * Skipped when the screen has exited or is finishing, or the player is no longer in
     * knownPlayers, since the load can finish late. With a rematch pending, the list is moved
     * first: with 2 entries, translationY is pixelWidth + 3 * pixelHeight.
     */
    void applyBitmaps(Bitmap[] bitmaps) {
        if (!screen.exitHandled && !screen.isFinishing() && screen.knownPlayers.contains(characterName)) {
            if (bitmaps[0] != null) {
                if (screen.isRematchRequested) {
                    screen.playerList.setTranslationY(screen.pixelWidth+(screen.playersAdapter.getItemCount()+1)*screen.pixelHeight);
                }
                screen.playersAdapter.addEntry(characterName, label, slot, bitmaps[0]);
            }

            if (bitmaps[1] != null) {
                screen.mazeView.putImage(characterName, bitmaps[1]);
            }
        }
    }

    Bitmap[] loadBitmaps(Void... params) {
        InputStream is1 = null, is2;
        try {
            is1 = screen.assets.open("characters/bodies/"+String.valueOf(characterNumber));
            is2 = screen.assets.open("characters/heads/"+String.valueOf(characterNumber));
        } catch (IOException e) {
            // If either asset fails to open, a non-negative number is folded into 100..149 and
            // both files are retried; for example, 173 becomes 23 + 100 = 123. Any stream that did
            // open is still used.
            characterNumber = characterNumber%50+100;
            is2 = null;

            try {
                is1 = screen.assets.open("characters/bodies/"+String.valueOf(characterNumber));
                is2 = screen.assets.open("characters/heads/"+String.valueOf(characterNumber));
            } catch (IOException e2) {
                // go on with whichever streams could be opened
            }
        }

        Bitmap[] bitmaps = new Bitmap[]{null, null};

        if (is1 != null) {
            bitmaps[0] = BitmapFactory.decodeStream(is1);

            try {
                is1.close();
            } catch (IOException e) {
            }
        }

        if (is2 != null) {
            // The local player's own head is not decoded, so slot 1 stays null and applyBitmaps
            // adds nothing to the maze. Other heads are scaled to a mazeSize square.
            if (!characterName.equals(screen.myUid)) {
                bitmaps[1] = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(is2), screen.mazeSize, screen.mazeSize, true);
            }

            try {
                is2.close();
            } catch (IOException e) {
            }
        }

        return bitmaps;
    }

    @Override protected Bitmap[] doInBackground(Void... params) {
        return loadBitmaps(params);
    }

    @Override protected void onPostExecute(Bitmap[] result) {
        applyBitmaps(result);
    }
}
