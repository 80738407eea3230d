/*
 * Drives co-op play end to end on Robolectric against TestServer. Seed writes a profile, winnings
 * and a move limit to the main database, and a level and start position to the co-op database.
 * Each test then opens the home screen, picks a difficulty from the co-op dialog and checks the
 * result: the started PlayScreen and shared positions, the music toggle, or the error dialog.
 * Moves are sent as key-up events, so each one goes through PlayScreen.onKeyUp.
 */
package io.elrazo;

import static io.elrazo.TestServer.idle;
import static io.elrazo.TestServer.put;
import static io.elrazo.TestServer.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import io.elrazo.helpers.MusicService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/**
 * Co-op from the home screen: choose a difficulty, move the shared character, reach the exit.
 */
@RunWith(RobolectricTestRunner.class)
public class CoopTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private DatabaseReference main;
    private DatabaseReference coOp;

    @Before
    public void seed() throws IOException {
        TestServer.easyLevels(storage);
        // The same uid names the profile paths written just below.
        System.setProperty("elrazo.uid", "coop_tester");
        main = TestServer.start();
        // Coins 100 and rating 50 are the base for the easy winnings of 5 coins and 10 rating in
        // the first test, giving 105 and 60.
        put(main, "users/uid/coop_tester/properties/name", "Ada Lee",
                "users/uid/coop_tester/properties/chat_name", "ada",
                "users/uid/coop_tester/properties/first_name", "Ada",
                "users/uid/coop_tester/properties/rating", 50,
                "users/uid/coop_tester/properties/coins", 100,
                "users/uid/coop_tester/properties/current_skin", 3,
                "users/uid/coop_tester/properties/total_characters", 1,
                "version_codes/co_op/code", 1,
                "game_winnings/co_op/easy/rating", 10,
                "game_winnings/co_op/easy/coins", 5,
                "levels_properties/other/max_moves_before_disconnect", 2);
        coOp = TestServer.coOp();
        // Normal mode is set to level 7 for the missing-level test; easy's first position starts
        // at 0,0 with an empty name, which the first move test overwrites.
        put(coOp, "current_level/normal/level", 7,
                "positions/easy/1/posX", 0, "positions/easy/1/posY", 0, "positions/easy/1/name", "");
    }

    @Test
    public void easyOpensLevelOneAndReachingTheExitEndsItForEveryone() {
        // Position 0 in the difficulty list is easy.
        MainScreen home = chooseMode(0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayScreen.class.getName(), intent.getComponent().getClassName());
        PlayScreen play = Robolectric.buildActivity(PlayScreen.class, intent).setup().get();
        idle();
        assertEquals(play.getString(R.string.title_maze_and_level, "Easy maze", "1"),
                ((TextView) play.findViewById(R.id.levelText)).getText().toString());

        // The right move from 0,0 leaves both coordinates unchanged, while the down move that
        // follows writes 0,1 together with the first name from the profile.
        move(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("0,0", read(coOp.child("positions/easy/1/posX")) + "," + read(coOp.child("positions/easy/1/posY")));
        move(play, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("0,1,Ada", read(coOp.child("positions/easy/1/posX")) + "," + read(coOp.child("positions/easy/1/posY"))
                + "," + read(coOp.child("positions/easy/1/name")));
        // two moves are the limit, but each written move clears the count
        move(play, KeyEvent.KEYCODE_DPAD_UP);
        // Up then down brings the character back to 0,1 before the final move.
        move(play, KeyEvent.KEYCODE_DPAD_DOWN);

        // This right move reaches the exit: easy's level goes from 1 to 2 and the winner is
        // recorded by first name. Coins of 100 + 5 = 105 land both in the default shared
        // preferences and on the server, and rating becomes 50 + 10 = 60.
        move(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("2", String.valueOf(read(coOp.child("current_level/easy/level"))));
        assertEquals("Ada", read(coOp.child("current_level/easy/p_winner")));
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        assertEquals(play.getString(R.string.message_player_won_maze, "Ada"),
                ((TextView) end.findViewById(R.id.winnerView)).getText().toString());
        assertEquals(105, PreferenceManager.getDefaultSharedPreferences(play).getLong("coins", 0));
        assertEquals("105", String.valueOf(read(main.child("users/uid/coop_tester/properties/coins"))));
        assertEquals("60", String.valueOf(read(main.child("users/uid/coop_tester/properties/rating"))));
    }

    @Test
    public void theMusicButtonSwitchesTheMusicAndARecreatedScreenPlaysItAgain() {
        // Any data source gets an empty MediaInfo, so the shadow MediaPlayer can be prepared
        // without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<PlayScreen> controller = Robolectric.buildActivity(PlayScreen.class,
                shadowOf(chooseMode(0)).getNextStartedActivity()).setup();
        idle();
        MusicService music = controller.get().gameMusicService;
        // The service is started by hand with a null intent, and its private mediaPlayer field is
        // read by reflection to check volumes.
        music.onStartCommand(null, 0, 0);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(music, "mediaPlayer"));
        View button = controller.get().findViewById(R.id.musicButton);
        // The first click mutes to left volume 0, the second restores volume 1.
        button.performClick();
        assertEquals(0, player.getLeftVolume(), 0);
        button.performClick();
        assertEquals(1, player.getLeftVolume(), 0);

        // After recreation the volume is still 1, so the music setting survives the new activity;
        // the controller is then torn down through pause, stop and destroy.
        controller.recreate();
        idle();
        assertEquals(1, player.getLeftVolume(), 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void aLevelMissingFromStorageShowsTheDownloadError() {
        // normal is on level 7, which storage doesn't hold
        MainScreen home = chooseMode(1);
        // Picking normal (position 1) starts no activity because level 7 is not in storage; only
        // the tail of the error dialog's message is checked.
        assertNull(shadowOf(home).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialogMsg);
        assertTrue(message.getText().toString().endsWith(home.getString(R.string.error_code, "-13010/1")));
    }

    /**
     * Each call builds a fresh MainScreen, opens the co-op dialog and clicks the list item at
     * position, passing position as both item position and id. It returns the home screen so
     * callers can read the intent it started.
     */
    private MainScreen chooseMode(int position) {
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        idle();
        home.findViewById(R.id.co_op_button).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return home;
    }

    /**
     * Only a key-up event is sent, matching the onKeyUp entry point; idle follows so writes from
     * the move settle before a read.
     */
    private static void move(PlayScreen play, int keyCode) {
        play.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }
}
