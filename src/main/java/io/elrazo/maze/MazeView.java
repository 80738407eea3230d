package io.elrazo.maze;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import io.elrazo.VersusScreen;
import io.elrazo.helpers.TileRenderer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// view for drawing a character on a maze using a provided LevelLayout
public class MazeView extends View {

    // level data (measurements, level grid)
    private Context context;
    private int offsetX;
    private int offsetY;
    private int rows;
    private int cols;
    private int cellSize;
    private int curCol = -1;
    private int curRow = -1;
    private int[][] vertWalls;
    private int[][] horizWalls;
    private int goalCol;
    private int goalRow;
    private int padding;

    // character bitmap and size
    private Bitmap mazeBitmap;
    private Paint bitmapPaint;
    private int bitmapSize;

    // flag read from the layout, versus mode flag
    // and map of position markers
    private boolean portrait;
    private boolean versusMode;
    /**
     * Raw maps; onDraw casts entries to String keys and int[] or Bitmap values, which is all
     * putMarker and putImage store.
     */
    private HashMap markers = new HashMap<String, int[]>();

    // used to hide the player
    private boolean hidden;

    // map of multiple images to draw at different player location positions
    private HashMap images = new HashMap<String, Bitmap>();

    public MazeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // method for scaling the view to match the provided layout and drawing the maze
    public void load(LevelLayout layout, int mazeTiles) {

        // retrieve metrics from layout
        portrait = layout.isPortrait();
        int viewWidth = layout.getTotalWidth();
        int viewHeight = layout.getTotalHeight();
        int gridWidth = layout.getGridWidth();
        int gridHeight = layout.getGridHeight();
        cellSize = layout.getCellSize();

        // check if being used for Versus Mode by detecting context
        if (context instanceof VersusScreen) {
            versusMode = true;
        } else {
            versusMode = false;
        }
        // Reloading makes a previously hidden player visible again.
        hidden = false;

        // set offset relative to layout size
        offsetX = (viewWidth - gridWidth) / 2;
        offsetY = (viewHeight - gridHeight) / 2;

        // retrieve walls, levelRows, and columns from layout
        rows = layout.getRowCount();
        cols = layout.getColumnCount();
        vertWalls = layout.getVerticalWalls();
        horizWalls = layout.getHorizontalWalls();

        // retrieve start and end coordinates (start is only applied in versus mode)
        int startCol = layout.getStartX();
        int startRow = layout.getStartY();
        // Outside versus mode curCol stays -1 until moveTo or setPosition, and onDraw skips the
        // player.
        if (versusMode) {
            curCol = startCol;
            curRow = startRow;
        }
        goalCol = layout.getEndX();
        goalRow = layout.getEndY();

        // padding
        padding = layout.getGap();

        // scale view
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        params.width = viewWidth;
        params.height = viewHeight;
        setLayoutParams(params);

        // load and scale character bitmap
        TileRenderer tileRenderer = new TileRenderer(context);
        bitmapSize = tileRenderer.scaleDimension(cellSize);
        mazeBitmap = tileRenderer.loadHeadBitmap(mazeTiles, bitmapSize);

        // set up bitmap paint for canvas
        bitmapPaint = tileRenderer.createPaint();

    }

    // load in a new player marker at the given coordinates with the given tag/key
    public void putMarker(String tag, int x, int y) {
        // This does not invalidate, so a new or moved marker shows at the next redraw.
        markers.put(tag, new int[] {x, y});
    }

    // load a player image with a given tag
    public void putImage(String tag, Bitmap image) {
        images.put(tag, image);
        invalidate();
    }

    // delete an image which will cause the player to not be drawn but will leave the marker
    public void removeImage(String tag) {
        // The marker stays, so putImage with the same tag shows the player again at the stored
        // position.
        images.remove(tag);
        invalidate();
    }

    // set new coordinates (performs a check if level has been completed after moving)
    public boolean moveTo(int colToSet, int rowToSet) {
        curCol = colToSet;
        curRow = rowToSet;
        invalidate();
        return (curCol == goalCol && curRow == goalRow);
    }

    // movement methods
    // used to determine whether the player can move in a particular direction
    public boolean canMoveUp() {
        // horizWalls[r][c] is the wall below cell (c, r), and non-zero blocks movement. The edge
        // test short-circuits before any index is read. A position must be set first.
        return curRow != 0 && horizWalls[curRow - 1][curCol] == 0;
    }
    public boolean canMoveDown() {
        return curRow != rows - 1 && horizWalls[curRow][curCol] == 0;
    }
    public boolean canMoveLeft() {
        return curCol != 0 && vertWalls[curRow][curCol - 1] == 0;
    }
    public boolean canMoveRight() {
        return curCol != cols - 1 && vertWalls[curRow][curCol] == 0;
    }
    // return whether given coordinates match win position
    public boolean isGoal(int col, int row) {
        return (col == goalCol && row == goalRow);
    }

    // methods for retrieving current coordinates
    public int getCurCol() {
        return curCol;
    }
    public int getCurRow() {
        return curRow;
    }
    /**
     * Unlike moveTo, this does not redraw. redrawAndCheckGoal can follow it.
     */
    public void setPosition(int col, int row) {
        curCol = col;
        curRow = row;
    }

    // method to remove all position markers
    public void clearMarkers() {
        markers.clear();
    }

    // redraw and return whether the current position is the goal
    public boolean redrawAndCheckGoal() {
        invalidate();
        return (curCol == goalCol && curRow == goalRow);
    }

    // make the player invisible
    public void hidePlayer() {
        // Takes effect at the next redraw. Only load clears it.
        hidden = true;
    }

    // return size of bitmap
    public int getBitmapSize() { return bitmapSize; }

    // return whether no character bitmap is loaded
    public boolean isBitmapMissing() {
        return mazeBitmap == null;
    }

    // handle rendering of the game view
    @Override
    protected void onDraw(Canvas canvas) {

        // position for drawing the character
        int x, y;

        // Markers are only drawn in versus mode. A marker without an image under the same tag is
        // kept but not drawn.
        if (versusMode && markers.size() > 0) {
            Set<Map.Entry<String, int[]>> set = markers.entrySet();
            for (Map.Entry<String, int[]> mapEntry : set) {
                String key = mapEntry.getKey();
                x = offsetX + padding + mapEntry.getValue()[0] * (padding + cellSize);
                y = offsetY + padding + mapEntry.getValue()[1] * (padding + cellSize);
                if (images.containsKey(key) && images.get(key) != null) {
                    canvas.drawBitmap((Bitmap) images.get(key), x + (cellSize - bitmapSize) / 2, y + (cellSize - bitmapSize) / 2, bitmapPaint);
                }
            }
        }

        // get coordinates using current values and padding
        if (curCol != -1 && !hidden) {
            // The own player is drawn after the markers, so it appears on top of any marker in the
            // same cell.
            x = offsetX + padding + curCol * (padding + cellSize) + (cellSize - bitmapSize) / 2;
            y = offsetY + padding + curRow * (padding + cellSize) + (cellSize - bitmapSize) / 2;
            canvas.drawBitmap(mazeBitmap, x, y, bitmapPaint);
        }
    }
}
