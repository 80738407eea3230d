/*
 * Drives the home screen's settings dialog through clicks and checks what its rows lead to: the
 * full row list and the mail intent of row 0, the data-sharing switch reached through row 1, and
 * the dialogs behind row 3. Each test opens the dialog with the settings button, clicks a row or
 * button, runs the main looper so posted work happens, and then takes whichever dialog is now the
 * latest. The helpers return that dialog so clicks can be chained.
 */
package io.elrazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's settings menu: support mail, data sharing switch, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainScreen screen;

    @Before
    public void start() {
        // Seeds the shared server and binds the music service before the activity exists, since
        // setup() runs the screen's whole start-up.
        TestServer.start();
        TestServer.profile("settings1", "Ann", 1200, 1500, 100, 3);
        System.setProperty("elrazo.uid", "settings1");
        screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        // Cleared only after setup, so the switch test starts with no data_collection value, which
        // its getBoolean(..., true) reads as on.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().clear().commit();
    }

    private Dialog openSettings() {
        screen.findViewById(R.id.settings_button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private Dialog clickRow(Dialog dialog, int listId, int position) {
        ListView list = (ListView) dialog.findViewById(listId);
        // The row view is built from the adapter on the spot, so the click works even though the
        // dialog's list was never laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs whatever the click posted to the main thread before the latest dialog is taken, so
        // a dialog opened by posted work is not missed.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private Dialog clickButton(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsShowTheirRowsAndTheSupportRowMailsSupport() {
        ListView list = (ListView) openSettings().findViewById(R.id.dialog_list);
        String[] rows = screen.getResources().getStringArray(2130903047);
        String[] shown = new String[list.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = (String) list.getAdapter().getItem(i);
        }
        assertArrayEquals(rows, shown);

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "Compose";
        // Registers one activity for a SENDTO mailto intent so the support row finds a mail app to
        // start.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        clickRow(ShadowDialog.getLatestDialog(), R.id.dialog_list, 0);

        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@puzzleapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void dataSharingSwitchTurnsCollectionOffAndOnAgain() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(screen);
        // Two passes from the cleared start: the first toggle must turn collection off in both the
        // preference and the analytics instance, the second must turn it back on.
        for (boolean collecting : new boolean[]{false, true}) {
            Dialog accountMenu = clickRow(openSettings(), R.id.dialog_list, 1);
            // Row 0 of the account menu opens a confirmation whose OK button applies the toggle.
            clickButton(clickRow(accountMenu, R.id.listView, 0), R.id.okBtn);

            assertEquals(collecting, PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("data_collection", true));
            assertEquals(collecting, ReflectionHelpers.getField(analytics, "collectionEnabled"));
        }
    }

    @Test
    public void aboutRowShowsTheAboutTextAndOkClosesIt() {
        // Row 3 is opened twice: the first time OK must close its dialog, the second time cancel
        // must lead to a dialog holding the about text.
        Dialog first = clickRow(openSettings(), R.id.dialog_list, 3);
        clickButton(first, R.id.okBtn);
        assertFalse(first.isShowing());

        Dialog about = clickButton(clickRow(openSettings(), R.id.dialog_list, 3), R.id.cancelBtn);

        String text = ((TextView) about.findViewById(R.id.dialogMsg)).getText().toString();
        assertTrue(text.startsWith(screen.getString(R.string.about_text_a)));
        assertTrue(text.endsWith(screen.getString(R.string.about_text_f)));
        clickButton(about, R.id.okBtn);
        assertFalse(about.isShowing());
    }
}
