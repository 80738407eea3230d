/*
 * Exercises the daily challenge from MainScreen's daily button against TestServer. Setup publishes
 * today's level number, UTC time zone, version code and winnings, and points level storage at a
 * temporary folder. It also clears the firstTimeDailyChallenge flag so the rules dialog appears.
 * Each test then seeds a profile and signs in as a Google-linked or anonymous user. It checks
 * either the started DailyChallengeScreen with the credited coins, rating and hall-of-fame entry,
 * or the dialog shown instead.
 */
package io.elrazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The daily challenge from the home screen's start button: play to the exit, cooldown, guest, missing level. */
@RunWith(RobolectricTestRunner.class)
public class DailyChallengeTest {
    /**
     * The hall-of-fame path checked later, 2024/01/01, matches the digits of this level number.
     */
    private static final int LEVEL = 20240101;
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void server() throws Exception {
        TestServer.start();
        root.child("daily_challenge/properties/current_level").setValue(LEVEL);
        root.child("daily_challenge/properties/time_zone").setValue("UTC");
        root.child("version_codes/daily_challenge/code").setValue(9);
        // Winnings of 25 rating and 50 coins are what the winning test expects to be added to the
        // profile.
        root.child("game_winnings/daily_challenge/rating").setValue(25);
        root.child("game_winnings/daily_challenge/coins").setValue(50);
        System.setProperty("elrazo.storage", storage.getRoot().getPath());
        // Removing the flag makes every test start as if the rules were never seen; rulesSeen sets
        // it to false where a test skips the rules.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("firstTimeDailyChallenge").apply();
    }

    private void seedProfile(String uid) {
        // The later checks show 1200 as the rating and 1500 as the coins: a win yields 1225 and
        // 1550.
        TestServer.profile(uid, "Ann", 1200, 1500, 100, 3);
    }

    private void signIn(String uid, boolean withGoogle) {
        // The uid is set before signing in; with withGoogle false the user stays anonymous, which
        // is the guest case.
        System.setProperty("elrazo.uid", uid);
        FirebaseAuth.getInstance().signInAnonymously();
        if (withGoogle) {
            FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(GoogleAuthProvider.getCredential(uid, null));
        }
    }

    /** A 1x2 maze: start left, exit right. */
    private void storeLevel() throws Exception {
        // The file sits under levels/daily_challenge and is named by LEVEL, the same spot that
        // missingLevelFileShowsNotCached leaves empty.
        File file = new File(storage.getRoot(), "levels/daily_challenge/" + LEVEL + ".txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "1\n2\n0,0\n1,0\n8\n\n0\n\n\n0\n0\n0\n".getBytes());
    }

    private static void rulesSeen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstTimeDailyChallenge", false).apply();
    }

    private MainScreen home() {
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void pressStart(MainScreen screen) {
        screen.findViewById(R.id.daily_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Object read(String path) {
        return TestServer.read(root.child(path));
    }

    @Test
    public void signedInPlayerPlaysTodaysLevelOncePerDay() throws Exception {
        seedProfile("d1");
        signIn("d1", true);
        storeLevel();
        MainScreen home = home();

        pressStart(home);
        // the rules come first, the first time
        assertEquals(home.getString(R.string.daily_challenge), text(ShadowDialog.getLatestDialog(), R.id.alertTitle));
        // Confirming the rules starts the game with LEVEL in the dailyChallengeLevel extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LEVEL, started.getIntExtra("dailyChallengeLevel", 0));
        DailyChallengeScreen game = Robolectric.buildActivity(DailyChallengeScreen.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The start dialog's positive button begins play; idling three seconds before the single
        // right move makes the finish time 00:03.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        game.moveRight();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog end = null;
        // The end dialog is picked by whether it holds level_popup_time, since other dialogs are
        // shown too; the last match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.level_popup_time) != null) end = dialog;
        }
        assertTrue(text(end, R.id.level_popup_time).contains("00:03"));
        assertEquals(1550L, PreferenceManager.getDefaultSharedPreferences(game).getLong("coins", 0));
        assertEquals(1550L, read("users/uid/d1/properties/coins"));
        assertEquals(1225L, read("users/uid/d1/properties/rating"));
        assertEquals((long) LEVEL, read("users/uid/d1/daily_challenge/last_level_played"));
        assertEquals("Ann", read("hall_of_fame/daily_challenge/2024/01/01/d1/name"));
        // The stored time is in milliseconds, so dividing by 1000 gives back the 3 seconds waited.
        assertEquals(3L, (long) read("hall_of_fame/daily_challenge/2024/01/01/d1/time") / 1000);

        // the same day again: the cooldown, and nothing more is credited
        pressStart(home);
        // Pressing start again the same day starts nothing and shows the cooldown, and coins stay
        // at 1550.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.cooldown_title), text(ShadowDialog.getLatestDialog(), R.id.large_dialog_top_view));
        assertEquals(1550L, read("users/uid/d1/properties/coins"));
    }

    @Test
    public void guestGetsTheNoInternetDialog() {
        seedProfile("d2");
        signIn("d2", false);
        rulesSeen();
        MainScreen home = home();

        pressStart(home);

        // Without a Google link the start button opens the no-internet dialog and no activity
        // starts.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.no_internet), text(ShadowDialog.getLatestDialog(), R.id.large_dialog_top_view));
    }

    @Test
    public void missingLevelFileShowsNotCached() {
        seedProfile("d3");
        signIn("d3", true);
        rulesSeen();
        MainScreen home = home();

        // storeLevel is not called here, so the level file is absent and the not-cached dialog
        // appears.
        pressStart(home);

        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.not_cached), text(ShadowDialog.getLatestDialog(), R.id.large_dialog_top_view));
    }
}
