/*
 * Checks the home screen's start-up against the database TestServer starts before each test, with
 * writes for the reward-box check turned off. Each test seeds a profile through seedProfile,
 * chooses the signed-in user with the elrazo.uid property, and builds the screen with setup, which
 * runs create, start and resume. One test drives the lifecycle by hand to switch users between
 * create and start. The last test drives MusicService directly.
 */
package io.elrazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.elrazo.helpers.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Start-up of the home screen: sign-in, profile, presence, version codes, reward box, music switch. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();

    @Before
    public void serverAndMusic() {
        TestServer.start();
        // Writes for the reward-box check are refused for every test, the case
        // refusedRewardBoxCheckClearsTheBonus relies on.
        FirebaseDatabase.allowRbCheckWrites(false);
    }

    private void seedProfile(String uid, Integer rating) {
        // A null rating is passed through to seed a profile without one; coins 1500 is what the
        // screen shows as "1,500".
        TestServer.profile(uid, "Ann", rating, 1500, 100, 3);
    }

    private MainScreen start(String uid) {
        System.setProperty("elrazo.uid", uid);
        return Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    private Object read(String path) {
        return TestServer.read(root.child(path));
    }

    @Test
    public void signsInAndShowsProfilePlayersAndVersionCodes() {
        seedProfile("u1", 1200);
        root.child("online_users").setValue(4);
        String[] features = {"accounts", "co_op", "daily_challenge", "leaderboards", "settings", "shop", "versus"};
        // Feature i gets version code i + 1, so the screen's array should read 1 to 7 in this
        // order.
        for (int i = 0; i < features.length; i++) {
            root.child("version_codes/" + features[i] + "/code").setValue(i + 1);
        }

        MainScreen screen = start("u1");

        assertEquals("u1", screen.userId);
        assertEquals("1,500", screen.coinsText.getText().toString());
        // the screen counts itself among the players online
        assertEquals(screen.getString(R.string.max_players, "5"), screen.playersText.getText().toString());
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7}, screen.shopVersionCodes);
    }

    @Test
    public void missingRatingSignsOutAndInAgain() {
        seedProfile("u2", null);
        seedProfile("u2b", 900);
        System.setProperty("elrazo.uid", "u2");
        // Only create runs under u2, whose profile has no rating. Changing the property before
        // start makes the next sign-in resolve to u2b, whose rating of 900 must end up on the
        // screen.
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).create();
        // the server side gives the next anonymous sign-in another user
        System.setProperty("elrazo.uid", "u2b");
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        MainScreen screen = controller.get();
        assertEquals("u2b", screen.userId);
        assertEquals(900, screen.userRating);
    }

    @Test
    public void refusedRewardBoxCheckClearsTheBonus() {
        seedProfile("u3", 1000);
        // The bonus is held both on the server (rb/m) and in preferences (rb). With the check's
        // writes refused, both are cleared and the rank layout is hidden.
        root.child("users/uid/u3/properties/rb/m").setValue(2);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("rb", "2 g").apply();

        MainScreen screen = start("u3");

        assertNull(read("users/uid/u3/properties/rb"));
        assertNull(read("users/uid/u3/rb_check"));
        assertFalse(prefs.contains("rb"));
        assertEquals(View.GONE, screen.rankLayout.getVisibility());
    }

    @Test
    public void musicToggleFlipsPrefAndIcon() {
        seedProfile("u4", 1000);
        MainScreen screen = start("u4");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        assertTrue(screen.musicOn);

        screen.musicToggle.performClick();

        assertFalse(prefs.getBoolean("music_on", true));
        // getCreatedFromResId identifies which drawable the toggle was given, so the icon switches
        // along with the preference.
        assertEquals(R.drawable.ic_music_off, shadowOf(screen.musicToggle.getDrawable()).getCreatedFromResId());
        screen.musicToggle.performClick();
        assertTrue(prefs.getBoolean("music_on", false));
        assertEquals(R.drawable.ic_music_on, shadowOf(screen.musicToggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSecondMusicStartReleasesTheFirstPlayer() {
        // the home screen sends the music service a start command each time it is created
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MusicService music = Robolectric.setupService(MusicService.class);
        music.onStartCommand(null, 0, 1);
        // mediaPlayer is private, so it is read by reflection before the second command replaces
        // it.
        MediaPlayer first = ReflectionHelpers.getField(music, "mediaPlayer");
        music.onStartCommand(null, 0, 2);
        // END is the state after release, so the first player was released when the second start
        // command came.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }
}
