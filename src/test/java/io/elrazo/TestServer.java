package io.elrazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.elrazo.helpers.MusicService;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The tests' server: what it always holds before a screen starts, and reading and writing its
 * nodes. The stand-ins keep their data for the whole run, so each test seeds what it reads.
 */
public final class TestServer {
    private TestServer() {
    }

    /**
     * Signs out, seeds the daily challenge's level, the shop's character price and count and the
     * co-op levels, and binds the music service, whose binder Robolectric would hand over as null.
     * Returns the main database; a test overwrites what it needs otherwise.
     */
    public static DatabaseReference start() {
        // Signs out first, so a sign-in from an earlier test never carries into the next screen.
        FirebaseAuth.getInstance().signOut();
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        put(root, "daily_challenge/properties/current_level", 20240101,
                "shop/characters/price", 500,
                "shop/characters/total_new", 10);
        // Every one of the four modes gets level 1.
        put(coOp(), "current_level/easy/level", 1, "current_level/normal/level", 1,
                "current_level/hard/level", 1, "current_level/extreme/level", 1);
        Application app = RuntimeEnvironment.getApplication();
        // The binder comes from a real, set-up MusicService, so screens that bind it get one they
        // can use.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        return root;
    }

    /** A player's profile, which the home screen needs to keep the player signed in. */
    public static void profile(String uid, String name, Integer rating, long coins, int skin, int characters) {
        Map<String, Object> profile = new HashMap<>();
        for (String key : new String[]{"name", "chat_name", "first_name"}) profile.put(key, name);
        profile.put("rating", rating);
        profile.put("coins", coins);
        profile.put("current_skin", skin);
        profile.put("total_characters", characters);
        // setValue replaces the whole properties node, so any key not in this map is removed.
        FirebaseDatabase.getInstance().getReference("users/uid/" + uid + "/properties").setValue(profile);
    }

    /**
     * Levels 1 and 2 of the easy mazes in storage, both 2x2: a wall right of the start (0,0), a
     * wall below (1,0); the way is down, then right to the exit (1,1).
     */
    public static void easyLevels(TemporaryFolder storage) throws IOException {
        File easy = storage.newFolder("levels", "easy");
        // Both files hold the same maze, so level 2 plays exactly like level 1.
        String level = "2\n2\n0,0\n1,1\n8\n\n1\n0\n\n0,1\n\n0\n0\n0\n";
        Files.write(new File(easy, "1.txt").toPath(), level.getBytes());
        Files.write(new File(easy, "2.txt").toPath(), level.getBytes());
        // The game reads level files from under this root.
        System.setProperty("elrazo.storage", storage.getRoot().getPath());
    }

    /** The co-op database, at the address the game builds for it. */
    public static DatabaseReference coOp() {
        return FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-" + PlayScreen.shiftAndReverse("po", 'd', 'n')
                + ".firebaseio.com").getReference();
    }

    /** One write of all the paths (screens of earlier tests still listen). */
    public static void put(DatabaseReference root, Object... pathsAndValues) {
        Map<String, Object> update = new HashMap<>();
        // Arguments come in path, value pairs: an odd count throws at i + 1, and a path that is
        // not a String fails the cast. A null value deletes that path.
        for (int i = 0; i < pathsAndValues.length; i += 2) update.put((String) pathsAndValues[i], pathsAndValues[i + 1]);
        root.updateChildren(update);
        // Runs the main looper so every listener has seen the write before this returns.
        idle();
    }

    /**
     * Reads a node's current value: whole numbers come back as Long, and an absent node or a
     * cancelled read gives null.
     */
    public static Object read(DatabaseReference ref) {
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
        // The value is delivered only when the main looper runs.
        idle();
        return value[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
