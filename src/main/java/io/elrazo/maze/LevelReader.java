/*
 * Parses the same header, wall blocks and screen sizing as LevelLayout, then a mode block that
 * supplies raw string payloads and, for mode 10, a second wall set. Everything is read in the
 * constructor. The getters only return or parse the stored strings, so a payload's format is
 * checked when its getter is called, not when the file is read. Several getters return the same
 * field unchanged under different names.
 */
package io.elrazo.maze;

import io.elrazo.R;
import android.content.Context;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

// Parses a level file (stored in app internal storage as current_level_<levelId>)
// into maze walls, endpoints, grid dimensions, and a game-mode block (mode, step limit, time limit, plus
// mode-specific payload fields). Computes layout sizes from the screen dimensions.
public class LevelReader {
    /**
     * Holds the first line after the limits; null for modes that read no payload.
     */
    private String primaryData;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int rowCount;
    private int columnCount;
    private int totalWidth;
    private int totalHeight;
    private int gridWidth;
    private int gridHeight;
    private int cellSize;
    private int gap;
    private boolean portrait;
    private int mode;
    private int stepLimit;
    private int timeLimit;
    private int[][] verticalWalls;
    private int[][] horizontalWalls;
    /**
     * Same shapes as the main wall arrays; left null except in mode 10.
     */
    private int[][] secondaryVerticalWalls;
    private int[][] secondaryHorizontalWalls;
    /**
     * Holds the second payload line, read for modes 2, 5, 6, 7, 8 and 9.
     */
    private String secondaryData;
    /**
     * Holds the third payload line, read only for mode 6.
     */
    private String tertiaryData;

