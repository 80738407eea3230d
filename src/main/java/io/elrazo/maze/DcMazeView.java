package io.elrazo.maze;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import io.elrazo.helpers.TileRenderer;

import java.io.IOException;
import java.io.InputStream;

// Maze View drawing the character (or all players in mode 9) on top of the maze
public class DcMazeView extends View {

    private Context context;
    private boolean portrait;
    private int curCol = -1;
    private int curRow = -1;
    private Bitmap headBitmap;
    private int headSize;
    private Paint headPaint;
    private int offsetX;
    private int offsetY;
    private int padding;
    private int cellSize;
    private int viewWidth;
    private int viewHeight;
    private int rows;
    private int cols;
    private int[][] vertWalls;
    private int[][] horizWalls;
    private int goalCol;
    private int goalRow;
    private int gameMode;

    // in mode 5 the goal can't be entered while this is set
    private boolean hintEnabled = true;

    // camera variables
    private float scale = 1.0f;
    private int focusCol = -1;
    private int focusRow = -1;
    private int translateX;
    private int translateY;
    private int pixelX;
    private int pixelY;

    // data for mode 9
    private int[][] currentState = null;
    private int[][] solution;
    private Paint[] playerPaints;
    private int playerCount;

    // data for mode 10
    private int[][] altVerticalWalls;
    private int[][] altHorizontalWalls;
    private boolean usePrimary = true;

    // drawing rect for mode 8 and start values from the layout
    private Rect clipRect;
    private int startCol;
    private int startRow;

    public DcMazeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // load settings from a level layout into the DcMazeView
    public void load(LevelReader layout, int headTile) {

        // basic settings
        portrait = layout.isPortrait();
        viewWidth = layout.getTotalWidth();
        viewHeight = layout.getTotalHeight();
        int gridWidth = layout.getGridWidth();
        int gridHeight = layout.getGridHeight();
        cellSize = layout.getCellSize();

        // game area settings
        offsetX = (viewWidth - gridWidth) / 2;
        // Both offsets centre the grid in the view. For example, a view width of 1000 and a grid
        // width of 900 give 50.
        offsetY = (viewHeight - gridHeight) / 2;
        rows = layout.getColumns();
        cols = layout.getRows();
        vertWalls = layout.getVerticalWalls();
        horizWalls = layout.getHorizontalWalls();

        // start cell
        startCol = layout.getStartX();
        startRow = layout.getStartY();

        // goal
        goalCol = layout.getEndX();
        goalRow = layout.getEndY();
        padding = layout.getGap();

        // get game mode
        gameMode = layout.getMode();

        // scale view to match measured layout size
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        // The view must sit in a ConstraintLayout and already have layout params, otherwise the
        // cast or the assignment fails.
        params.width = viewWidth;
        params.height = viewHeight;
        setLayoutParams(params);

        // tile renderer to set up tiles
        TileRenderer tileRenderer = new TileRenderer(context);

        // set up character bitmap
        headSize = tileRenderer.scaleDimension(cellSize);
        // Mode 8 loads an unscaled asset head and scales it at draw time with a filtering paint.
        // Other modes get a head pre-scaled to headSize.
        if (gameMode == 8) {
            headBitmap = loadHeadBitmap(headTile);
            headPaint = createHeadPaint();
        } else {
            headBitmap = tileRenderer.loadHeadBitmap(headTile, headSize);
            headPaint = tileRenderer.createPaint();
        }

        // set up clip rect only if needed for drawing
        if (gameMode == 8) {
            // This is allocated once and reused in onDraw. It stays null outside mode 8, where it
            // is never read.
            clipRect = new Rect();
        }
    }

    // used to toggle between primary and alternate walls in mode 10
    public void setUsePrimary(boolean usePrimary) {
        this.usePrimary = usePrimary;
    }

    // set alternate walls for mode 10
    public void setAltWalls(int[][] vert, int[][] horiz) {
        altVerticalWalls = vert;
        altHorizontalWalls = horiz;
    }

    // choose primary or alternate walls from the parity of seconds / interval
    public void updateWallSet(int seconds, int interval) {
        // Parsed as (seconds / interval) % 2. For example, with interval 3, seconds 7 gives 2 and
        // the primary walls, while 9 gives 3 and the alternate walls. An interval of 0 throws
        // ArithmeticException.
        if (seconds / interval % 2 == 0) {
            usePrimary = true;
        } else {
            usePrimary = false;
        }
    }

