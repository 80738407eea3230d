/*
 * Draws a maze's walls and a goal icon onto one custom view, with each drawing variant chosen by
 * the integer mode read from a LevelReader. setMazeData must run first: it sets the view's size,
 * grid geometry, wall line array and bitmaps, which every other method and onDraw read. Callers
 * then steer the drawing through small setters (highlight, activate, marked cells, touch point,
 * scale, line visibility), each of which usually calls invalidate(). Zoomed drawing shares
 * offsetX/offsetY and the selected cell between setSelection, scrollToCell and onDraw, while the
 * spotlight variant shares a cache bitmap and mask between initCache, setTouchPoint and onDraw.
 */
package io.elrazo.maze;

import io.elrazo.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

public class DcMazeBackgroundView extends View {

    private Bitmap iconBitmap;
    private Paint bitmapPaint;
    private Paint linePaint;

    private Rect iconBounds;

    private boolean pressed = false;
    private boolean active = false;

    /**
     * Starts far off the view so the cache window is not over the grid before setTouchPoint sets a
     * position.
     */
    private int touchX = -1000;
    private int touchY = -1000;
    /**
     * Wall and border segments as consecutive x1, y1, x2, y2 groups, the layout Canvas.drawLines
     * expects; built by setMazeData.
     */
    float[] lines;
    /**
     * Second segment set in the same layout, built by buildLinesFromWalls and drawn in mode 10
     * while lineVisible is false.
     */
    private float[] altLines;
    private Bitmap cacheBitmap;
    private Bitmap maskBitmap;
    private Canvas cacheCanvas;
    private boolean hasMarks = true;
    /**
     * Raw set read in onDraw, where each entry is cast to a String of the form "x,y".
     */
    private HashSet markedCells;
    private Bitmap bonusBitmap;
    private int[][] cells;
    private Paint[] cellPaints;
    private boolean lineVisible;
    private Bitmap altBitmap;

