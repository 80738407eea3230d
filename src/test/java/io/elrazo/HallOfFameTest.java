/*
 * Drives the hall-of-fame board and the home screen's upkeep of it through Robolectric, against
 * the database TestServer starts before each test. Each test seeds nodes under the shared root
 * with put or setValue. home then signs a player in through the elrazo.uid property and builds the
 * home screen. openHallOfFame goes on to click through to the hall-of-fame activity, built from
 * the intent the home screen started. The texts helpers collect, in layout order, the text of
 * every view with a given id, so assertions check order as well as content. Reads go through
 * TestServer.read to see what the screens wrote back.
 */
package io.elrazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Hall of fame: the total-rating board, the daily history by month, and the board's upkeep from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HallOfFameTest {
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();

    @Before
    public void server() {
        TestServer.start();
        // screens of earlier tests keep listening, so only this test's nodes are replaced
        root.child("hall_of_fame").setValue(null);
        root.child("daily_challenge/2024").setValue(null);
        // Preferences are cleared so no value saved by an earlier test's screens carries into this
        // one.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().apply();
        root.child("daily_challenge/properties/current_level").setValue(20240202);
        root.child("version_codes/leaderboards/code").setValue(1);
    }

    /**
     * Builds one map from alternating key and value arguments and writes it with a single
     * setValue, which replaces the whole node. For example, put(p, "name", "ann", "rating", 1500)
     * stores {name=ann, rating=1500} at p. An odd argument count throws
     * ArrayIndexOutOfBoundsException at the last key, and a key that is not a String throws
     * ClassCastException.
     */
    private void put(String path, Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        root.child(path).setValue(map);
    }

    /**
     * Seeds a full profile for uid with the given rating and points sign-in at uid through the
     * system property. It signs out first so the new screen does not keep the user of an earlier
     * call. Idling the main looper lets the database callbacks posted during setup run before the
     * screen is returned.
     */
    private MainScreen home(String uid, int rating) {
        put("users/uid/" + uid + "/properties", "name", "Dee", "chat_name", "dee", "first_name", "dee",
                "coins", 1500, "current_skin", 100, "total_characters", 3, "rating", rating);
        System.setProperty("elrazo.uid", uid);
        FirebaseAuth.getInstance().signOut();
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Opens the board through the real button with rating 1000. The hall-of-fame activity is built
     * from exactly the intent the home screen started, so the test fails if the button targets
     * another class.
     */
    private HallOfFameScreen openHallOfFame(String uid) {
        MainScreen home = home(uid, 1000);
        home.findViewById(R.id.hall_of_fame_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HallOfFameScreen.class.getName(), intent.getComponent().getClassName());
        HallOfFameScreen screen = Robolectric.buildActivity(HallOfFameScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Depth-first walk that appends the text of each view with the given id, parents before
     * children and children in index order, so the list follows row order. A matching view that is
     * not a TextView throws ClassCastException.
     */
    private static List<String> texts(View view, int id, List<String> found) {
        if (view.getId() == id) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    private List<String> texts(HallOfFameScreen screen, int id) {
        // Only rows the RecyclerView has laid out are its children, so entries outside the
        // laid-out area are not collected.
        return texts(screen.recyclerView, id, new ArrayList<String>());
    }

    private Object read(String path) {
        return TestServer.read(root.child(path));
    }

    @Test
    public void boardListsRatedUsersHighestFirst() {
        put("hall_of_fame/total_rating/a", "name", "ann", "rating", 1500);
        put("hall_of_fame/total_rating/b", "name", "bob", "rating", 2100);
        put("hall_of_fame/total_rating/c", "name", "cy", "rating", 900);

        HallOfFameScreen screen = openHallOfFame("board");

        // Names come back capitalised and ratings grouped by thousands, so 2100 shows as "Rating:
        // 2,100"; the order is highest rating first.
        assertEquals(Arrays.asList("Bob", "Ann", "Cy"), texts(screen, R.id.name));
        assertEquals(Arrays.asList("Rating: 2,100", "Rating: 1,500", "Rating: 900"), texts(screen, R.id.info));
    }

    @Test
    public void historyShowsTheMonthsDaysInTimeOrderAndTheButtonsFollowTheRecordedRange() {
        // Days on record are marked under daily_challenge/2024/MM/DD, while each day's entries
        // live under hall_of_fame/daily_challenge; the prev and next checks below follow the
        // marked days.
        root.child("daily_challenge/2024/01/31").setValue(1);
        root.child("daily_challenge/2024/02/01").setValue(1);
        root.child("daily_challenge/2024/02/02").setValue(1);
        put("hall_of_fame/daily_challenge/2024/02/01/a", "name", "ann", "time", 65000);
        put("hall_of_fame/daily_challenge/2024/02/01/b", "name", "bob", "time", 42000);
        put("hall_of_fame/daily_challenge/2024/02/02/c", "name", "cy", "time", 30000);

        HallOfFameScreen screen = openHallOfFame("history");
        screen.findViewById(R.id.totalButton).performClick();

        // the last recorded day first; each day's entries by time
        assertEquals(Arrays.asList("Cy", "Bob"), texts(screen, R.id.name0));
        assertEquals("Ann", texts(screen, R.id.name1).get(1));
        // Times are milliseconds shown as mm:ss, so 30000 becomes 00:30 and 42000 becomes 00:42.
        assertEquals(Arrays.asList("00:30", "00:42"), texts(screen, R.id.col0));
        assertEquals(View.VISIBLE, screen.prevButton.getVisibility());
        // 02/02 is the latest marked day, so there is nothing later and next is hidden.
        assertEquals(View.INVISIBLE, screen.nextButton.getVisibility());

        screen.prevButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // January holds only its last day, the first on record
        assertEquals(1, texts(screen, R.id.header).size());
        // January's only marked day, 01/31, is the earliest on record, so prev hides and next
        // comes back.
        assertEquals(View.INVISIBLE, screen.prevButton.getVisibility());
        assertEquals(View.VISIBLE, screen.nextButton.getVisibility());
    }

    @Test
    public void aRatingAboveTheBoardsLowestEntryTakesItsPlace() {
        put("hall_of_fame/total_rating/a", "name", "ann", "rating", 1500);
        put("hall_of_fame/total_rating/c", "name", "cy", "rating", 900);
        // min_total_rating holds the board's lowest rating, 900 here, the value a new rating has
        // to beat.
        root.child("hall_of_fame/min_total_rating").setValue(900);

        // 800 is below 900, so this player is not added and cy keeps its entry and rating.
        home("low", 800);
        assertNull(read("hall_of_fame/total_rating/low"));
        assertEquals(900L, read("hall_of_fame/total_rating/c/rating"));

        // 1000 beats the lowest entry, 900. The player's entry is written under the chat name
        // "dee", cy's lowest entry is removed and ann's stays; read returns numbers as Long, hence
        // 1000L.
        home("me", 1000);
        Map<String, Object> mine = new HashMap<>();
        mine.put("name", "dee");
        mine.put("rating", 1000L);
        assertEquals(mine, read("hall_of_fame/total_rating/me"));
        assertNull(read("hall_of_fame/total_rating/c"));
        assertEquals(1500L, read("hall_of_fame/total_rating/a/rating"));
    }
}