    // set up parameters for mode 9
    public void setupRace(int[][] state, int[][] solution, Paint[] paints) {
        currentState = state;
        this.solution = solution;
        playerPaints = paints;
        playerCount = state.length;
    }

    // method to update mode 9 positions
    public boolean updatePositions(int[][] positions) {

        // Positions are stored and redrawn before the victory check, so the view updates even when
        // the race is not over. positions needs at least playerCount rows.
        currentState = positions;
        invalidate();

        // check if victory state is met
        for (int i = 0; i < playerCount; i++)
            if (currentState[i][0] != solution[i][0] || currentState[i][1] != solution[i][1])
                return false;

        // This is reached only when every player matches its solution cell, and immediately when
        // playerCount is 0.
        return true;
    }

    // set camera zoom
    public void setScale(float percentage) {
        scale = percentage;
    }

    // set pre-calculated camera parameters
    public void setCamera(int x, int y, int col, int row) {
        translateX = x;
        translateY = y;
        focusCol = col;
        focusRow = row;
    }

    // load a character head from the assets, falling back to a default head
    private Bitmap loadHeadBitmap(int image) {

        AssetManager am = context.getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        int index;

        try {
            is = am.open("characters/heads/" + image);
        } catch (IOException e) {
            // Fallback when the requested asset is absent: for example image 173 gives 173 % 50 +
            // 100 = 123. Java keeps the sign of the remainder, so -7 gives 93.
            index = image % 50 + 100;
            try {
                is = am.open("characters/heads/" + index);
            } catch (IOException e2) {}
        }

        if (is != null) {
            bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {}
        }

        // Null when neither asset could be opened. isHeadMissing reports this to callers.
        return bitmap;
    }

    // mode 8 camera method
    public void updateCamera(int col, int row) {
        // The camera is only moved while zoomed and while a position is set. At scale 1 the whole
        // grid is visible.
        if (scale != 1 && col != -1) {
            // A focus of -1 means the camera was never placed, so the first call centres on both
            // axes before the margin checks.
            if (focusCol == -1) {
                centerCamera(col, row);
            }
            // This is the centre of the cell in unscaled canvas units: padding, offset, one pitch
            // (padding + cellSize) per column, then half a cell. onDraw reuses it when zoomed, so
            // it only matches curCol after this method has run.
            pixelX = padding + offsetX + col * (padding + cellSize) + cellSize / 2;
            pixelY = padding + offsetY + row * (padding + cellSize) + cellSize / 2;
            // Only the first failing test is acted on, so a cell outside both the horizontal and
            // vertical margins is recentred on one axis per call. The margin is half a cell pitch,
            // and the visible extent in unscaled units is viewWidth / scale. For example, 1000 / 2
            // gives 500.
            if (pixelX + translateX < (padding + cellSize) / 2) {
                centerCamera(col, -1);
            } else if (pixelX + translateX > (viewWidth / scale) - (padding + cellSize) / 2) {
                centerCamera(col, -1);
            } else if (pixelY + translateY < (padding + cellSize) / 2) {
                centerCamera(-1, row);
            } else if (pixelY + translateY > (viewHeight / scale) - (padding + cellSize) / 2) {
                centerCamera(-1, row);
            }
        }
    }

    // set new camera positions
    private void centerCamera(int col, int row) {
        if (col != -1) {
            focusCol = col;
            // This targets the same cell centre that pixelX computes, placed at half the visible
            // width. For example, with offsetX 10, padding 4, cellSize 40, col 3 and 500 visible
            // units: -(10 + 132 + 4 + 20) + 250 = 84, so pixelX 166 + 84 lands on 250.
            translateX = (int) (-(offsetX + (padding + cellSize) * focusCol + padding + cellSize / 2) + ((viewWidth / scale) / 2));
        }
        if (row != -1) {
            focusRow = row;
            translateY = (int) (-(offsetY + (padding + cellSize) * focusRow + padding + cellSize / 2) + ((viewHeight / scale) / 2));
        }
        invalidate();
    }

