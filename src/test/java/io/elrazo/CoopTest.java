package io.elrazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.elrazo.helpers.MusicService;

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
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Co-op from the home screen: choose a difficulty, move the shared character, reach the exit.
 */
@RunWith(RobolectricTestRunner.class)
public class CoopTest {
    // 2x2: a wall right of the start (0,0), a wall below (1,0); the way is down, then right to the exit (1,1)
    private static final String LEVEL = "2\n2\n0,0\n1,1\n8\n\n1\n0\n\n0,1\n\n0\n0\n0\n";

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private DatabaseReference main;
    private DatabaseReference coOp;

    @Before
    public void seed() throws IOException {
        File easy = storage.newFolder("levels", "easy");
        Files.write(new File(easy, "1.txt").toPath(), LEVEL.getBytes());
        Files.write(new File(easy, "2.txt").toPath(), LEVEL.getBytes());
        System.setProperty("elrazo.storage", storage.getRoot().getPath());
        System.setProperty("elrazo.uid", "coop_tester");
        FirebaseAuth.getInstance().signOut();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));

        main = FirebaseDatabase.getInstance().getReference();
        put(main, "users/uid/coop_tester/properties/name", "Ada Lee",
                "users/uid/coop_tester/properties/chat_name", "ada",
                "users/uid/coop_tester/properties/first_name", "Ada",
                "users/uid/coop_tester/properties/rating", 50,
                "users/uid/coop_tester/properties/coins", 100,
                "users/uid/coop_tester/properties/current_skin", 3,
                "users/uid/coop_tester/properties/total_characters", 1,
                "version_codes/co_op/code", 1,
                "daily_challenge/properties/current_level", 1,
                "shop/characters/total_new", 1,
                "shop/characters/price", 100,
                "game_winnings/co_op/easy/rating", 10,
                "game_winnings/co_op/easy/coins", 5);
        coOp = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-" + PlayScreen.shiftAndReverse("po", 'd', 'n')
                + ".firebaseio.com").getReference();
        put(coOp, "current_level/easy/level", 1, "current_level/normal/level", 7,
                "current_level/hard/level", 1, "current_level/extreme/level", 1,
                "positions/easy/1/posX", 0, "positions/easy/1/posY", 0, "positions/easy/1/name", "");
    }

    @Test
    public void easyOpensLevelOneAndReachingTheExitEndsItForEveryone() {
        MainScreen home = chooseMode(0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayScreen.class.getName(), intent.getComponent().getClassName());
        PlayScreen play = Robolectric.buildActivity(PlayScreen.class, intent).setup().get();
        idle();
        assertEquals(play.getString(R.string.title_maze_and_level, "Easy maze", "1"),
                ((TextView) play.findViewById(R.id.levelText)).getText().toString());

        move(play, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("0,0", read(coOp.child("positions/easy/1/posX")) + "," + read(coOp.child("positions/easy/1/posY")));
        move(play, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("0,1,Ada", read(coOp.child("positions/easy/1/posX")) + "," + read(coOp.child("positions/easy/1/posY"))
                + "," + read(coOp.child("positions/easy/1/name")));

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
    public void aLevelMissingFromStorageShowsTheDownloadError() {
        // normal is on level 7, which storage doesn't hold
        MainScreen home = chooseMode(1);
        assertNull(shadowOf(home).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialogMsg);
        assertTrue(message.getText().toString().endsWith(home.getString(R.string.error_code, "-13010/1")));
    }

    private MainScreen chooseMode(int position) {
        MainScreen home = Robolectric.buildActivity(MainScreen.class).setup().get();
        idle();
        home.findViewById(R.id.co_op_button).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return home;
    }

    private static void move(PlayScreen play, int keyCode) {
        play.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** One write of all the paths (screens of earlier tests still listen). */
    private static void put(DatabaseReference root, Object... pathsAndValues) {
        Map<String, Object> update = new HashMap<>();
        for (int i = 0; i < pathsAndValues.length; i += 2) update.put((String) pathsAndValues[i], pathsAndValues[i + 1]);
        root.updateChildren(update);
        idle();
    }

    private static Object read(DatabaseReference ref) {
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