    public LevelReader(Context ctx, String levelId) {
        // Reads current_level_<levelId> from getFilesDir, parses wall matrices and game-mode block.
        // For modes 2,3,5,6,7,8,9,10 parses mode-specific fields; mode 10 folds in a second vertical+horizontal wall block.
        // The reader is closed on every path once it was opened.
        File file = new File(ctx.getFilesDir(),"current_level_" + String.valueOf(levelId));
        // Declared outside the try so the finally block can close it; it stays null if opening the
        // file fails.
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            this.columnCount = Integer.parseInt(br.readLine());
            this.rowCount = Integer.parseInt(br.readLine());
            String start = br.readLine();
            String[] split = start.split(",");
            this.startX = Integer.parseInt(split[0]);
            this.startY = Integer.parseInt(split[1]);
            String end = br.readLine();
            split = end.split(",");
            this.endX = Integer.parseInt(split[0]);
            this.endY = Integer.parseInt(split[1]);
            this.gap = Integer.parseInt(br.readLine());
            this.verticalWalls = new int[columnCount][rowCount - 1];
            this.horizontalWalls = new int[columnCount - 1][rowCount];
            br.readLine();
            String line;
            for (int i = 0; i < columnCount; i++) {
                line = br.readLine();
                String[] parts = line.split(",");
                for (int j = 0; j < rowCount - 1; j++) {
                    this.verticalWalls[i][j] = Integer.parseInt(parts[j]);
                }
            }
            br.readLine();
            for (int i = 0; i < columnCount - 1; i++) {
                line = br.readLine();
                String[] parts = line.split(",");
                for (int j = 0; j < rowCount; j++) {
                    this.horizontalWalls[i][j] = Integer.parseInt(parts[j]);
                }
            }
            // Skips the separator line, then reads mode, step limit and time limit, one integer
            // per line.
            br.readLine();
            this.mode = Integer.parseInt(br.readLine());
            this.stepLimit = Integer.parseInt(br.readLine());
            this.timeLimit = Integer.parseInt(br.readLine());
            // Modes 2, 5, 7, 8 and 9 read two payload lines, mode 3 reads one and mode 6 reads
            // three; any other value except 10 reads nothing more, and the payload fields stay
            // null.
            if (mode == 2) {
                this.primaryData = br.readLine();
                this.secondaryData = br.readLine();
            }
            else if (mode == 3) {
                this.primaryData = br.readLine();
            }
            else if (mode == 5) {
                this.primaryData = br.readLine();
                this.secondaryData = br.readLine();
            }
            else if (mode == 6) {
                this.primaryData = br.readLine();
                this.secondaryData = br.readLine();
                this.tertiaryData = br.readLine();
            }
            else if (mode == 7) {
                this.primaryData = br.readLine();
                this.secondaryData = br.readLine();
            }
            else if (mode == 8) {
                this.primaryData = br.readLine();
                this.secondaryData = br.readLine();
            }
            else if (mode == 9) {
                this.primaryData = br.readLine();
                this.secondaryData = br.readLine();
            }
            else if (mode == 10) {
                // Mode 10 has a single payload line followed by a second wall block in the main
                // block's format, each wall block preceded by a skipped separator line.
                this.primaryData = br.readLine();
                this.secondaryVerticalWalls = new int[columnCount][rowCount - 1];
                this.secondaryHorizontalWalls = new int[columnCount - 1][rowCount];
                br.readLine();
                for (int i = 0; i < columnCount; i++) {
                    line = br.readLine();
                    String[] parts = line.split(",");
                    for (int j = 0; j < rowCount - 1; j++) {
                        this.secondaryVerticalWalls[i][j] = Integer.parseInt(parts[j]);
                    }
                }
                br.readLine();
                for (int i = 0; i < columnCount - 1; i++) {
                    line = br.readLine();
                    String[] parts = line.split(",");
                    for (int j = 0; j < rowCount; j++) {
                        this.secondaryHorizontalWalls[i][j] = Integer.parseInt(parts[j]);
                    }
                }
            }
        }
        catch (IOException e) {
            // A missing file is caught here and leaves rowCount 0, so the cell-size division below
            // throws ArithmeticException. A truncated file yields null lines, and these fail
            // parsing with unchecked exceptions that are not caught.
            e.printStackTrace();
        }
        finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Landscape example: height 1000 after subtracting the tab_height and content_padding
        // dimensions, with 12 columns and gap 4, gives (1000 - 52) / 12 = 79.
        if (screenWidth <= screenHeight) {
            //portrait mode
            portrait = true;
            this.totalWidth = screenWidth;
            this.cellSize = (this.totalWidth - (this.rowCount + 1) * this.gap) / this.rowCount;
            this.totalHeight = this.columnCount * this.cellSize + (this.columnCount + 1) * this.gap;
        } else {
            //landscape mode
            this.totalHeight = screenHeight - ctx.getResources().getDimensionPixelSize(R.dimen.tab_height) - ctx.getResources().getDimensionPixelSize(R.dimen.content_padding);
            this.cellSize = (this.totalHeight - (this.columnCount + 1) * this.gap) / this.columnCount;
            this.totalWidth = this.rowCount * this.cellSize + (this.rowCount + 1) * this.gap;
        }
        // Both grid sizes use the truncated cellSize, so they can differ from totalWidth and
        // totalHeight by the division remainder.
        this.gridWidth = this.rowCount * (this.cellSize + this.gap) + this.gap;
        this.gridHeight = this.columnCount * (this.cellSize + this.gap) + this.gap;
    }

    // Secondary payload accessors; which of them apply depends on the mode.
    public String getSecondaryContent() {
        // Returns the raw second payload line; getSecondaryRaw and getSecondaryLabel return the
        // same value.
        return secondaryData;
    }

    public String getSecondaryRaw() {
        return secondaryData;
    }

    public String getSecondaryLabel() {
        return secondaryData;
    }

    /**
     * Splits on single spaces; a null payload throws NullPointerException.
     */
    public String[] getSecondaryWords() {
        return secondaryData.split(" ");
    }

    /**
     * Throws NumberFormatException on a non-integer or null payload.
     */
    public int getSecondaryInt() {
        return Integer.parseInt(secondaryData);
    }

    /**
     * Needs at least three comma-separated values. The array is sized by the value count, so
     * extras leave trailing zeros: "4,7,9,2" gives {4,7,9,0}. Fewer than three values throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] getSecondaryTriple() {
        String[] split = secondaryData.split(",");
        int[] result = new int[split.length];
        result[0] = Integer.parseInt(split[0]);
        result[1] = Integer.parseInt(split[1]);
        result[2] = Integer.parseInt(split[2]);
        return result;
    }

    // Tertiary accessor.
    public int getTertiaryInt() {
        // Mode 6 is the only mode that reads this line, so in other modes parseInt gets null and
        // throws NumberFormatException.
        return Integer.parseInt(tertiaryData);
    }

    // Primary payload accessors; which of them apply depends on the mode.
    public String getPrimaryContent() {
        // This and the four String getters after it all return the first payload line unchanged.
        return primaryData;
    }

    public String getPrimaryRaw() {
        return primaryData;
    }

    public String getPrimaryLabel() {
        return primaryData;
    }

    public String getPrimaryTitle() {
        return primaryData;
    }

    public String getPrimaryText() {
        return primaryData;
    }

    /**
     * Parses every comma-separated value, so "3,1,4" gives {3,1,4}; String.split drops trailing
     * empty fields, so "3,1," gives {3,1}.
     */
    public int[] getPrimaryValues() {
        String[] split = primaryData.split(",");
        int[] result = new int[split.length];
        int i = 0;
        for (String p : split) {
            result[i] = Integer.parseInt(p);
            i++;
        }
        return result;
    }

    public int getPrimaryInt() {
        return Integer.parseInt(primaryData);
    }

    /**
     * Same rules as getSecondaryTriple, applied to the first payload line.
     */
    public int[] getPrimaryTriple() {
        String[] split = primaryData.split(",");
        int[] result = new int[split.length];
        result[0] = Integer.parseInt(split[0]);
        result[1] = Integer.parseInt(split[1]);
        result[2] = Integer.parseInt(split[2]);
        return result;
    }

    // Second wall set; populated only for mode 10.
    public int[][] getSecondaryVerticalWalls() {
        return secondaryVerticalWalls;
    }
    public int[][] getSecondaryHorizontalWalls() {
        return secondaryHorizontalWalls;
    }

    // Maze renders as cells of cellSize separated by gap walls plus border on all sides.
    public int getCellPitch() {
        // Distance from one cell's start to the next, for example 99 + 8 = 107; gridWidth equals
        // rows times this value plus one gap.
        return this.cellSize + this.gap;
    }
    int[][] getVerticalWalls() {
        return verticalWalls;
    }
    int[][] getHorizontalWalls() {
        return horizontalWalls;
    }
    int getGap() {
        return gap;
    }
    public int getEndX() {
        return endX;
    }
    public int getEndY() {
        return endY;
    }
    public int getRows() {
        return rowCount;
    }
    public int getColumns() {
        return columnCount;
    }
    public int getTotalWidth() {
        return totalWidth;
    }
    public int getTotalHeight() {
        return totalHeight;
    }
    int getGridWidth() {
        return gridWidth;
    }
    int getGridHeight() {
        return gridHeight;
    }
    int getCellSize() {
        return cellSize;
    }
    int getStartX() {
        return startX;
    }
    int getStartY() {
        return startY;
    }
    boolean isPortrait() {
        return portrait;
    }
    public int getMode() {
        return mode;
    }
    public int getStepLimit() {
        return stepLimit;
    }
    public int getTimeLimit() {
        return timeLimit;
    }
}