    // paint with smoothing for the asset head bitmap
    private Paint createHeadPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        return paint;
    }

    // return whether up movement is free from the given cell
    public boolean canMoveUpFrom(int col, int row) {
        // horizWalls[r][c] is the wall below cell (c, r), and vertWalls[r][c] is the wall to its
        // right, with non-zero meaning a wall. The edge test short-circuits first, so index -1 is
        // never read.
        return row != 0 && horizWalls[row - 1][col] == 0;
    }

    // return whether down movement is free from the given cell
    public boolean canMoveDownFrom(int col, int row) {
        return row != rows - 1 && horizWalls[row][col] == 0;
    }

    // return whether left movement is free from the given cell
    public boolean canMoveLeftFrom(int col, int row) {
        return col != 0 && vertWalls[row][col - 1] == 0;
    }

    // return whether right movement is free from the given cell
    public boolean canMoveRightFrom(int col, int row) {
        return col != cols - 1 && vertWalls[row][col] == 0;
    }

    // wall return methods (game mode specific)
    public boolean canMoveUp() {
        // Dispatches on gameMode. Every other mode uses the plain wall rule. curCol and curRow
        // must already be set by moveTo.
        return gameMode == 4 ? canMoveUpInverted() :
                (gameMode == 5 ? canMoveUpGoalLocked() :
                        (gameMode == 10 ? canMoveUpAlt() :
                                curRow != 0 && horizWalls[curRow - 1][curCol] == 0));
    }
    public boolean canMoveDown() {
        return gameMode == 4 ? canMoveDownInverted() :
                (gameMode == 5 ? canMoveDownGoalLocked() :
                        (gameMode == 10 ? canMoveDownAlt() :
                                curRow != rows - 1 && horizWalls[curRow][curCol] == 0));
    }
    public boolean canMoveLeft() {
        return gameMode == 4 ? canMoveLeftInverted() :
                (gameMode == 5 ? canMoveLeftGoalLocked() :
                        (gameMode == 10 ? canMoveLeftAlt() :
                                curCol != 0 && vertWalls[curRow][curCol - 1] == 0));
    }
    public boolean canMoveRight() {
        return gameMode == 4 ? canMoveRightInverted() :
                (gameMode == 5 ? canMoveRightGoalLocked() :
                        (gameMode == 10 ? canMoveRightAlt() :
                                curCol != cols - 1 && vertWalls[curRow][curCol] == 0));
    }
    // mode 4: movement is only allowed where a wall is set
    private boolean canMoveUpInverted() {
        // Inverted rule: a move is allowed only across a non-zero wall entry. The edge test still
        // runs first.
        return curRow != 0 && horizWalls[curRow - 1][curCol] != 0;
    }
    private boolean canMoveDownInverted() {
        return curRow != rows - 1 && horizWalls[curRow][curCol] != 0;
    }
    private boolean canMoveLeftInverted() {
        return curCol != 0 && vertWalls[curRow][curCol - 1] != 0;
    }
    private boolean canMoveRightInverted() {
        return curCol != cols - 1 && vertWalls[curRow][curCol] != 0;
    }
    // mode 5: the goal can't be entered while hintEnabled is set
    private boolean canMoveUpGoalLocked() {
        // Plain wall rules, plus stepping into the goal cell is refused until disableHint clears
        // hintEnabled. Other cells are unaffected.
        return curRow != 0 && horizWalls[curRow - 1][curCol] == 0 && (curCol != goalCol || curRow - 1 != goalRow || !hintEnabled);
    }
    private boolean canMoveDownGoalLocked() {
        return curRow != rows - 1 && horizWalls[curRow][curCol] == 0 && (curCol != goalCol || curRow + 1 != goalRow || !hintEnabled);
    }
    private boolean canMoveLeftGoalLocked() {
        return curCol != 0 && vertWalls[curRow][curCol - 1] == 0 && (curCol - 1 != goalCol || curRow != goalRow || !hintEnabled);
    }
    private boolean canMoveRightGoalLocked() {
        return curCol != cols - 1 && vertWalls[curRow][curCol] == 0 && (curCol + 1 != goalCol || curRow != goalRow || !hintEnabled);
    }
    // mode 10: use the primary or the alternate walls
    public boolean canMoveUpAlt() {
        // The alternate arrays must be set through setAltWalls before usePrimary becomes false.
        return usePrimary ? curRow != 0 && horizWalls[curRow - 1][curCol] == 0 : curRow != 0 && altHorizontalWalls[curRow - 1][curCol] == 0;
    }
    public boolean canMoveDownAlt() {
        return usePrimary ? curRow != rows - 1 && horizWalls[curRow][curCol] == 0 : curRow != rows - 1 && altHorizontalWalls[curRow][curCol] == 0;
    }
    public boolean canMoveLeftAlt() {
        return usePrimary ? curCol != 0 && vertWalls[curRow][curCol - 1] == 0 : curCol != 0 && altVerticalWalls[curRow][curCol - 1] == 0;
    }
    public boolean canMoveRightAlt() {
        return usePrimary ? curCol != cols - 1 && vertWalls[curRow][curCol] == 0 : curCol != cols - 1 && altVerticalWalls[curRow][curCol] == 0;
    }

    // method to update current character position
    public boolean moveTo(int col, int row) {
        curCol = col;
        curRow = row;
        // The camera is updated before invalidate so the redraw uses the new translation.
        if (gameMode == 8) { // camera follows the character in mode 8
            updateCamera(curCol, curRow);
        }
        invalidate();
        return (curCol == goalCol && curRow == goalRow);
    }

    // handle rendering of the game view
    @Override
    protected void onDraw(Canvas canvas) {

        int x, y;
        if (gameMode == 9) { // for mode 9

            // A first player column of -1 means the race positions are not placed yet. Nothing is
            // drawn until then.
            if (currentState != null && currentState[0][0] != -1) {
                // draw all player positions
                for (int i = 0; i < playerCount; i++) {
                    x = offsetX + padding + currentState[i][0] * (padding + cellSize);
                    y = offsetY + padding + currentState[i][1] * (padding + cellSize);
                    canvas.drawBitmap(headBitmap, x + (cellSize - headSize) / 2,
                            y + (cellSize - headSize) / 2, headPaint);
                    // The player's colour marker sits over the head, a third of the way down, with
                    // a radius of a quarter cell. playerPaints needs at least playerCount entries.
                    canvas.drawCircle(x + cellSize / 2, y + cellSize / 3, cellSize / 4, playerPaints[i]);
                }
            }

        } else {
            // for all other modes, only proceed if current position is not hidden/off the board
            if (curCol != -1) {
                if (gameMode == 8) { // for mode 8
                    // Unzoomed drawing goes through the destination rect, so the asset head of any
                    // size is scaled to headSize.
                    if (scale == 1) {
                        x = offsetX + padding + curCol * (padding + cellSize) + (cellSize - headSize) / 2;
                        y = offsetY + padding + curRow * (padding + cellSize) + (cellSize - headSize) / 2;
                        clipRect.set(x, y, x + headSize, y + headSize);
                        canvas.drawBitmap(headBitmap, null, clipRect, headPaint);
                    } else {
                        // save and restore keep the scale and translate from applying to later
                        // drawing on this canvas.
                        canvas.save();
                        canvas.scale(scale, scale);
                        canvas.translate(translateX, translateY);
                        // This square uses pixelX and pixelY from the last updateCamera, not
                        // curCol and curRow. moveTo refreshes them in mode 8.
                        clipRect.set(pixelX - headSize / 2, pixelY - headSize / 2, pixelX - headSize / 2 + headSize, pixelY - headSize / 2 + headSize);
                        canvas.drawBitmap(headBitmap, null, clipRect, headPaint);
                        canvas.restore();
                    }
                } else {
                    canvas.drawBitmap(headBitmap, offsetX + padding + curCol * (padding + cellSize) + (cellSize - headSize) / 2, offsetY + padding + curRow * (padding + cellSize) + (cellSize - headSize) / 2, headPaint);
                }

            }
        }
    }

    public int getTranslateX() {
        return translateX;
    }
    public int getTranslateY() {
        return translateY;
    }
    public int getCurCol() {
        return curCol;
    }
    public int getCurRow() {
        return curRow;
    }
    public int getStartCol() { return startCol; }
    public int getStartRow() { return startRow; }
    public int getFocusCol() { return focusCol; }
    public int getFocusRow() { return focusRow; }
    public void disableHint() { hintEnabled = false; }
    public boolean isUsePrimary() { return usePrimary; }
    public boolean isHeadMissing() { return headBitmap == null; }
}
