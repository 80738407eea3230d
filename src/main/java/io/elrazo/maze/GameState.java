/*
 * Holds one maze session's mutable state and runs proximity vibration. The setup methods parse
 * level strings and arrays into public fields, which other game code reads directly. During play,
 * scheduleVibration maps the player's distance from the target to currentDelay. A
 * VibrationRunnable shares this object's handler and reads that delay each time it reposts itself,
 * so the pulse rate follows the player. advancePattern steps through a cyclic list of durations,
 * and unmarkCell clears marked cells until none remain and enabled turns false.
 */
package io.elrazo.maze;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Vibrator;

import java.util.Arrays;
import java.util.HashSet;

// Mutable game state: waypoints, marked cells, timing patterns and proximity vibration
public class GameState {
    /**
     * One row per waypoint, indexed like waypointStarts; each row stays {-1,-1} until
     * loadWaypoints fills it.
     */
    public int[][] waypointMarks;
    public int[][] waypointStarts;
    public int[][] waypointEnds;
    public Paint[] waypointColors;
    /**
     * Cells are stored as "x,y" strings, the same key that unmarkCell builds.
     */
    public HashSet markedCells;
    public boolean enabled = true;
    public boolean finished = false;

    // Vibration
    Vibrator vibrator;
    Handler handler;
    private Runnable vibrationRunnable;
    int vibrateDuration;
    /**
     * Delay in ms between pulses; scheduleVibration rewrites it and VibrationRunnable reads it on
     * each repost.
     */
    int currentDelay;
    /**
     * Set when the first pulse is posted, so later scheduleVibration calls only change the delay;
     * only initVibration clears it.
     */
    private boolean scheduled = false;
    private boolean paused = false;
    private int minDelay;
    private int maxDelay;
    private int minDistance;
    private double maxDistance;
    private int targetX;
    private int targetY;

    // Pattern
    public int[] pattern;
    public int patternRepeat;
    public int patternIndex;
    public int patternElapsed;

    // Timing
    public double timeScale;
    public int bufferLength;
    public int stepCount;

    // Alternate walls and their switch interval
    public int milestoneInterval;
    public int[][] altVerticalWalls;
    public int[][] altHorizontalWalls;

    public int waypointCount;
    public float scaleFactor;
    public double rateValue;

    /**
     * new Handler() binds to the calling thread's Looper, so this object must be built on a thread
     * that has one; the single runnable instance is what lets removeCallbacks find the pending
     * pulse.
     */
    public GameState() {
        handler = new Handler();
        vibrationRunnable = new VibrationRunnable(this);
    }
    private double distance(int x1, int y1, int x2, int y2) {
        return Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * Leaves scheduled set, so scheduleVibration will not repost; only resumeVibration restarts
     * the loop.
     */
    public void stopVibrating() {
        paused = true;
        handler.removeCallbacks(vibrationRunnable);
    }

    /**
     * Example: minDelay 100, maxDelay 1000 and a 4-by-5 grid (maxDistance 5) put a player 3 cells
     * away at (3-1)*900/4+100 = 550 ms; a distance of 1 gives minDelay.
     */
    public void scheduleVibration(int x, int y) {
        // Delay grows linearly with the distance to the target
        currentDelay = (int) ((distance(x, y, targetX, targetY) - minDistance) * (maxDelay - minDelay) / (maxDistance - minDistance) + minDelay);
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(vibrationRunnable, currentDelay);
        }
    }

    public void setTimingFactors(int maxStepLimit, String levelTime, int startX, int endX) {
        // The division is done in float so the fraction is kept; 0 as maxStepLimit or startX
        // gives an infinite scale.
        scaleFactor = (float) endX / (maxStepLimit * startX);
        rateValue = Double.parseDouble(levelTime);
    }

    public void initWaypoints(Context ctx, int startX, int startY, int endX, int endY, String levelWaypoints, String waypointColors) {
        String[] split;
        // Pairs are space-separated, each as "x,y#x,y"; a missing '#' throws on pair[1].
        if (levelWaypoints.contains(" ")) {
            split = levelWaypoints.split(" ");
        } else {
            split = new String[1];
            split[0] = levelWaypoints;
        }
        // Row 0 holds the given start/end; one row per waypoint pair follows
        this.waypointMarks = new int[split.length + 1][2];
        this.waypointStarts = new int[split.length + 1][2];
        this.waypointEnds = new int[split.length + 1][2];
        this.waypointMarks[0][0] = -1;
        this.waypointMarks[0][1] = -1;
        this.waypointStarts[0][0] = startX;
        this.waypointStarts[0][1] = startY;
        this.waypointEnds[0][0] = endX;
        this.waypointEnds[0][1] = endY;
        for (int index = 0; index < split.length; index++) {
            String[] pair = split[index].split("#");
            String[] start = pair[0].split(",");
            String[] end = pair[1].split(",");
            this.waypointStarts[index + 1][0] = Integer.parseInt(start[0]);
            this.waypointStarts[index + 1][1] = Integer.parseInt(start[1]);
            this.waypointEnds[index + 1][0] = Integer.parseInt(end[0]);
            this.waypointEnds[index + 1][1] = Integer.parseInt(end[1]);
            this.waypointMarks[index + 1][0] = -1;
            this.waypointMarks[index + 1][1] = -1;
        }
        this.waypointCount = this.waypointEnds.length;
        // Needs one color per row, split.length + 1 space-separated names that Color.parseColor
        // accepts, or the loop throws.
        String[] colors = waypointColors.split(" ");
        this.waypointColors = new Paint[this.waypointCount];
        int i = 0;
        while (i < this.waypointCount) {
            this.waypointColors[i] = new Paint();
            this.waypointColors[i].setColor(Color.parseColor(colors[i]));
            i++;
        }
    }

