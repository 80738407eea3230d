/*
 * Robolectric tests of GameDialogHelper: its encode/decode pair must strip every dot from a string
 * and give it back unchanged, getGameMode maps indexes 0 to 3 to mode names, and showError's
 * dialog shows a message and closes on its button for each screen id from 0 to 7.
 */
package io.elrazo.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import io.elrazo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameDialogHelperTest {

    /**
     * setup() runs the Activity through create, start and resume, so each test gets a fresh window
     * to show its dialog in.
     */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void namesAndEmailsAsDatabaseKeysHoldNoDotAndComeBack() {
        GameDialogHelper helper = new GameDialogHelper(screen(), 0);
        // The inputs cover an address, dots followed by spaces, and no dot at all; each key must
        // lose every '.' yet decode back to the exact input.
        for (String name : new String[]{"ann.lee@mail.example", "J. R. Smith", "plain"}) {
            String key = helper.encode(name);
            assertFalse(key.contains("."));
            assertEquals(name, helper.decode(key));
        }
    }

    @Test
    public void modeKeysByIndex() {
        GameDialogHelper helper = new GameDialogHelper(screen(), 0);
        assertEquals("easy", helper.getGameMode(0));
        assertEquals("normal", helper.getGameMode(1));
        assertEquals("hard", helper.getGameMode(2));
        assertEquals("extreme", helper.getGameMode(3));
    }

    @Test
    public void databaseErrorShowsItsMessageAndItsButtonClosesTheCoopVersusDailyAndAccountScreens() {
        for (int screenId = 0; screenId <= 7; screenId++) {
            Activity activity = screen();
            // The assertions only need the message to start with the permission-denied string, so
            // showError may append text after it.
            new GameDialogHelper(activity, screenId).showError(-3, 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String message = ((TextView) dialog.findViewById(R.id.dialogMsg)).getText().toString();
            assertTrue(message.startsWith(activity.getString(R.string.error_permission_denied)));

            dialog.findViewById(R.id.dialogCloseBtn).performClick();
            assertFalse(dialog.isShowing());
            // The button closes the dialog for every id, but the activity finishes only for ids 1,
            // 2, 3 and 5; id 4, for example, leaves it running.
            assertEquals(screenId == 1 || screenId == 2 || screenId == 3 || screenId == 5, activity.isFinishing());
        }
    }
}
