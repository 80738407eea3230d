/*
 * Plays versus on the easy mazes against rooms seeded on the easy rooms' database, entering each
 * game through the home screen's menu and the first row of two lists. Joining an existing room
 * raises its player count; reaching the exit first records the winner, moves the room to the other
 * level, clears the other players and pays winnings scaled by the player count, while a player who
 * finishes second gets nothing. Leaving through the back button and its one-button dialog removes
 * the player even when the count has already gone, and the last one out removes the room. Moves
 * are sent as key-up events, and every step idles the main looper so server writes and listeners
 * run before the reads.
 */
package io.elrazo;

import static io.elrazo.TestServer.idle;
import static io.elrazo.TestServer.put;
import static io.elrazo.TestServer.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.elrazo.listeners.InviteManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/**
 * Versus from the home screen: join or create a public room, race to the exit, the round's winnings, leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class VersusTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private DatabaseReference main;
    private DatabaseReference rooms;

    @Before
    public void seed() throws IOException {
        // Writes two identical 2x2 easy levels into a temporary folder and points the game's
        // storage property at it.
        TestServer.easyLevels(storage);
        System.setProperty("elrazo.uid", "vs_tester");
        // the player images load at once
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        main = TestServer.start();
        // Clears the player's node first because server data lasts the whole run and an earlier
        // test may have left another rating, other coins or no name.
        main.child("users/uid/vs_tester").setValue(null);
        // chat_name "ada" is the name the rooms record for this player; rating 50 and coins 100
        // are the baselines the winnings are checked against.
        put(main, "users/uid/vs_tester/properties/name", "Ada Lee",
                "users/uid/vs_tester/properties/chat_name", "ada",
                "users/uid/vs_tester/properties/first_name", "Ada",
                "users/uid/vs_tester/properties/rating", 50,
                "users/uid/vs_tester/properties/coins", 100,
                "users/uid/vs_tester/properties/current_skin", 100,
                "users/uid/vs_tester/properties/total_characters", 1,
                "version_codes/versus/code", 1,
                "game_winnings/versus/easy/rating", 10,
                "game_winnings/versus/easy/coins", 5);
        // the easy rooms' database, at the address the game builds for it
        rooms = FirebaseDatabase.getInstance("https://your-project-id-"
                + InviteManager.computeSegment(228, 158, 4, 24, 75, 23, 909, 115, 675, 289, 9, 149, 20, 14)
                + "-easy.firebaseio.com").getReference();
        // Removes rooms left by earlier tests so the search finds only what this test seeds.
        rooms.child("public_rooms/easy").setValue(null);
        // Two easy levels, so the winner of level 1 is sent to level 2, and deleting level 2's
        // file makes that next load fail.
        put(rooms, "levels_properties/easy/max_allowed_players", 4,
                "levels_properties/easy/num_of_levels", 2,
                "levels_properties/easy/max_inactive_games", 3,
                "levels_properties/easy/versus_random_query_limit", 10);
    }

    @Test
    public void joinsTheRoomRacesToTheExitAndWinsTheRound() {
        seedBo();

        Intent intent = chooseEasy();
        assertEquals("r1", intent.getStringExtra("roomId"));
        assertEquals(1, intent.getIntExtra("thisLevel", 0));
        assertEquals("2", String.valueOf(read(rooms.child("public_rooms/easy/r1/num_of_players"))));
        VersusScreen versus = Robolectric.buildActivity(VersusScreen.class, intent).setup().get();
        idle();
        assertEquals(2, versus.playersAdapter.getItemCount());

        // From the start (0,0) the wall to the right leaves down as the only step, so the position
        // written for this player becomes x 0, y 1.
        move(versus, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("0,1", read(rooms.child("public_rooms/easy/r1/positions/vs_tester/posX")) + ","
                + read(rooms.child("public_rooms/easy/r1/positions/vs_tester/posY")));
        // Right from (0,1) reaches the exit (1,1) and ends the round.
        move(versus, KeyEvent.KEYCODE_DPAD_RIGHT);

        // the next level differs from this one; the players are cleared for it
        assertEquals("2", String.valueOf(read(rooms.child("public_rooms/easy/r1/level_and_winner/level"))));
        assertEquals("ada", read(rooms.child("public_rooms/easy/r1/level_and_winner/p_winner")));
        assertEquals("vs_tester", read(rooms.child("public_rooms/easy/r1/level_and_winner/p_winner_uid")));
        assertNull(read(rooms.child("public_rooms/easy/r1/game_finished")));
        assertNull(read(rooms.child("public_rooms/easy/r1/players/bo")));
        // two players: 2 x 10 rating, 2 x 5 coins
        assertEquals(110, PreferenceManager.getDefaultSharedPreferences(versus).getLong("coins", 0));
        // The server gets the same 100 + 10 = 110 coins, and the rating goes from 50 to 70.
        assertEquals("110", String.valueOf(read(main.child("users/uid/vs_tester/properties/coins"))));
        assertEquals("70", String.valueOf(read(main.child("users/uid/vs_tester/properties/rating"))));

        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        // The end dialog shows the winner icon and the gains of 20 and 10 in its side labels.
        assertEquals(versus.getString(R.string.dialog_invite_offline_title), text(end, R.id.titleView));
        assertEquals(View.VISIBLE, end.findViewById(R.id.winnerIconView).getVisibility());
        assertEquals("Rating: +20 pts", text(end, R.id.leftView));
        assertEquals("Coins: +10", text(end, R.id.rightView));

        // after the countdown the room goes on with the next level
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After the countdown the screen starts itself again on level 2, with gamesInARow counted
        // up to 2.
        Intent next = shadowOf(versus).getNextStartedActivity();
        assertEquals(VersusScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("thisLevel", 0));
        assertEquals(2, next.getIntExtra("gamesInARow", 0));
    }

    @Test
    public void withNoRoomCreatesOneAndLeavingGivesItBack() {
        // No room was seeded, so the player creates one with a count of 1 and the same level as
        // the intent's thisLevel.
        Intent intent = chooseEasy();
        String roomId = intent.getStringExtra("roomId");
        assertNotNull(roomId);
        String room = "public_rooms/easy/" + roomId;
        assertEquals("1", String.valueOf(read(rooms.child(room + "/num_of_players"))));
        assertEquals("ada", read(rooms.child(room + "/players/vs_tester/name")));
        assertEquals(String.valueOf(intent.getIntExtra("thisLevel", 0)),
                String.valueOf(read(rooms.child(room + "/level_and_winner/level"))));

        VersusScreen versus = Robolectric.buildActivity(VersusScreen.class, intent).setup().get();
        idle();
        versus.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_button_one_button_dialog).performClick();
        idle();

        assertTrue(versus.isFinishing());
        // the last player out removes the room
        assertNull(read(rooms.child(room)));
    }

    @Test
    public void aPlayerWhoFinishesSecondGetsNoWinAndLeavingAfterTheCountIsGoneStillClearsThePlayer() {
        VersusScreen versus = joinBo();
        // bo reached the exit a moment before
        put(rooms, "public_rooms/easy/r1/game_finished", "bo");
        // Reaching the exit after bo's finish leaves game_finished as bo, sets no winner and pays
        // no coins.
        move(versus, KeyEvent.KEYCODE_DPAD_DOWN);
        move(versus, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("bo", read(rooms.child("public_rooms/easy/r1/game_finished")));
        assertNull(read(rooms.child("public_rooms/easy/r1/level_and_winner/p_winner")));
        assertEquals(100, PreferenceManager.getDefaultSharedPreferences(versus).getLong("coins", 0));

        // the last player out removed the count meanwhile
        put(rooms, "public_rooms/easy/r1/num_of_players", null);
        // The count is already gone, yet leaving must still remove this player's entry.
        versus.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_button_one_button_dialog).performClick();
        idle();
        assertNull(read(rooms.child("public_rooms/easy/r1/players/vs_tester")));
    }

    @Test
    public void aGuestWithoutANameCreatesTheRoomAsGuest() {
        // chat_name stays "ada", yet with the name gone the room records the player as
        // guest_anonymous.
        put(main, "users/uid/vs_tester/properties/name", null);
        Intent intent = chooseEasy();
        assertEquals("guest_anonymous", read(rooms.child("public_rooms/easy/" + intent.getStringExtra("roomId") + "/players/vs_tester/name")));
    }

    @Test
    public void aWinnerWhoseNextLevelFailsToLoadLeavesTheRoomEvenWithoutACount() {
        VersusScreen versus = joinBo();
        // Deleting level 2 makes the next level fail to load once this player wins level 1.
        assertTrue(new File(storage.getRoot(), "levels/easy/2.txt").delete());
        put(rooms, "public_rooms/easy/r1/num_of_players", null);
        move(versus, KeyEvent.KEYCODE_DPAD_DOWN);
        move(versus, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The win is still recorded before the player is taken out of the room, with no count left
        // to lower.
        assertEquals("vs_tester", read(rooms.child("public_rooms/easy/r1/level_and_winner/p_winner_uid")));
        assertNull(read(rooms.child("public_rooms/easy/r1/players/vs_tester")));
    }

    /** Room r1, where bo waits on level 1. */
    private void seedBo() {
        // Mode 0 with a count of 1, level 1 and bo's entry, so the joiner lands on level 1 and
        // sees two players.
        put(rooms, "public_rooms/easy/r1/mode", 0,
                "public_rooms/easy/r1/level_and_winner/level", 1,
                "public_rooms/easy/r1/num_of_players", 1,
                "public_rooms/easy/r1/timestamp", 1,
                "public_rooms/easy/r1/players/bo/name", "bo",
                "public_rooms/easy/r1/players/bo/skin", 101,
                "public_rooms/easy/r1/players/bo/rating", 70);
    }

    /** Joins r1, where bo waits on level 1. */
    private VersusScreen joinBo() {
        seedBo();
        VersusScreen versus = Robolectric.buildActivity(VersusScreen.class, chooseEasy()).setup().get();
        idle();
        return versus;
    }

    private Intent chooseEasy() {
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        idle();
        // The menu's first row and then the next dialog's first row lead to versus on easy; the
        // intent checks below pin that down.
        home.findViewById(R.id.menu_button).performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.listView), 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VersusScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("easy", intent.getStringExtra("gameMode"));
        return intent;
    }

    private static void click(ListView list, int position) {
        // Builds the row view from the adapter so the click works without layout, then idles so
        // the next dialog or intent is posted.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void move(VersusScreen versus, int keyCode) {
        // Calls onKeyUp directly with a key-up event; the idle lets the move's writes and any end
        // of round run.
        versus.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