    /**
     * Row 0 reads posX/posY and row i reads posX(i+1)/posY(i+1), so row 1 uses posX2; rows without
     * posX keep their marks. Row 0's keys, and posY wherever posX exists, must be present for the
     * Integer unboxing to succeed.
     */
    public void loadWaypoints(com.google.firebase.database.DataSnapshot waypointsSnapshot) {
        this.waypointMarks[0][0] = waypointsSnapshot.child("posX").getValue(Integer.class);
        this.waypointMarks[0][1] = waypointsSnapshot.child("posY").getValue(Integer.class);
        for (int i = 1; i < this.waypointCount; i++) {
            if (waypointsSnapshot.child("posX" + (i + 1)).getValue(Integer.class) != null) {
                this.waypointMarks[i][0] = waypointsSnapshot.child("posX" + (i + 1)).getValue(Integer.class);
                this.waypointMarks[i][1] = waypointsSnapshot.child("posY" + (i + 1)).getValue(Integer.class);
            }
        }
    }

    public void setBufferLength(String levelTime, int frameRate) {
        // Rounded up to an even length
        this.bufferLength = (int) (2.0 * Double.parseDouble(levelTime) * frameRate);
        // Example: levelTime "1.25" at 30 frames gives 75, which is bumped to 76; a negative odd
        // value has remainder -1 and stays odd.
        if (this.bufferLength % 2 == 1) {
            this.bufferLength++;
        }
    }

    public void setTimingValues(String timeCutoff, String maxTime, int maxSteps, int timeRate) {
        this.bufferLength = (int) (2.0 * Double.parseDouble(timeCutoff) * timeRate);
        if (this.bufferLength % 2 == 1) {
            this.bufferLength++;
        }
        this.timeScale = Double.parseDouble(maxTime);
        this.stepCount = maxSteps;
    }

    /**
     * The wall arrays are kept by reference; isMilestone throws ArithmeticException if interval
     * parses to 0.
     */
    public void setPlan(String interval, int[][] vertWalls, int[][] horizWalls) {
        this.milestoneInterval = Integer.parseInt(interval);
        this.altVerticalWalls = vertWalls;
        this.altHorizontalWalls = horizWalls;
    }

    /**
     * vibParams must hold duration, minDelay and maxDelay in that order.
     */
    public void initVibration(int[] vibParams, int targetX, int targetY, Vibrator vibrator, int columns, int rows) {
        this.vibrateDuration = vibParams[0];
        this.minDelay = vibParams[1];
        this.maxDelay = vibParams[2];
        this.scheduled = false;
        this.targetX = targetX;
        this.targetY = targetY;
        this.maxDistance = distance(0, 0, columns - 1, rows - 1);
        this.minDistance = 1;
        this.vibrator = vibrator;
    }

    /**
     * Reconnect example: messages {3,5,2} and startDistance 9500 give startSec 9; the running sums
     * 3 and 8 are passed but 10 is not, so patternIndex becomes 2 and patternElapsed 8. The index
     * wraps, so a start beyond one cycle lands in a later lap.
     */
    public void setPattern(int[] messages, int repeat, boolean reconnecting, long startDistance) {
        this.pattern = messages;
        this.patternRepeat = repeat;
        this.patternIndex = 0;
        this.patternElapsed = 0;
        if (reconnecting) {
            int rate = 0;
            int i = 0;
            int startSec = (int) (startDistance / 1000);
            while (startSec >= messages[i] + rate) {
                rate += messages[i];
                i++;
                i = i % messages.length;
            }
            this.patternIndex = i;
            this.patternElapsed = rate;
        }
    }

    /**
     * Only the reconnect path sets enabled to false, when the copied set is empty.
     */
    public void initMarkedCells(String[] spaces, boolean reconnecting, HashSet wallSet) {
        if (!reconnecting) {
            this.markedCells = new HashSet();
            this.markedCells.addAll(Arrays.asList(spaces));
        }
        else {
            this.markedCells = new HashSet(wallSet);
            if (markedCells.size() == 0) {
                this.enabled = false;
            }
        }
    }

    /**
     * Example: pattern {3,5}, index 0, elapsed 0: ms 3 moves to index 1 with elapsed 3; ms 7 then
     * returns false because 4 < 5.
     */
    public boolean advancePattern(int ms) {
        if (ms - patternElapsed >= pattern[patternIndex]) {
            patternIndex = (patternIndex + 1) % pattern.length;
            patternElapsed = ms;
            return true;
        }
        return false;
    }

    /**
     * Posts only after stopVibrating, so repeated calls do not stack pulses.
     */
    public void resumeVibration() {
        if (paused) {
            paused = false;
            handler.postDelayed(vibrationRunnable, currentDelay);
        }
    }

    /**
     * With interval 5, 10 is a milestone but 0 and 7 are not.
     */
    public boolean isMilestone(int x) {
        return x % milestoneInterval == 0 && x > 0;
    }

    /**
     * Returns true only when the "x,y" key was present; removing the last one sets enabled to
     * false.
     */
    public boolean unmarkCell(int x, int y) {
        if ((markedCells.contains(x + "," + y))) {
            markedCells.remove(x + "," + y);
            if (markedCells.size() == 0) {
                enabled = false;
            }
            return true;
        }
        return false;
    }

}