    public DcMazeBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineVisible = true;
        mContext = context;
        showIcon = false;
        cells = null;
        scale = 1.0f;
        selectedRow = -1;
        selectedCol = -1;
    }

    private int goalRow;
    private int goalCol;
    private int marginX;
    private int marginY;
    private int rows;
    private int columns;
    private int gap;
    private int boundWidth;
    private int boundHeight;
    private int iconScaledSize;
    private int width;
    private int height;

    private int cellSize;
    private int startX;
    private int startY;
    private int bonusSize;

    private int mode;
    private boolean cacheReady = false;
    private boolean useCache = false;
    private int halfCacheSize;
    private Paint bonusPaint;
    private Context mContext;
    private boolean showIcon;
    private float scale;
    private int selectedRow;
    private int selectedCol;
    private int offsetY;
    private int offsetX;

    /**
     * Sets the offset that puts the given cell's center in the middle of the view once onDraw
     * applies scale and then translate. A point p is drawn at (p + offset) * scale, so with offset
     * = width / scale / 2 - center, the center lands at width / 2. Example: center 122, width 400,
     * scale 2 gives offsetX = 100 - 122 = -22, and (122 - 22) * 2 = 200. A value of -1 leaves that
     * axis unchanged.
     */
    private void setSelection(int x, int y) {
        if (x != -1) {
            selectedRow = x;
            offsetX = (int) (-(selectedRow * (cellSize + gap) + gap + cellSize/2 + marginX) + ((float)width / scale / 2));
        }
        if (y != -1) {
            selectedCol = y;
            offsetY = (int) (-(selectedCol * (cellSize + gap) + gap + cellSize/2 + marginY) + ((float)height / scale / 2));
        }
        invalidate();
    }

    public void deactivate() {
        active = false;
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Moves the cache window so it is centered on cell (x, y). Example: cellSize 40, gap 4,
     * marginX 10, x 2 gives center 44 * 2 + 4 + 20 + 10 = 122, and with halfCacheSize 100 touchX
     * becomes 22. It does nothing until initCache has run, and it clears the cache so the next
     * onDraw repaints it from empty.
     */
    public void setTouchPoint(int x, int y) {
        if (cacheReady) {
            cacheBitmap.eraseColor(Color.TRANSPARENT);
            int zoomX = (cellSize + gap) * x + gap + cellSize/2 + marginX;
            int zoomY = (cellSize + gap) * y + gap + cellSize/2 + marginY;
            touchX = zoomX - halfCacheSize;
            touchY = zoomY - halfCacheSize;
            invalidate();
        }
    }

    /**
     * Restores the offsets and selected cell directly without calling invalidate().
     */
    public void restoreState(int x, int y, int sx, int sy) {
        offsetX = x;
        offsetY = y;
        selectedRow = sx;
        selectedCol = sy;
    }

    /**
     * Reads mode, so it depends on setMazeData having run; mode 7 turns the cache on even when
     * useCache is false. Once on, the flag is not turned off here. The mask is filled with a solid
     * color and then has a transparent circle of radius halfCacheSize cleared from its center, so
     * drawing it over the cache hides everything but the disk.
     */
    public void initCache(int cacheSize, boolean useCache) {
        if (useCache || mode == 7) {
            this.useCache = true;
        }
        halfCacheSize = cacheSize / 2;
        cacheBitmap = Bitmap.createBitmap(cacheSize, cacheSize, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        maskBitmap = Bitmap.createBitmap(cacheSize, cacheSize, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        maskCanvas.drawColor(ContextCompat.getColor(mContext, R.color.MazedarkSelected));
        maskCanvas.drawCircle(halfCacheSize, halfCacheSize, halfCacheSize, paint);
        cacheReady = true;
    }

    /**
     * Turns on cache drawing, so in modes 6 and 7 onDraw uses cacheCanvas, which exists only after
     * initCache.
     */
    public void vibrateFeedback(Vibrator vibrator, int duration) {
        useCache = true;
        vibrator.vibrate(duration);
        invalidate();
    }

    /**
     * Everything here is offset by marginX/marginY, which center the grid of boundWidth x
     * boundHeight inside the total width x height.
     */
    public void setMazeData(LevelReader lr) {
        // Widths
        width = lr.getTotalWidth();
        height = lr.getTotalHeight();
        boundWidth = lr.getGridWidth();
        boundHeight = lr.getGridHeight();
        cellSize = lr.getCellSize();
        marginX = (width - boundWidth)/2;
        marginY = (height - boundHeight)/2;

        // Walls
        rows = lr.getColumns();
        columns = lr.getRows();
        int[][] vertWalls = lr.getVerticalWalls();
        int[][] horWalls = lr.getHorizontalWalls();

        // Specs
        goalCol = lr.getEndX();
        goalRow = lr.getEndY();
        gap = lr.getGap();
        mode = lr.getMode();

        // Paints
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(mContext, R.color.trueWhite));
        linePaint.setStrokeWidth(gap);

        ArrayList<Integer> linesList = new ArrayList<>();

        // Loop through walls
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if ((j < columns - 1)) {
                    if (vertWalls[i][j] == 1) {
                        int x = (j + 1) * (cellSize+gap) + gap/2;
                        int y1 = i * (cellSize+gap);
                        int y2 = y1 + cellSize + 2*gap;
                        linesList.add(marginX + x);
                        linesList.add(marginY + y1);
                        linesList.add(marginX + x);
                        linesList.add(marginY + y2);
                    }
                }
                if (i < rows - 1) {
                    if (horWalls[i][j] == 1) {
                        int x1 = j * (cellSize+gap);
                        int x2 = x1 + cellSize + 2*gap;
                        int y = (i + 1) * (cellSize+gap) + gap/2;
                        linesList.add(marginX + x1);
                        linesList.add(marginY + y);
                        linesList.add(marginX + x2);
                        linesList.add(marginY + y);
                    }
                }
            }
        }

        // Borders
        linesList.add(marginX + 0); // Top
        linesList.add(marginY + (gap / 2));
        linesList.add(marginX + boundWidth);
        linesList.add(marginY + (gap / 2));

        linesList.add(marginX + 0); // Bottom
        // With gap 1, gap / 2 is 0, so the last pixel row inside the bounds is used in place of
        // the half-gap inset; the right border below does the same.
        if (gap != 1) {
            linesList.add(marginY + boundHeight - gap / 2);
        } else {
            linesList.add(marginY + boundHeight - 1);
        }
        linesList.add(marginX + boundWidth);
        if (gap != 1) {
            linesList.add(marginY + boundHeight - gap / 2);
        } else {
            linesList.add(marginY + boundHeight - 1);
        }

        linesList.add(marginX + gap / 2); // Left
        linesList.add(marginY + 0);
        linesList.add(marginX + gap / 2);
        linesList.add(marginY + boundHeight);

        if (gap != 1) {
            linesList.add(marginX + boundWidth - gap / 2); // Right
        } else {
            linesList.add(marginX + boundWidth - 1);
        }
        linesList.add(marginY + 0);
        if (gap != 1) {
            linesList.add(marginX + boundWidth - gap / 2);
        } else {
            linesList.add(marginX + boundWidth - 1);
        }
        linesList.add(marginY + boundHeight);

        // Lines array
        lines = new float[linesList.size()];
        int index = 0;
        for (int aLinesList : linesList) {
            lines[index++] = aLinesList;
        }

        // Icon at the end cell
        startX = goalCol*(cellSize+gap)+gap + marginX;
        startY = goalRow*(cellSize+gap) + gap + marginY;
        bitmapPaint = new Paint();
        TypedValue typedVal = new TypedValue();
        getResources().getValue(R.dimen.iconScale, typedVal, true);
        float outVal = typedVal.getFloat();
        // The icon size is a fraction of the cell, read as a float from the iconScale dimension
        // resource.
        iconScaledSize = (int) (cellSize * outVal);
        if (mode == 5) {
            // The raw primary value must parse as a double or this throws NumberFormatException;
            // it scales the bonus bitmap drawn on each marked cell.
            double bonusScale = Double.parseDouble(lr.getPrimaryRaw());
            bonusSize = (int) (cellSize * bonusScale);
            bonusBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.money), bonusSize, bonusSize, true);
            bonusPaint = new Paint();
            bonusPaint.setAntiAlias(false);
            bonusPaint.setFilterBitmap(false);
            altBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bomb), iconScaledSize, iconScaledSize, true);
        }
        // The cast needs the view's layout params to be ConstraintLayout params that already
        // exist, which holds once the view sits in a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) this.getLayoutParams();
        params.width = width;
        params.height = height;
        this.setLayoutParams(params);

        // Mode 8 keeps the icon at full size and lets drawBitmap scale it into iconBounds with
        // filtering, since that mode may be drawn zoomed; the other modes scale it once here and
        // draw it without filtering.
        if (mode == 8) {
            iconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tjen);
            iconBounds = new Rect(startX + (cellSize-iconScaledSize)/2, startY + (cellSize-iconScaledSize)/2, startX + cellSize - (cellSize-iconScaledSize)/2, startY + cellSize - (cellSize-iconScaledSize)/2);
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
        } else if (mode == 5) {
            iconBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.todolist), iconScaledSize, iconScaledSize, true);
            bitmapPaint.setAntiAlias(false);
            bitmapPaint.setFilterBitmap(false);
        } else {
            iconBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tjen), iconScaledSize, iconScaledSize, true);
            bitmapPaint.setAntiAlias(false);
            bitmapPaint.setFilterBitmap(false);
        }
    }

    public void setLineVisible(boolean visible) {
        lineVisible = visible;
        invalidate();
    }

    /**
     * The vibrator is used only when normal is false. The line color change applies to every
     * segment, since all walls share linePaint.
     */
    public void setHighlight(boolean normal, Vibrator vibrator, int duration) {
        if (normal) {
            pressed = false;
            linePaint.setColor(ContextCompat.getColor(mContext, R.color.trueWhite));
        } else {
            pressed = true;
            linePaint.setColor(ContextCompat.getColor(mContext, R.color.MazedarkSelected));
            vibrator.vibrate(duration);
        }
        invalidate();
    }

    public void setCellPaints(int[][] cells, Paint[] cellPaints) {
        this.cells = cells;
        this.cellPaints = cellPaints;
        invalidate();
    }

    /**
     * Repeats the wall and border layout of setMazeData but writes it to altLines, so it needs
     * setMazeData to have set the grid sizes, margins and gap first. Each wall array must be
     * indexable by the rows and columns fields.
     */
    public void buildLinesFromWalls(int[][] vertWalls, int[][] horWalls) {
        ArrayList<Integer> linesList = new ArrayList<>();

        // Loop through walls
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if ((j < columns - 1)) {
                    if (vertWalls[i][j] == 1) {
                        int x = (j + 1) * (cellSize+ gap) + gap/2;
                        int y1 = i * (cellSize+ gap);
                        int y2 = y1 + cellSize + 2* gap;
                        linesList.add(marginX + x);
                        linesList.add(marginY + y1);
                        linesList.add(marginX + x);
                        linesList.add(marginY + y2);
                    }
                }
                if (i < rows - 1) {
                    if (horWalls[i][j] == 1) {
                        int x1 = j * (cellSize+gap);
                        int x2 = x1 + cellSize + 2*gap;
                        int y = (i + 1) * (cellSize+gap) + gap/2;
                        linesList.add(marginX + x1);
                        linesList.add(marginY + y);
                        linesList.add(marginX + x2);
                        linesList.add(marginY + y);
                    }
                }
            }
        }

        // Borders
        linesList.add(marginX + 0); // Top
        linesList.add(marginY + (gap / 2));
        linesList.add(marginX + boundWidth);
        linesList.add(marginY + (gap / 2));

        linesList.add(marginX + 0); // Bottom
        if (gap != 1) {
            linesList.add(marginY + boundHeight - gap / 2);
        } else {
            linesList.add(marginY + boundHeight - 1);
        }
        linesList.add(marginX + boundWidth);
        if (gap != 1) {
            linesList.add(marginY + boundHeight - gap / 2);
        } else {
            linesList.add(marginY + boundHeight - 1);
        }

        linesList.add(marginX + gap / 2); // Left
        linesList.add(marginY + 0);
        linesList.add(marginX + gap / 2);
        linesList.add(marginY + boundHeight);

        if (gap != 1) {
            linesList.add(marginX + boundWidth - gap / 2); // Right
        } else {
            linesList.add(marginX + boundWidth - 1);
        }
        linesList.add(marginY + 0);
        if (gap != 1) {
            linesList.add(marginX + boundWidth - gap / 2);
        } else {
            linesList.add(marginX + boundWidth - 1);
        }
        linesList.add(marginY + boundHeight);

        // Lines array
        altLines = new float[linesList.size()];
        int index = 0;
        for (int aLinesList : linesList) {
            altLines[index++] = aLinesList;
        }
    }

    /**
     * Returns whether any cells are marked; onDraw in mode 5 shows the alternate icon while there
     * are marks and the normal one once the set is empty.
     */
    public boolean setMarkedCells(HashSet markedCells) {
        this.markedCells = markedCells;
        if (markedCells.size() > 0) {
            hasMarks = true;
        } else {
            hasMarks = false;
        }
        invalidate();
        return hasMarks;
    }

    public void activate() {
        active = true;
        invalidate();
    }

    /**
     * Used only while zoomed. The first call centers on both axes; after that an axis is
     * recentered only when the cell's center, shifted by the current offset, lies within half a
     * cell pitch of that edge of the view in unscaled units. The else-if chain checks horizontal
     * edges first, so at most one axis moves per call. Example: pitch 44, offsetX -22, zoomX 30
     * gives 8 < 22, so the view recenters on x.
     */
    public void scrollToCell(int x, int y) {
        if (scale != 1.0f && x != -1) {
            if (selectedRow == -1) {
                setSelection(x, y);
            } else {
                int zoomX = (cellSize + gap) * x + gap + cellSize / 2 + marginX;
                int zoomY = (cellSize + gap) * y + gap + cellSize / 2 + marginY;
                if (offsetX + zoomX < (cellSize+gap)/2) {
                    setSelection(x, -1);
                } else if (zoomX + offsetX > width / scale - (cellSize+gap)/2) {
                    setSelection(x, -1);
                } else if (offsetY + zoomY < (cellSize+gap)/2) {
                    setSelection(-1, y);
                } else if (offsetY + zoomY > height / scale - (cellSize+gap)/2) {
                    setSelection(-1, y);
                }
            }
        }
    }

    public void showIcon() {
        showIcon = true;
    }

    /**
     * Integer division gives the number of whole intervals elapsed, and its parity picks the line
     * set. Example: interval 1000 and time 2500 gives 2, so lines shows; time 3500 gives 3, so
     * altLines shows. An interval of 0 throws ArithmeticException.
     */
    public void setAlternating(int time, int interval) {
        int cycleTime = (time / interval);
        if (cycleTime % 2 == 0) {
            lineVisible = true;
        } else {
            lineVisible = false;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mode == 2) {
            canvas.drawLines(lines, linePaint);
            if (!pressed) {
                // The icon is centered horizontally and placed against the bottom of the goal
                // cell; the other modes use the same placement.
                canvas.drawBitmap(iconBitmap, startX + (cellSize - iconScaledSize) / 2, startY + (cellSize - iconScaledSize), bitmapPaint);
            }
        } else if (mode == 3) {
            canvas.drawLines(lines, linePaint);
            if (active) {
                canvas.drawBitmap(iconBitmap, startX + (cellSize - iconScaledSize) / 2, startY + (cellSize - iconScaledSize), bitmapPaint);
            }
        } else if (mode == 5) {
            canvas.drawLines(lines, linePaint);
            if (hasMarks) {
                canvas.drawBitmap(altBitmap, startX + (cellSize - iconScaledSize) / 2, startY + (cellSize - iconScaledSize), bitmapPaint);
            } else {
                canvas.drawBitmap(iconBitmap, startX + (cellSize - iconScaledSize) / 2, startY + (cellSize - iconScaledSize), bitmapPaint);
            }
            if (markedCells != null) {
                // Each entry is "x,y" of a marked cell
                for (Object o : markedCells) {
                    String current = (String) o;
                    String[] composite = current.split(",");
                    int x = Integer.parseInt(composite[0]);
                    int y = Integer.parseInt(composite[1]);
                    int zoomX = x * (cellSize+gap)+gap + (cellSize - bonusSize) / 2;
                    int zoomY = y * (cellSize+gap)+gap + (cellSize - bonusSize) / 2;
                    canvas.drawBitmap(bonusBitmap, zoomX + marginX, zoomY + marginY, bonusPaint);
                }
            }
        } else if (mode == 6 || mode == 7) {
            if (!useCache) {
                canvas.drawLines(lines, linePaint);
                canvas.drawBitmap(iconBitmap, startX + (cellSize - iconScaledSize) / 2, startY + (cellSize - iconScaledSize), bitmapPaint);
            } else {
                // Draw only the area around the touch point and cover it with the circular mask
                cacheCanvas.save();
                // Shifting by the window's top-left makes the cache bitmap's origin match (touchX,
                // touchY), so drawing the cache there lines its content up with the grid.
                cacheCanvas.translate(-touchX, -touchY);
                cacheCanvas.drawLines(lines, linePaint);
                // Mode 7 shows the goal icon only after showIcon() has been called.
                if (mode == 6 || showIcon) {
                    cacheCanvas.drawBitmap(iconBitmap, startX + (cellSize - iconScaledSize) / 2, startY + (cellSize - iconScaledSize), bitmapPaint);
                }
                cacheCanvas.restore();
                canvas.drawBitmap(cacheBitmap, touchX, touchY, null);
                // The mask goes on after the cache so only the circular area around the touch
                // point stays visible.
                canvas.drawBitmap(maskBitmap, touchX, touchY, null);
            }
        } else if (mode == 8) {
            if (scale == 1.0f) {
                canvas.drawLines(lines, linePaint);
                canvas.drawBitmap(iconBitmap, null, iconBounds, bitmapPaint);
            } else {
                // Scale first, then translate, so offsetX/offsetY are in unscaled grid units,
                // matching how setSelection derives them.
                canvas.save();
                canvas.scale(scale, scale);
                canvas.translate(offsetX, offsetY);
                canvas.drawLines(lines, linePaint);
                canvas.drawBitmap(iconBitmap, null, iconBounds, bitmapPaint);
                canvas.restore();
            }
        } else if (mode == 9) {
            canvas.drawLines(lines, linePaint);
            if (cells != null) {
                // Each entry of cells is an {x, y} cell index, and cellPaints must hold at least
                // as many paints, matched by index. Each cell gets a strip one sixth of a cell
                // wide on its left and right edges, plus the icon.
                int limit = cells.length;
                for (int i = 0; i < limit; i++) {
                    int left = (cells[i][0] * (cellSize + gap) + gap + marginX);
                    int right = left + cellSize;
                    int top = (cells[i][1] * (cellSize + gap) + gap + marginY);
                    int bottom = top + cellSize;
                    canvas.drawRect(left, top, left + cellSize / 6, bottom, cellPaints[i]);
                    canvas.drawRect(right - cellSize / 6, top, right, bottom, cellPaints[i]);
                    canvas.drawBitmap(iconBitmap, (cellSize - iconScaledSize) / 2 + left, cellSize - iconScaledSize + top, bitmapPaint);
                }
            }
        } else if (mode == 10) {
            if (lineVisible) {
                canvas.drawLines(lines, linePaint);
            } else {
                canvas.drawLines(altLines, linePaint);
            }
            canvas.drawBitmap(iconBitmap, startX + (cellSize - iconScaledSize) / 2, startY + (cellSize - iconScaledSize), bitmapPaint);
        } else {
            canvas.drawLines(lines, linePaint);
            canvas.drawBitmap(iconBitmap, startX + (cellSize - iconScaledSize) / 2, startY + (cellSize - iconScaledSize), bitmapPaint);
        }
    }
}
