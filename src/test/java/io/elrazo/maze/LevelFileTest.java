/*
 * Writes one level file into the app's files directory before each test. It then checks that
 * LevelLayout and LevelReader, both given the suffix "a", read the same header and wall grids, and
 * that LevelReader also reads the trailing mode lines.
 */
package io.elrazo.maze;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelFileTest {
    private Context context;

    @Before
    public void writeLevel() throws IOException {
        context = RuntimeEnvironment.getApplication();
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "current_level_a"))) {
            // Lines in order: 3 columns, 3 rows, start 0,0, end 2,2, gap 8, a blank line, three
            // rows of two vertical-wall entries, a blank line, two rows of three horizontal-wall
            // entries, a blank line, then 5, 40, 90, 0.5 and "1,0 2,1".
            writer.write("3\n3\n0,0\n2,2\n8\n\n0,1\n1,0\n0,1\n\n0,1,0\n0,0,0\n\n5\n40\n90\n0.5\n1,0 2,1\n");
        }
    }

    @Test
    public void layoutReadsHeaderAndWalls() {
        LevelLayout layout = new LevelLayout(context, "a");
        assertEquals(3, layout.getColumnCount());
        assertEquals(3, layout.getRowCount());
        assertEquals(0, layout.getStartX());
        assertEquals(0, layout.getStartY());
        assertEquals(2, layout.getEndX());
        assertEquals(2, layout.getEndY());
        assertEquals(8, layout.getGap());
        assertArrayEquals(new int[][] {{0, 1}, {1, 0}, {0, 1}}, layout.getVerticalWalls());
        assertArrayEquals(new int[][] {{0, 1, 0}, {0, 0, 0}}, layout.getHorizontalWalls());
    }

    @Test
    public void readerReadsWallsAndModeLines() {
        LevelReader reader = new LevelReader(context, "a");
        assertEquals(3, reader.getColumns());
        assertEquals(2, reader.getEndX());
        assertArrayEquals(new int[][] {{0, 1}, {1, 0}, {0, 1}}, reader.getVerticalWalls());
        assertArrayEquals(new int[][] {{0, 1, 0}, {0, 0, 0}}, reader.getHorizontalWalls());
        assertEquals(5, reader.getMode());
        assertEquals(40, reader.getStepLimit());
        assertEquals(90, reader.getTimeLimit());
        // The last two lines come back as raw strings, so "1,0 2,1" keeps its space.
        assertEquals("0.5", reader.getPrimaryRaw());
        assertEquals("1,0 2,1", reader.getSecondaryRaw());
    }
}
