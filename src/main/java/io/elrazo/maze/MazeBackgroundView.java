package io.elrazo.maze;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import io.elrazo.R;
import io.elrazo.VersusScreen;

import java.util.ArrayList;

// view for drawing the walls of the maze and the bitmap on the goal cell
public class MazeBackgroundView extends View {

    // layout parameters
    private Context context;
    private Paint linePaint;
    private int offsetX;
    private int offsetY;
    private int goalCol;
    private int goalRow;
    private int cellSize;
    private int strokeWidth;

    // goal bitmap
    private Bitmap centerBitmap;
    private Paint bitmapPaint;
    private int bitmapX;
    private int bitmapY;
    private int bitmapSize;

    public MazeBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // method for scaling the view to match the provided layout and drawing the maze
    public void load(LevelLayout layout) {

        // retrieve metrics from layout
        int viewWidth = layout.getTotalWidth();
        int viewHeight = layout.getTotalHeight();
        int gridWidth = layout.getGridWidth();
        int gridHeight = layout.getGridHeight();
        cellSize = layout.getCellSize();

        // check if being used for Versus Mode by detecting context
        boolean versusMode;
        // VersusScreen as the host context selects the ten_dots goal bitmap.
        if (context instanceof VersusScreen) {
            versusMode = true;
        } else {
            versusMode = false;
        }

        // set offset relative to layout size
        offsetX = (viewWidth - gridWidth) / 2;
        offsetY = (viewHeight - gridHeight) / 2;

        // retrieve walls, levelRows, and columns from layout
        int rows = layout.getRowCount();
        int cols = layout.getColumnCount();
        int[][] vertWalls = layout.getVerticalWalls();
        int[][] horizWalls = layout.getHorizontalWalls();
        this.goalCol = layout.getEndX();
        this.goalRow = layout.getEndY();
        this.strokeWidth = layout.getGap();

        // set up paint for canvas
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(context, R.color.redBright));
        linePaint.setStrokeWidth(strokeWidth);

        // array of walls using list for easier population
        ArrayList<Integer> lines = new ArrayList<>();

        // populate lines
        for (int c = 0; c < rows; c++) {
            for (int r = 0; r < cols; r++) {

                // for each cell, check both right and bottom walls
                if (r < cols - 1 && vertWalls[c][r] == 1) {
                    // Vertical wall on the right of the cell, centred in the gap. With cellSize 40
                    // and strokeWidth 4, r 0 gives x = 2 + 44 = 46. The segment spans cellSize + 2
                    // strokes so it overlaps both neighbouring gaps and corners join.
                    int startX = strokeWidth / 2 + (r + 1) * (cellSize + strokeWidth);
                    int startY = c * (cellSize + strokeWidth);
                    int endX = startX;
                    int endY = startY + cellSize + strokeWidth * 2;
                    lines.add(offsetX + startX);
                    lines.add(offsetY + startY);
                    lines.add(offsetX + endX);
                    lines.add(offsetY + endY);
                }
                // Bottom wall of the cell, built like the vertical one. The last row and column
                // are skipped because the border lines below cover them.
                if (c < rows - 1 && horizWalls[c][r] == 1) {
                    int startX = r * (cellSize + strokeWidth);
                    int startY = strokeWidth / 2 + (c + 1) * (cellSize + strokeWidth);
                    int endX = startX + cellSize + strokeWidth * 2;
                    int endY = startY;
                    lines.add(offsetX + startX);
                    lines.add(offsetY + startY);
                    lines.add(offsetX + endX);
                    lines.add(offsetY + endY);
                }
            }
        }

        // now add sides to finish drawing game arena
        lines.add(offsetX + 0);
        // Each segment takes four values, x0, y0, x1, y1, in the order drawLines expects.
        lines.add(strokeWidth / 2 + offsetY);
        lines.add(offsetX + gridWidth);
        lines.add(strokeWidth / 2 + offsetY);
        lines.add(offsetX + 0);
        // Borders are centred on the stroke by subtracting half its width. With strokeWidth 1,
        // half is 0, so gridHeight itself would fall one pixel outside the grid, and 1 is
        // subtracted instead. For example, a grid of 400 gives 398 at stroke 4 and 399 at stroke
        // 1.
        if (strokeWidth != 1) {
            lines.add(gridHeight - strokeWidth / 2 + offsetY);
        } else {
            lines.add(gridHeight - 1 + offsetY);
        }
        lines.add(offsetX + gridWidth);
        if (strokeWidth != 1) {
           lines.add(gridHeight - strokeWidth / 2 + offsetY);
        } else {
            lines.add(gridHeight - 1 + offsetY);
        }
        lines.add(strokeWidth / 2 + offsetX);
        lines.add(0 + offsetY);
        lines.add(strokeWidth / 2 + offsetX);
        lines.add(gridHeight + offsetY);

        if (strokeWidth != 1) {
            lines.add(gridWidth - strokeWidth / 2 + offsetX);
        } else {
            lines.add(gridWidth - 1 + offsetX);
        }
        lines.add(0 + offsetY);
        if (strokeWidth != 1) {
            lines.add(gridWidth - strokeWidth / 2 + offsetX);
        } else {
            lines.add(gridWidth - 1 + offsetX);
        }
        lines.add(gridHeight + offsetY);

        // turn the list into an float array for drawing
        linePoints = new float[lines.size()];
        int index = 0;
        for (int i : lines) {
            linePoints[index] = i;
            index++;
        }

        // set bitmap coordinates
        bitmapX = goalCol * (cellSize + strokeWidth) + strokeWidth + offsetX;
        // Top-left of the goal cell interior: one pitch per cell plus one stroke for the leading
        // gap.
        bitmapY = goalRow * (cellSize + strokeWidth) + strokeWidth + offsetY;

        // scale view
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        params.width = viewWidth;
        params.height = viewHeight;
        setLayoutParams(params);

        // load scale size dimen as float
        TypedValue typedValue = new TypedValue();
        // The dimen holds a plain float fraction of cellSize. For example, 0.8 with cellSize 40
        // gives a bitmap size of 32.
        getResources().getValue(R.dimen.bitmap_scale, typedValue, true);
        bitmapSize = (int) (typedValue.getFloat() * cellSize);

        // load and scale bitmap
        if (!versusMode) {
            centerBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.nine_dots), bitmapSize, bitmapSize, true);
        } else {
            centerBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ten_dots), bitmapSize, bitmapSize, true);
        }

        // set up bitmap paint for canvas
        bitmapPaint = new Paint();
        // The bitmap is already scaled to bitmapSize and drawn at that size, so no filtering is
        // needed.
        bitmapPaint.setAntiAlias(false);
        bitmapPaint.setFilterBitmap(false);

    }

    // point array for the walls
    float[] linePoints;

    // draw the walls of the maze using linePoints
    @Override
    protected void onDraw(Canvas canvas) {
        // load must run before the first draw, because linePoints and centerBitmap are only
        // created there.
        canvas.drawLines(linePoints, linePaint);
        // Centred horizontally, but the vertical offset is the whole leftover space, so the bitmap
        // sits on the bottom edge of the goal cell.
        canvas.drawBitmap(centerBitmap, bitmapX + (cellSize - bitmapSize) / 2, bitmapY + (cellSize - bitmapSize), bitmapPaint);
    }
}
