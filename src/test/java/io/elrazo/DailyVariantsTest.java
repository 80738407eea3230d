/*
 * Checks one maze variant per test. Play writes a small level text into the app's files directory
 * as current_level_a, starts DailyChallengeScreen on it with a fixed level and UTC zone, and
 * presses the start dialog's button. Moves are then called directly on the screen, and the column,
 * waypoint marks, scale factor or gameActive flag are read back.
 */
package io.elrazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;

import io.elrazo.maze.LevelReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The rules of the daily challenge's maze variants, each on a tiny level (one row unless said). */
@RunWith(RobolectricTestRunner.class)
public class DailyVariantsTest {
    private DailyChallengeScreen screen;

    @Before
    public void guest() {
        TestServer.start();
        System.setProperty("elrazo.uid", "variants");
        FirebaseAuth.getInstance().signInAnonymously();
    }

    /** Starts the screen on the level file and presses the start dialog's button. */
    private void play(String level) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "current_level_a");
        Files.write(file.toPath(), level.getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyChallengeScreen.class);
        intent.putExtra("userCharacter", 100);
        intent.putExtra("dailyChallengeLevel", 20240101);
        intent.putExtra("currentDailyChallengeTimeZone", "UTC");
        screen = Robolectric.buildActivity(DailyChallengeScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The start dialog is dismissed here so each test begins with the game running.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs one move and idles the main looper so its effects show before the next assertion.
     */
    private void move(Runnable move) {
        move.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reversedControlsMoveTheOtherWay() throws Exception {
        play("1\n3\n1,0\n2,0\n8\n\n0,0\n\n\n1\n0\n0\n");
        // Starting at column 1, a right move ends at column 0.
        move(screen::moveRight);
        assertEquals(0, screen.mazeView.getCurCol());
    }

    @Test
    public void invertedWallsAreThePassages() throws Exception {
        play("1\n3\n0,0\n2,0\n8\n\n1,0\n\n\n4\n0\n0\n");
        move(screen::moveRight);
        // The first right move passes into column 1, and the second is blocked and stays at 1.
        assertEquals(1, screen.mazeView.getCurCol());
        move(screen::moveRight);
        assertEquals(1, screen.mazeView.getCurCol());
    }

    @Test
    public void cellsToCollectLockTheExitUntilCollected() throws Exception {
        play("1\n3\n1,0\n2,0\n8\n\n0,0\n\n\n5\n0\n0\n0.5\n0,0\n");
        move(screen::moveRight);
        assertEquals(1, screen.mazeView.getCurCol());
        // Going left to column 0 and then right twice reaches column 2 and stops the game, whereas
        // the first right move alone only reached column 1.
        move(screen::moveLeft);
        move(screen::moveRight);
        move(screen::moveRight);
        assertEquals(2, screen.mazeView.getCurCol());
        assertFalse(screen.gameActive);
    }

    @Test
    public void piecesPushedTogetherWinWhenAllAreOnTheirTargets() throws Exception {
        // two rows: piece 1 from (0,0) to (2,0), piece 2 from (0,1) to (2,1)
        play("2\n3\n0,0\n2,0\n8\n\n0,0\n0,0\n\n0,0,0\n\n9\n0\n0\n0,1#2,1\n#FF0000 #00FF00\n");
        move(screen::moveRight);
        // After one push waypointMarks[1][0] is 1 while the game continues; the second push ends
        // it.
        assertEquals(1, screen.mazeState.waypointMarks[1][0]);
        assertTrue(screen.gameActive);
        move(screen::moveRight);
        assertFalse(screen.gameActive);
    }

    @Test
    public void zoomFitsTheGivenNumberOfCellsAcrossTheMaze() throws Exception {
        // zoom to 2 cells across, after 1 s
        play("1\n3\n0,0\n2,0\n8\n\n0,0\n\n\n8\n0\n0\n2\n1\n");
        // The reader is opened on suffix "a", matching the file that play wrote. Scale times 2
        // cells times cell pitch must equal the total width within one unit.
        LevelReader reader = new LevelReader(screen, "a");
        assertEquals(reader.getTotalWidth(), screen.mazeState.scaleFactor * 2 * reader.getCellPitch(), 1);
    }

    @Test
    public void wallsAlternateAtTheInterval() throws Exception {
        // a wall between the two cells in the first set, none in the second; switch every 2 s
        play("1\n2\n0,0\n1,0\n8\n\n1\n\n\n10\n0\n0\n2\n\n0\n\n");
        move(screen::moveRight);
        assertEquals(0, screen.mazeView.getCurCol());
        // 2.1 s passes the 2 s switch, so the wall is gone and the second right move reaches
        // column 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        move(screen::moveRight);
        assertEquals(1, screen.mazeView.getCurCol());
    }
}
