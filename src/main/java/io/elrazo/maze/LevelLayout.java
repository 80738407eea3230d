/*
 * Loads one level file's grid size, endpoints, gap and wall matrices, then sizes the maze for the
 * current screen. All the work happens in the constructor, and package-private getters read back
 * the results. A new instance is therefore needed for each level or screen size.
 */
package io.elrazo.maze;

import io.elrazo.R;
import android.content.Context;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class LevelLayout {
    private int[][] verticalWalls;
    private int[][] horizontalWalls;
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

    public LevelLayout(Context ctx, String levelId) {
        // Parses current_level_<levelId> in app internal storage; layout: columnCount on first line;
        // rowCount on second; start x,y on third; end x,y on fourth; gap on fifth; vertical walls and horizontal walls follow.
        // Try-with-resources closes the stream on block exit.
        File file = new File(ctx.getFilesDir(),"current_level_" + String.valueOf(levelId));
        int heightReduction;
        // A missing file or read error is caught and printed, and the fields keep their defaults;
        // rowCount 0 then makes the cell-size division throw ArithmeticException. Malformed
        // numbers throw NumberFormatException out of the constructor.
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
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
            // Vertical walls take one line per column with rowCount - 1 comma-separated values;
            // horizontal walls take columnCount - 1 lines of rowCount values.
            this.verticalWalls = new int[columnCount][rowCount - 1];
            this.horizontalWalls = new int[columnCount - 1][rowCount];
            // Skips the separator line that comes before each wall block.
            br.readLine();
            for (int i = 0; i < columnCount; i++) {
                String line = br.readLine();
                String[] parts = line.split(",");
                for (int j = 0; j < rowCount - 1; j++) {
                    this.verticalWalls[i][j] = Integer.parseInt(parts[j]);
                }
            }
            br.readLine();
            for (int i = 0; i < columnCount - 1; i++) {
                String line = br.readLine();
                String[] parts = line.split(",");
                for (int j = 0; j < rowCount; j++) {
                    this.horizontalWalls[i][j] = Integer.parseInt(parts[j]);
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Square or taller screens fit rowCount cells across the width; wider screens fit
        // columnCount cells into the height left after the tab and padding dimensions.
        if (screenWidth <= screenHeight) {
            portrait = true;
            this.totalWidth = screenWidth;
            // Example: width 1080, rowCount 10 and gap 8 give (1080 - 88) / 10 = 99; with 15
            // columns, totalHeight is 15*99 + 16*8 = 1613.
            this.cellSize = (this.totalWidth - (this.rowCount + 1) * this.gap) / this.rowCount;
            this.totalHeight = this.columnCount * this.cellSize + (this.columnCount + 1) * this.gap;
        } else {
            heightReduction = ctx.getResources().getDimensionPixelSize(R.dimen.tab_height);
            int navBar = ctx.getResources().getDimensionPixelSize(R.dimen.content_padding);
            this.totalHeight = screenHeight - heightReduction - navBar;
            this.cellSize = (this.totalHeight - (this.columnCount + 1) * this.gap) / this.columnCount;
            this.totalWidth = this.rowCount * this.cellSize + (this.rowCount + 1) * this.gap;
        }
        // Recomputed from the truncated cell size, so it can fall short of totalWidth: in the
        // example, 10*107 + 8 = 1078 against 1080.
        this.gridWidth = this.rowCount * (this.cellSize + this.gap) + this.gap;
        this.gridHeight = this.columnCount * (this.cellSize + this.gap) + this.gap;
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
    int getEndX() {
        return endX;
    }
    int getEndY() {
        return endY;
    }
    int getRowCount() {
        return rowCount;
    }
    int getColumnCount() {
        return columnCount;
    }
    int getTotalWidth() {
        return totalWidth;
    }
    int getTotalHeight() {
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

}
