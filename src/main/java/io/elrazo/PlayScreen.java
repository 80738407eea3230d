/*
 * Runs one co-op maze level: it reads the launch extras, draws the maze, and keeps the shared
 * player position and the current level in sync through a Realtime Database root. Arrow-ring taps,
 * swipes and D-pad keys all go through the four move methods, which write the requested cell to
 * the positions node; the view moves only when the positions listener receives that value back.
 * When the shared level counter passes this level, showGameEndDialog pays out the rewards,
 * downloads the next level file and restarts this activity with updated extras. The timeout and
 * disconnect dialogs offer a reconnect, which relaunches the activity with the same extras. Flags
 * such as active, visible, gameFinishedFlag and gameEnded are shared by the listeners, the dialogs
 * and the lifecycle callbacks, and they decide which of these paths may still run.
 */
package io.elrazo;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;

import io.elrazo.helpers.AnalyticsLogger;
import io.elrazo.helpers.GameDialogHelper;
import io.elrazo.helpers.MusicService;
import io.elrazo.listeners.InviteManager;
import io.elrazo.maze.LevelLayout;
import io.elrazo.maze.MazeBackgroundView;
import io.elrazo.maze.MazeView;

import java.io.File;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PlayScreen extends AppCompatActivity {

    // Constants
    private static final int MAX_ATTEMPTS = 5;
    private static final int DELAY_MS = 500;
    /**
     * The mode constants are read only by the inactivity check in showGameEndDialog; MODE_HARDEST
     * and MODE_HARD both fall into its last branch, which has the lowest threshold.
     */
    private static final int MODE_EASY = 0;
    private static final int MODE_MEDIUM = 1;
    private static final int MODE_HARDEST = 2;
    private static final int MODE_HARD = 3;

    // Firebase
    DatabaseReference rootDatabase;
    /**
     * Built from the default database instance when the field is initialised, so it exists before
     * onCreate runs; the user, invitation, winnings, coins and settings paths hang off it, while
     * gameplay nodes use rootDatabase.
     */
    DatabaseReference userRef = FirebaseDatabase.getInstance().getReference();
    private DatabaseReference coOpRef = userRef.child("version_codes/co_op");
    /**
     * Firebase's special .info/connected path reports whether this client currently holds a
     * connection to the database.
     */
    private DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
    DatabaseReference currentLevelRef;
    private DatabaseReference positionsRef;
    private DatabaseReference invitationRef;

    // Listeners
    private ValueEventListener connectedListener;
    /**
     * Not final: showWaitingDialog swaps in a new listener, and removeListeners detaches whatever
     * this field holds at the time it is called.
     */
    ValueEventListener currentLevelListener;
    private ValueEventListener positionsListener;
    private ValueEventListener invitationListener;
    private ValueEventListener coOpListener;

    // UI elements
    MazeView mazeView;
    private TextView coinsView;
    TextView levelTitleView;
    FrameLayout loadingView;
    private ObjectAnimator rotationAnimator;
    private ImageView rotatingImage;

    // Game state - level info
    Context context;
    int level;
    /**
     * Stays at -1 until the first current_level snapshot gives a value, so checks of the form
     * levelIndex > level do not pass before real data arrives.
     */
    int levelIndex = -1;
    String gameMode;
    /**
     * Index into the maze_names string array in onCreate, so it must lie within that array's
     * bounds.
     */
    int mode;
    private final int playerCount = 1;
    /**
     * Becomes true on the first valid position snapshot, which reveals the game window and hides
     * the loading overlay exactly once.
     */
    boolean levelLoaded;
    /**
     * Name carried by the latest position write; it is passed to the end dialog as the winner when
     * the level counter moves on.
     */
    String lastMoverName;
    boolean isMock;

    // Game state - user info
    FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Replaced by the signed-in user's uid in onCreate; with no signed-in user it keeps this
     * value, and the invitation path is still built from it.
     */
    String userId = "a";
    int userCharacter;
    String userName;
    String chatName;
    private String playerName;
    int rating;

    // Game state - game dialogs and session
    Dialog introDialog = null;
    GameDialogHelper gameSession;
    InviteManager inviteListener = null;
    AnalyticsLogger analytics;
    /**
     * Zero means a normal end. Both end dialogs branch on it: -1 shows the unavailable message
     * until resultTime, and any other non-zero value shows the not-connected dialog.
     */
    int resultCode = 0;
    long resultTime = 0L;
    private boolean analyticsSent = false;

    // Game state - time and game progress
    long startTime = System.currentTimeMillis();
    /**
     * Set on relaunches from reconnect and from the waiting dialog; it suppresses both the
     * level-started and the level-ended analytics events.
     */
    boolean fromReconnect = false;
    boolean gameStarted = false;
    /**
     * Cleared in onStop and set again in onResume. The level listener shows the end dialog only
     * while this is true, and onResume catches up on an end that happened while hidden.
     */
    private boolean visible = true;
    /**
     * Cleared by the timeout and disconnect dialogs; the move methods and the connected listener
     * do nothing once it is false.
     */
    boolean active = true;
    boolean locked = false;
    /**
     * Set as soon as a visible end dialog starts, so later level snapshots and onResume do not
     * open a second one.
     */
    private boolean gameFinishedFlag = false;
    boolean gameEnded = false;
    /**
     * Counts consecutive levels in this session; the next-level intent passes it on plus one.
     */
    int gamesInARow = 1;
    /**
     * Number of consecutive levels finished without any move attempt; reset to 0 in the next-level
     * intent when userMoved is true.
     */
    int gamesInactive = 0;
    /**
     * Set by any move attempt, even one the guards reject, and read when the level ends to decide
     * inactivity.
     */
    boolean userMoved = false;
    /**
     * Rating gain is multiplied by this only when it is greater than 1, for example gameRating 10
     * with multiplier 2 gives 20.
     */
    int multiplier = 1;
    boolean flagUnused = false;
    int gameRating = 0;
    int gameCoins = 0;

    // Movement tracking
    int movesMade = 0;
    /**
     * Default move cap; an extra or the database setting can replace it, and reaching it ends the
     * session with the timeout dialog.
     */
    int maxMoves = 2000;

    // Background music
    boolean musicOn = true;
    boolean soundOn = true;
    boolean serviceBound = false;
    /**
     * Checked in onPause as one of the conditions for muting the music; onResume clears it.
     */
    boolean backgrounded = false;
    /**
     * Records that onPause muted the service, so onResume restores the volume only when this class
     * was the one that lowered it.
     */
    private boolean musicPausedByApp = false;
    MusicService gameMusicService;
    /**
     * The GameServiceConnection receives this activity, and the service it connects is what
     * gameMusicService refers to once bound.
     */
    private ServiceConnection musicConnection = new GameServiceConnection(this);

    // Utility: compute distance squared between two points
    int distanceSq(int x1, int y1, int x2, int y2) {
        // Squared Euclidean distance, for example (3,4) and (0,0) give 9 + 16 = 25. Skipping the
        // square root keeps the ordering, which is all the nearest-arrow search and the slop check
        // need.
        return (int) (Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    // Utility: reverses the text and prepends the two characters shifted by one
    static String shiftAndReverse(String type, char first, char second) {
        // Reverses the text and puts the character before first and the character after second in
        // front, for example ("xy", 'b', 'c') gives "a" + "d" + "yx" = "adyx".
        StringBuilder builder = new StringBuilder(type);
        String reversed = builder.reverse().toString();
        return String.valueOf((char) (first - 1)) + String.valueOf((char) (second + 1)) + reversed;
    }

    // Capitalizes every part of the source split by the separator
    private String capitalizeParts(String source, String separator) {
        // split takes a regular expression, which is why the dot arrives escaped; trailing empty
        // pieces are dropped by split.
        String[] arr = source.split(separator);

        // After splitting, the escaped dot is turned back into a literal dot so it can be written
        // between the pieces.
        if (separator.equals("\\.")) separator = ".";

        String result = "";

        // Each piece gets its first letter upper-cased and is followed by the separator; an empty
        // piece, such as the gap in "a..b", contributes only the separator, giving "A..B".
        for (String word : arr) {
            if (word.length() > 1)
                result += word.substring(0, 1).toUpperCase() + word.substring(1) + separator;
            else if (word.length() == 1)
                result += word.substring(0, 1).toUpperCase() + separator;
            else result += separator;
        }

        // When split returns no pieces, for example for "...", one separator is added so the
        // substring below gets an end index of 0 instead of -1.
        if (result.length() == 0) result += separator;

        // Drops the single trailing separator that the loop appended after the last piece.
        return result.substring(0, result.length() - 1);
    }

    /**
     * Applies the separators in turn: space, dot, hyphen, apostrophe. Example: "john  o'neil"
     * becomes "john o'neil", then "John O'neil" after the space pass, then "John O'Neil" after the
     * apostrophe pass.
     */
    private String capitalizeName(String source) {
        String name;
        // An empty source is returned as it is; a string of blanks trims to empty and skips the
        // capitalising branches.
        if (source.length() > 0) {
            // Runs of whitespace collapse to one space, so the space split never yields empty
            // words from double spaces.
            name = source.trim().replaceAll("\\s+", " ");

            if (name.contains(" ")) {
                name = capitalizeParts(name, " ");
            } else if (name.length() > 0) {
                name = name.substring(0, 1).toUpperCase() + name.substring(1);
            }

            if (name.contains(".")) name = capitalizeParts(name, "\\.");

            if (name.contains("-")) name = capitalizeParts(name, "-");

            if (name.contains("'")) name = capitalizeParts(name, "'");
        } else {
            name = source;
        }

        return name;
    }

    // Utility: UI display methods
    private void showRatingBadge(String rbType) {
        // An empty preference value means no badge has been stored, so nothing is shown or
        // written.
        if (!rbType.equals("")) {
            final LinearLayout containerView = (LinearLayout) findViewById(R.id.containerView);
            TextView playTextValue = (TextView) findViewById(R.id.playTextValue);
            ImageView ratingBadgeView = (ImageView) findViewById(R.id.ratingBadgeView);
            String rbValue;
            String[] badgeArr = rbType.split(" ");
            // The stored value must be exactly two space-separated parts, a count and a letter,
            // for example "3 g"; any other shape is ignored.
            if (badgeArr.length == 2) {
                int rb = 0;
                try {
                    rb = Integer.parseInt(badgeArr[0]);
                } catch (NumberFormatException ignored) {
                }

                // An unparsable or non-positive count leaves rb at 0 or below, which skips both
                // the display and the database write.
                if (rb > 0) {
                    rbValue = getString(R.string.play_unranked, rb);
                    playTextValue.setText(rbValue);

                    String ratingBadge = badgeArr[1];

                    // The letters g, s and b pick the icon and text colour; any other letter
                    // leaves the container hidden but still records the check below.
                    if (ratingBadge.equals("g")) {
                        ratingBadgeView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_social_star));
                        playTextValue.setTextColor(ContextCompat.getColor(context, R.color.rating_badge_text_color_gold));
                        containerView.setVisibility(View.VISIBLE);
                    } else if (ratingBadge.equals("s")) {
                        ratingBadgeView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_navigation_cancel));
                        playTextValue.setTextColor(ContextCompat.getColor(context, R.color.rating_badge_text_color_silver));
                        containerView.setVisibility(View.VISIBLE);
                    } else if (ratingBadge.equals("b")) {
                        ratingBadgeView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_subject));
                        playTextValue.setTextColor(ContextCompat.getColor(context, R.color.rating_badge_text_color_bronze));
                        containerView.setVisibility(View.VISIBLE);
                    }

                    // Stores the count together with a server-side timestamp under the user's
                    // rb_check node; ClearRewardListener receives the count and the container when
                    // the write completes.
                    Map<String, Object> rbCheckVal = new HashMap<>();
                    rbCheckVal.put("m", rb);
                    rbCheckVal.put("ts", ServerValue.TIMESTAMP);
                    userRef.child("users/uid/" + userId + "/rb_check").setValue(rbCheckVal, new ClearRewardListener(this, rb, containerView));
                }
            }
        }
    }

    void moveUp() {
        // A move is sent only when the view's current column is not -1, the first position has
        // arrived, the maze allows the step, the session is still active and input is not locked.
        if (mazeView.getCurCol() != -1 && gameStarted && mazeView.canMoveUp() && active && !locked) {
            // The target cell is written to the shared positions node instead of moving the view
            // here; every client, this one included, moves when positionsListener sees the write.
            Map<String, Object> posVal = new HashMap<>();
            posVal.put("posX", mazeView.getCurCol());
            posVal.put("posY", mazeView.getCurRow() - 1);
            posVal.put("name", playerName);
            positionsRef.setValue(posVal, new ResetCountListener(this));

            // Counts sent moves, not confirmed ones, toward the cap.
            movesMade++;

            // Example: with maxMoves 2000, the 2000th sent move marks the game ended and opens the
            // timeout dialog, which clears active so the guard above blocks further moves.
            if (movesMade >= maxMoves) {
                gameEnded = true;
                showTimeoutDialog();
                analytics.logDisconnected("co-op", gamesInARow, movesMade);
            }
        }

        // Set even when the guard rejected the move, so any attempt counts as activity for the
        // inactivity check.
        if (!userMoved) userMoved = true;
    }

    void moveDown() {
        // Same flow as moveUp with the target one row lower.
        if (mazeView.getCurCol() != -1 && gameStarted && mazeView.canMoveDown() && active && !locked) {
            Map<String, Object> posVal = new HashMap<>();
            posVal.put("posX", mazeView.getCurCol());
            posVal.put("posY", mazeView.getCurRow() + 1);
            posVal.put("name", playerName);
            positionsRef.setValue(posVal, new ResetCountListener(this));

            movesMade++;

            if (movesMade >= maxMoves) {
                gameEnded = true;
                showTimeoutDialog();
                analytics.logDisconnected("co-op", gamesInARow, movesMade);
            }
        }

        if (!userMoved) userMoved = true;
    }

    void moveLeft() {
        // Same flow as moveUp with the target one column to the left.
        if (mazeView.getCurCol() != -1 && gameStarted && mazeView.canMoveLeft() && active && !locked) {
            Map<String, Object> posVal = new HashMap<>();
            posVal.put("posX", mazeView.getCurCol() - 1);
            posVal.put("posY", mazeView.getCurRow());
            posVal.put("name", playerName);
            positionsRef.setValue(posVal, new ResetCountListener(this));

            movesMade++;

            if (movesMade >= maxMoves) {
                gameEnded = true;
                showTimeoutDialog();
                analytics.logDisconnected("co-op", gamesInARow, movesMade);
            }
        }

        if (!userMoved) userMoved = true;
    }

    void moveRight() {
        // Same flow as moveUp with the target one column to the right.
        if (mazeView.getCurCol() != -1 && gameStarted && mazeView.canMoveRight() && active && !locked) {
            Map<String, Object> posVal = new HashMap<>();
            posVal.put("posX", mazeView.getCurCol() + 1);
            posVal.put("posY", mazeView.getCurRow());
            posVal.put("name", playerName);
            positionsRef.setValue(posVal, new ResetCountListener(this));

            movesMade++;

            if (movesMade >= maxMoves) {
                gameEnded = true;
                showTimeoutDialog();
                analytics.logDisconnected("co-op", gamesInARow, movesMade);
            }
        }

        if (!userMoved) userMoved = true;
    }

    private void startRotation() {
        // The animator is built once and reused; each turn goes 0 to 180 to 360 degrees around the
        // Y axis in 2000 ms, repeating without end.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(rotatingImage, View.ROTATION_Y, 0, 180, 360);
            rotationAnimator.setDuration(2000);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setInterpolator(new LinearInterpolator());
        }
        // Called from onResume, so the animation restarts every time the screen comes back.
        rotationAnimator.start();
    }

    private void stopRotation() {
        // Called from onStop; the null check covers a stop before the first resume created the
        // animator.
        if (rotationAnimator != null) rotationAnimator.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it opens the cancellable exit dialog instead.
        showExitDialog(false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_screen);

        // This is the context for this Activity
        context = this;

        // Helper for analytics events
        analytics = new AnalyticsLogger(this);

        // Bind background music service
        Intent musicIntent = new Intent(this, MusicService.class);
        // The returned flag is kept so that unbinding happens only once, whichever of onPause or
        // onDestroy runs it first.
        serviceBound = bindService(musicIntent, musicConnection, Context.BIND_AUTO_CREATE);

        // Database holding the co-op game data
        String rootDatabaseUrl = "https://YOUR_PROJECT_ID-" + shiftAndReverse("po", 'd', 'n') + ".firebaseio.com";
        // The co-op nodes current_level and positions are read from this separate database
        // instance; its address is built from a fixed prefix plus the output of shiftAndReverse.
        rootDatabase = FirebaseDatabase.getInstance(rootDatabaseUrl).getReference();

        // Don't let phone to sleep while playing
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set parameter variables
        Bundle params = getIntent().getExtras();
        // The launching intent must carry extras; every game parameter below is read from this
        // bundle.
        userCharacter = params.getInt("myUserCharacter");

        mazeView = (MazeView) findViewById(R.id.mazeView);
        MazeBackgroundView mazeBackgroundView = (MazeBackgroundView) findViewById(R.id.mazeBackgroundView);
        // One layout object feeds both the maze view and the background view, so the two draw the
        // same level.
        LevelLayout currentLevel = new LevelLayout(this, "a");
        mazeView.load(currentLevel, userCharacter);
        mazeBackgroundView.load(currentLevel);

        // The maze stays hidden when its bitmap is missing, and the error dialog opened further
        // down covers the screen instead.
        if(mazeView.isBitmapMissing() == false) mazeView.setVisibility(View.VISIBLE);
        mazeBackgroundView.setVisibility(View.VISIBLE);
        levelTitleView = (TextView) findViewById(R.id.levelTitleView);
        final LinearLayout window = (LinearLayout) findViewById(R.id.windowLayout);

        levelLoaded = false;
        loadingView = (FrameLayout) findViewById(R.id.levelProgressBar);
        gameMode = params.getString("gameMode");
        level = params.getInt("thisLevel");
        mode = params.getInt("mode");
        userName = params.getString("myUserName");
        chatName = params.getString("myChatName");

        // The guest chat name shows as an empty player name; the end dialog later shows an empty
        // winner name as the generic opponent text.
        if(chatName.equals("guest_anonymous")) playerName = "";
        else playerName = capitalizeName(chatName);

        rating = params.getInt("myUserRating");
        gameRating = params.getInt("gameRating", 0);
        // Extras override the cap; when the resulting value equals the 2000 default, the database
        // setting is fetched further down.
        maxMoves = params.getInt("maxMovesBeforeDisconnect", maxMoves);
        gameCoins = params.getInt("gameCoins", 0);
        fromReconnect = params.getBoolean("fromReconnect", false);
        gamesInARow = params.getInt("gamesInARow", 1);
        gamesInactive = params.getInt("gamesInactive", 0);

        // Get reference to shared preferences
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.coinsContainer).setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_bg));

        coinsView = (TextView) findViewById(R.id.coinsView);
        // Shows the locally cached coin total, 1000 when nothing is stored yet, formatted for the
        // device locale.
        coinsView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(pref.getLong("coins", 1000)));

        // Logo that rotates while the screen is visible
        rotatingImage = (ImageView) findViewById(R.id.rotatingImage);
        FrameLayout mazeFlashOverlay = (FrameLayout) findViewById(R.id.mazeFlashOverlay);
        // An empty click listener makes the overlay clickable, so taps on it stop there instead of
        // reaching the views below.
        mazeFlashOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Show maze mode name next to the level in the title bar
        final String[] mazeNames = getResources().getStringArray(R.array.maze_names);
        // The mode extra selects the maze name, so it must fall within the string array.
        final String mazeNameTitle = mazeNames[mode];
        final TextView levelNameTitle = (TextView) findViewById(R.id.levelText);
        levelNameTitle.setText(getString(R.string.title_maze_and_level, mazeNameTitle, NumberFormat.getNumberInstance(Locale.getDefault()).format(level)));

        // Reference required database paths
        currentLevelRef = rootDatabase.child("current_level/" + gameMode);

        // The session helper receives the current_level reference, and the end and waiting paths
        // use it for the not-connected and unavailable dialogs.
        gameSession = new GameDialogHelper(context, playerCount, userName, chatName, userCharacter, rating, gameMode, mode, currentLevelRef);
        gameSession.setGamesInARow(gamesInARow);

        // Start connecting dialog
        if(mazeView.isBitmapMissing()) gameSession.showErrorDialog(71);

        // With no signed-in user, error dialog 50 is shown and userId keeps its initial value.
        if (auth.getCurrentUser() != null) {
            userId = auth.getCurrentUser().getUid();
        } else {
            gameSession.showErrorDialog(50);
        }

        // All players of the same mode and level share this node, so each write here is one shared
        // move.
        positionsRef = rootDatabase.child("positions/" + gameMode + "/" + level);

        // Handle incoming co-op game invitation
        invitationRef = userRef.child("users/uid/" + userId + "/invitation");

        // Anonymous users get no invite manager and no invitation listener, so inviteListener
        // stays null for them.
        if (auth.getCurrentUser() != null && !auth.getCurrentUser().isAnonymous()) {
            // Start listening to invites for new players
            inviteListener = new InviteManager(context, userRef, playerCount, gameSession, mode, level);
            inviteListener.setDisplayMode(gamesInARow);
        }

        // On every reconnect the level listener is detached and attached again, so a fresh
        // snapshot arrives and a level change missed while offline is still seen.
        connectedListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Ignored once a timeout or disconnect has ended the session.
                if (!active) return;

                Boolean connected = snapshot.getValue(Boolean.class);

                if (Boolean.TRUE.equals(connected)) {
                    // Removing first keeps the listener from being registered twice on the same
                    // reference.
                    currentLevelRef.removeEventListener(currentLevelListener);
                    currentLevelRef.addValueEventListener(currentLevelListener);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };

        // Tracks the shared level counter; a value above this level means the maze was finished,
        // by any player.
        currentLevelListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Integer value = dataSnapshot.child("level").getValue(Integer.class);
                    // A missing or non-integer value keeps the previous levelIndex.
                    if (value != null) levelIndex = value;

                    // The level moved on, so this maze has been completed
                    if (levelIndex > level && visible && !gameFinishedFlag && !gameEnded) {
                        showGameEndDialog(false, false, lastMoverName);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        // Built once and given every valid position snapshot after the view has moved.
        final PositionListener2 exitListener = new PositionListener2(this, window);
        positionsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Snapshots without both coordinates are ignored and do not start the game.
                if (dataSnapshot.exists()) {
                    Integer posX = dataSnapshot.child("posX").getValue(Integer.class);
                    Integer posY = dataSnapshot.child("posY").getValue(Integer.class);

                    if (posX != null && posY != null) {
                        lastMoverName = dataSnapshot.child("name").getValue(String.class);
                        mazeView.moveTo(posX, posY);
                        // Moves are accepted only after the first position has arrived, because
                        // the move guard checks this flag.
                        gameStarted = true;

                        // The first valid position reveals the game window and removes the loading
                        // overlay; later positions only move the view.
                        if (!levelLoaded) {
                            levelLoaded = true;
                            window.setVisibility(View.VISIBLE);

                            if (loadingView.getVisibility() == View.VISIBLE)
                                loadingView.setVisibility(View.GONE);
                        }

                        // Reaching the exit moves every player on to the next level
                        exitListener.onDataChange(dataSnapshot);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        };

        coOpListener = new KickStatusListener(this);

        invitationListener = new GameStateListener(this);

        // Every listener is created above before any of them is attached, since a listener can
        // fire as soon as it is added.
        connectedRef.addValueEventListener(connectedListener);
        currentLevelRef.addValueEventListener(currentLevelListener);
        positionsRef.addValueEventListener(positionsListener);
        coOpRef.addValueEventListener(coOpListener);

        // Invitation listening follows the same non-anonymous rule as the invite manager.
        if (auth.getCurrentUser() != null && !auth.getCurrentUser().isAnonymous()) {
            invitationRef.addValueEventListener(invitationListener);
        }

        // The winnings node is queried only when the extras left either the rating or the coin
        // reward at 0.
        if (gameRating == 0 || gameCoins == 0) {
            userRef.child("game_winnings/co_op/" + gameMode).addListenerForSingleValueEvent(new RatingCoinsListener(this));
        }

        // Read max moves limit from database (default: 2000)
        if (maxMoves == 2000) {
            // A missing or non-integer value keeps the current cap.
            userRef.child("levels_properties/other/max_moves_before_disconnect").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Integer value = dataSnapshot.getValue(Integer.class);
                    if (value != null) maxMoves = value;
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }

        // If this image is clicked, ask whether to leave the game
        ImageView imageView = (ImageView) findViewById(R.id.homeButton);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog(false, null);
            }
        });

        // The touch slop is squared so it compares directly with distanceSq results, for example a
        // slop of 8 px gives 64.
        final int MAX_DIST = (int) Math.pow(ViewConfiguration.get(PlayScreen.this).getScaledTouchSlop(), 2);

        // When ring is touched find direction that was clicked
        final int[] touchPos = new int[2];
        // Holds an index into buttons, or -1 when no arrow is pressed.
        final int[] pressedButton = new int[1];

        int height = getResources().getDimensionPixelSize(R.dimen.ring_height);
        int radius = getResources().getDimensionPixelSize(R.dimen.ring_radius);
        int yPos = getResources().getDimensionPixelSize(R.dimen.ring_y_pos);
        int xNeg = getResources().getDimensionPixelSize(R.dimen.ring_x_neg);
        int xPos = getResources().getDimensionPixelSize(R.dimen.ring_x_pos);

        // Centres of the four arrows on the ring
        final int UP_X = height / 2;
        // The arrow centres are derived from the ring dimensions; up and down sit on the vertical
        // centre line, left and right on the horizontal one.
        final int UP_Y = yPos + xPos / 2;
        final int LEFT_X = xPos / 2 + xNeg;
        final int LEFT_Y = radius / 2;
        final int DOWN_X = height / 2;
        final int DOWN_Y = radius - yPos - xPos / 2;
        final int RIGHT_X = height - xNeg - xPos / 2;
        final int RIGHT_Y = radius / 2;

        // The array order fixes the indices used below: 0 left, 1 up, 2 right, 3 down.
        final ImageView[] buttons = {
                (ImageView) findViewById(R.id.left),
                (ImageView) findViewById(R.id.up),
                (ImageView) findViewById(R.id.right),
                (ImageView) findViewById(R.id.down)
        };

        View view = findViewById(R.id.ringView);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // On touch down the nearest arrow centre wins and is shown pressed at once.
                    case MotionEvent.ACTION_DOWN:
                        touchPos[0] = (int) event.getX();
                        touchPos[1] = (int) event.getY();

                        // Select the arrow whose centre is nearest to the touch point
                        int minDist = distanceSq(touchPos[0], touchPos[1], UP_X, UP_Y);
                        // Up starts as the candidate, and a later arrow replaces it only when
                        // strictly nearer, so ties keep the earlier choice in the order up, down,
                        // left, right.
                        pressedButton[0] = 1;
                        int curDist = distanceSq(touchPos[0], touchPos[1], DOWN_X, DOWN_Y);
                        if (curDist < minDist) {
                            minDist = curDist;
                            pressedButton[0] = 3;
                        }
                        curDist = distanceSq(touchPos[0], touchPos[1], LEFT_X, LEFT_Y);
                        if (curDist < minDist) {
                            minDist = curDist;
                            pressedButton[0] = 0;
                        }
                        curDist = distanceSq(touchPos[0], touchPos[1], RIGHT_X, RIGHT_Y);
                        if (curDist < minDist) {
                            pressedButton[0] = 2;
                        }
                        // The chosen arrow is drawn pressed until the finger lifts, slides away or
                        // the gesture is cancelled.
                        buttons[pressedButton[0]].setPressed(true);
                        break;
                    // Sliding farther than the slop from the down point cancels the press, so
                    // lifting the finger afterwards sends no move.
                    case MotionEvent.ACTION_MOVE:
                        // Drop the press once the finger slides beyond the touch slop
                        if (pressedButton[0] != -1 && distanceSq(touchPos[0], touchPos[1], (int) event.getX(), (int) event.getY()) > MAX_DIST) {
                            buttons[pressedButton[0]].setPressed(false);
                            pressedButton[0] = -1;
                        }
                        break;
                    // Lifting the finger while an arrow is still pressed sends the matching move
                    // and clears the selection.
                    case MotionEvent.ACTION_UP:
                        if (pressedButton[0] != -1) {
                            buttons[pressedButton[0]].setPressed(false);

                            switch (pressedButton[0]) {
                                case 0:
                                    moveLeft();
                                    break;
                                case 1:
                                    moveUp();
                                    break;
                                case 2:
                                    moveRight();
                                    break;
                                case 3:
                                    moveDown();
                                    break;
                            }
                            pressedButton[0] = -1;
                        }
                        break;
                    // A cancelled gesture clears the press without moving.
                    case MotionEvent.ACTION_CANCEL:
                        if (pressedButton[0] != -1) buttons[pressedButton[0]].setPressed(false);
                        pressedButton[0] = -1;
                        break;
                }

                // Returning true keeps the ring receiving the move and up events of the same
                // gesture.
                return true;
            }
        });

        // Swipe handler for moving on the maze
        mazeView.setOnTouchListener(new SwipeListener(this, context));

        // Play and pause background music
        final ImageView musicButton = (ImageView) findViewById(R.id.musicButton);
        // Only the icon is set from the preference here; MusicToggleListener3 is given the button
        // and the preferences for later toggles.
        musicOn = pref.getBoolean("music_on", true);

        if (!musicOn) {
            musicButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_music_note_black_24dp));
        }

        musicButton.setOnClickListener(new MusicToggleListener3(this, musicButton, pref));

        // Turn sound on and off
        final ImageView soundButton = (ImageView) findViewById(R.id.soundButton);
        soundOn = pref.getBoolean("sound_on", true);

        if (!soundOn) {
            soundButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_sound_off));
        }

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is saved to preferences at once; showGameEndDialog reads soundOn
                // before playing the win sound.
                soundOn = !soundOn;
                if (!soundOn)
                    soundButton.setImageDrawable(ContextCompat.getDrawable(PlayScreen.this, R.drawable.ic_sound_off));
                else
                    soundButton.setImageDrawable(ContextCompat.getDrawable(PlayScreen.this, R.drawable.ic_sound_on));

                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("sound_on", soundOn);
                editor.apply();
            }
        });

        // Expand game window
        final ImageView expandButton = (ImageView) findViewById(R.id.expandButton);
        final LinearLayout navigationContainer = (LinearLayout) findViewById(R.id.navigationContainer);

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides or shows the navigation container and swaps the icon to match.
                if (navigationContainer.getVisibility() == View.VISIBLE) {
                    navigationContainer.setVisibility(View.GONE);
                    expandButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_image_expand));
                } else {
                    navigationContainer.setVisibility(View.VISIBLE);
                    expandButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_image_compress));
                }
            }
        });

        // Show welcoming dialog
        boolean introDialogShowed = pref.getBoolean("intro_dialog_showed", false);

        // The intro dialog appears until the user dismisses it once.
        if (!introDialogShowed) {
            introDialog = new Dialog(context, R.style.DialogStyle);
            introDialog.setContentView(R.layout.dialog);
            introDialog.findViewById(R.id.titleView).setVisibility(View.GONE);

            TextView messageView = (TextView) introDialog.findViewById(R.id.messageView);
            messageView.setText(getString(R.string.message_play_game_for_free));

            // Both the OK button and a cancel, for example from Back, store the shown flag, so
            // either way the dialog does not appear again.
            introDialog.setCancelable(true);
            TextView okButton = (TextView) introDialog.findViewById(R.id.button2);
            okButton.setText(getString(R.string.title_ok));

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introDialog.dismiss();

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("intro_dialog_showed", true);
                    editor.apply();
                }
            });

            introDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("intro_dialog_showed", true);
                    editor.apply();
                }
            });

            // A dialog is not shown on an activity that is already finishing.
            if (!isFinishing()) {
                introDialog.show();
            }
        }

        // Show rating badge
        String rbType = pref.getString("rb", "");
        // The stored badge value is read and passed on; an empty value shows nothing.
        showRatingBadge(rbType);

        // Relaunches from reconnect or from the waiting dialog do not log a second level start.
        if (!fromReconnect)
            analytics.logLevelStarted("co-op", gameMode, level, false, gamesInARow);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The flag is cleared first so the unbind in onPause and this one cannot both run.
        if (serviceBound) {
            serviceBound = false;
            unbindService(musicConnection);
        }

        removeListeners();

        // The session helper must stop its own listening as well, since removeListeners covers
        // only this class's five listeners.
        gameSession.stopListening();

        if (inviteListener != null) inviteListener.detachListeners();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The four D-pad keys are consumed here; any other key goes to the default handling.
        boolean handled = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                moveUp();
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveDown();
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                moveLeft();
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveRight();
                break;

            default:
                handled = super.onKeyUp(keyCode, event);
                break;
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mark the app as not visible
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Stores that the app is in the background under app_visible; onResume sets it back to
        // true.
        pref.edit().putBoolean("app_visible", false).apply();

        // Music is muted only when the screen is just pausing (not finishing), neither helper has
        // its enabled flag set, and the service is bound and connected.
        if (!isFinishing() && !backgrounded && (inviteListener == null || !inviteListener.enabled) && (gameSession == null || !gameSession.enabled) && serviceBound && gameMusicService != null) {
            musicPausedByApp = true;
            gameMusicService.mute();
        }

        // When finishing, the service is unbound here and the flag cleared, so onDestroy skips its
        // own unbind.
        if (isFinishing() && serviceBound) {
            serviceBound = false;
            unbindService(musicConnection);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("app_visible", true).apply();
        backgrounded = false;

        // Both helpers' enabled flags are cleared on every resume, so the next onPause evaluates
        // them afresh.
        if (inviteListener != null) inviteListener.enabled = false;

        if (gameSession != null) gameSession.enabled = false;

        if (gameSession != null) gameSession.hideSystemUi();

        // Restores only the volume that onPause lowered, and only while the service is still
        // bound.
        if (musicPausedByApp) {
            musicPausedByApp = false;
            if (serviceBound && gameMusicService != null) gameMusicService.restoreVolume();
        }

        if (!visible) {
            visible = true;

            // If the level moved on while the screen was hidden, the end dialog that the level
            // listener skipped is shown now as forced, which skips the win sound and the analytics
            // event.
            if (levelIndex > level && gameFinishedFlag != true && gameEnded != true) {
                // Show finished game dialog
                showGameEndDialog(true, false, null);
            }
        }

        // Pairs with stopRotation in onStop.
        startRotation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here on, level changes no longer open the end dialog directly.
        visible = false;
        stopRotation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The system bars are hidden again whenever the window regains focus.
        if (hasFocus) gameSession.hideSystemUi();
    }

    /**
     * The two arrays are index-aligned: entry i of the listeners belongs to entry i of the
     * references.
     */
    final DatabaseReference[] getDatabaseRefs() {
        return new DatabaseReference[]{connectedRef, currentLevelRef, positionsRef, coOpRef, invitationRef};
    }

    final ValueEventListener[] getDatabaseListeners() {
        return new ValueEventListener[]{connectedListener, currentLevelListener, positionsListener, coOpListener, invitationListener};
    }

    /**
     * Each listener is checked for null because removeListeners can run before or after some of
     * them were created.
     */
    final void removeListeners() {
        // Remove Firebase Listeners
        if (connectedListener != null) connectedRef.removeEventListener(connectedListener);

        if (currentLevelListener != null)
            currentLevelRef.removeEventListener(currentLevelListener);

        if (positionsListener != null) positionsRef.removeEventListener(positionsListener);

        if (coOpListener != null) coOpRef.removeEventListener(coOpListener);

        if (invitationListener != null) invitationRef.removeEventListener(invitationListener);
    }

    /**
     * When forced, the dialog cannot be cancelled, and its cancel button reopens the end dialog
     * with the same winner.
     */
    void showExitDialog(final boolean forced, final String winnerName) {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog);
        TextView titleView = (TextView) dialog.findViewById(R.id.titleView);
        titleView.setText(getString(R.string.title_exit_game));
        TextView messageView = (TextView) dialog.findViewById(R.id.messageView);
        messageView.setVisibility(View.GONE);

        // Only the non-forced case, from Back or the home button, may be dismissed by tapping
        // outside or pressing Back.
        if (forced) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }

        TextView exitButton = (TextView) dialog.findViewById(R.id.button2);
        exitButton.setText(getString(R.string.title_exit));
        exitButton.setOnClickListener(new CoopStartClickListener(this, dialog, forced));

        TextView cancelButton = (TextView) dialog.findViewById(R.id.button);
        cancelButton.setText(getString(R.string.title_cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Return to the game end dialog that was left
                if (forced) showGameEndDialog(true, true, winnerName);
            }
        });

        // Not shown when the activity is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    final void showTimeoutDialog() {
        // Clearing active first makes the move methods and the connected listener ignore any later
        // input or event.
        active = false;

        // Listeners are detached so no further positions or level changes reach the screen behind
        // the dialog.
        removeListeners();

        // With the session over, the device may sleep again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog);
        TextView titleView = (TextView) dialog.findViewById(R.id.titleView);
        titleView.setText(getString(R.string.message_session_timeout));
        TextView messageView = (TextView) dialog.findViewById(R.id.messageView);
        messageView.setText(getString(R.string.message_try_reconnect_after_delay));
        dialog.setCancelable(false);
        TextView reconnectButton = (TextView) dialog.findViewById(R.id.button2);
        reconnectButton.setText(getString(R.string.title_reconnect));
        reconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(context, PlayScreen.class);
                // Reconnect relaunches with all the original extras plus fromReconnect, so
                // analytics is not logged again for this level.
                intent.putExtras(getIntent());
                intent.putExtra("fromReconnect", true);
                startActivity(intent);
                finish();
            }
        });

        TextView exitButton = (TextView) dialog.findViewById(R.id.button);
        exitButton.setText(getString(R.string.title_exit));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Exit simply finishes this screen.
                finish();
            }
        });

        // The loading overlay is removed only when the dialog is actually shown.
        if (!isFinishing()) {
            dialog.show();

            if (loadingView.getVisibility() == View.VISIBLE) loadingView.setVisibility(View.GONE);
        }
    }

    private void showDisconnectDialog() {
        // Same teardown and reconnect choice as the timeout dialog, with the disconnect message;
        // showGameEndDialog opens it for inactive players.
        active = false;

        removeListeners();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog);
        TextView titleView = (TextView) dialog.findViewById(R.id.titleView);
        titleView.setText(getString(R.string.message_session_timeout));
        TextView messageView = (TextView) dialog.findViewById(R.id.messageView);
        messageView.setText(getString(R.string.message_session_disconnect));
        dialog.setCancelable(false);
        TextView reconnectButton = (TextView) dialog.findViewById(R.id.button2);
        reconnectButton.setText(getString(R.string.title_reconnect));
        reconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(context, PlayScreen.class);
                intent.putExtras(getIntent());
                intent.putExtra("fromReconnect", true);
                startActivity(intent);
                finish();
            }
        });

        TextView exitButton = (TextView) dialog.findViewById(R.id.button);
        exitButton.setText(getString(R.string.title_exit));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        if (!isFinishing()) {
            dialog.show();

            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    final void showWaitingDialog(){
        // The next level number lives in a one-element array so the level listener can set it and
        // the download callback can read it.
        final int[] nextLevel = new int[1];

        // A non-zero result code skips waiting: -1 shows the unavailable message until resultTime,
        // and any other value shows the not-connected dialog.
        if (resultCode != 0) {
            if (resultCode == -1) {
                gameSession.showUnavailableUntil(getString(R.string.message_opponent_dropped_owin), resultTime);
            } else {
                gameSession.showNotConnectedDialog();
            }
        } else {
            // The screen is kept on while waiting for the next level.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            final Dialog dialog = new Dialog(context, R.style.DialogStyle);
            // Guards against a second delivery: only the first of a download success, a failure or
            // a cancel acts.
            final boolean[] delivered = {false};

            dialog.setContentView(R.layout.dialog_waiting);
            TextView messageView = (TextView) dialog.findViewById(R.id.messageView);
            messageView.setText(getString(R.string.message_waiting_for));
            dialog.setCancelable(false);

            final OnSuccessListener<FileDownloadTask.TaskSnapshot> successListener = new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // The success path detaches all listeners and relaunches with the downloaded
                    // level as thisLevel and fromReconnect set.
                    if (!delivered[0]) {
                        delivered[0] = true;
                        removeListeners();

                        Intent intent = new Intent(context, PlayScreen.class);
                        intent.putExtra("myUserRating", rating);
                        intent.putExtra("myUserName", userName);
                        intent.putExtra("myChatName", chatName);
                        intent.putExtra("myUserCharacter", userCharacter);
                        intent.putExtra("gameRating", gameRating);
                        intent.putExtra("gameCoins", gameCoins);
                        intent.putExtra("gameMode", gameMode);
                        intent.putExtra("mode", mode);
                        intent.putExtra("thisLevel", nextLevel[0]);
                        intent.putExtra("fromReconnect", true);
                        intent.putExtra("maxMovesBeforeDisconnect", maxMoves);
                        intent.putExtra("gamesInARow", gamesInARow);
                        intent.putExtra("gamesInactive", gamesInactive);

                        dialog.dismiss();

                        // Go to game screen
                        startActivity(intent);
                        finish();
                    }
                }
            };

            // A failed download closes the waiting dialog and shows the not-connected dialog
            // instead.
            final OnFailureListener failureListener = new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    if (!delivered[0]) {
                        delivered[0] = true;
                        dialog.dismiss();
                        gameSession.showNotConnectedDialog();
                    }
                }
            };

            // The old listener is detached before the field is replaced; afterwards
            // removeListeners could only find the new one.
            currentLevelRef.removeEventListener(currentLevelListener);
            currentLevelListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (!delivered[0] && dataSnapshot.exists()) {
                        Integer value = dataSnapshot.child("level").getValue(Integer.class);

                        // Only a level above this one triggers the download into current_level_a;
                        // a later snapshot can start another download, and the delivered flag lets
                        // only the first completion act.
                        if (value != null && value > level) {
                            nextLevel[0] = value;

                            // Download the level that is played now
                            FirebaseStorage.getInstance()
                                    .getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com")
                                    .child("levels/" + gameMode + "/" + nextLevel[0] + ".txt")
                                    .getFile(new File(getFilesDir(), "current_level_a"))
                                    .addOnSuccessListener(successListener)
                                    .addOnFailureListener(failureListener);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };

            TextView cancelButton = (TextView) dialog.findViewById(R.id.button2);
            cancelButton.setText(getString(R.string.title_cancel));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marking delivered here makes any download callback that arrives later do
                    // nothing.
                    delivered[0] = true;
                    dialog.dismiss();
                    removeListeners();
                    finish();
                }
            });

            if (!isFinishing()) {
                dialog.show();
            }

            // Attached after the dialog is shown; the first callback carries the current value, so
            // a level that has already moved on starts the download at once.
            currentLevelRef.addValueEventListener(currentLevelListener);
        }
    }

    /**
     * Opened when the shared level counter passes this level. It pays out the rewards, counts
     * down, downloads the next level file, and restarts the activity once both the countdown and
     * the download are done.
     */
    void showGameEndDialog(final boolean forced, final boolean friendDisconnect, final String winnerName) {
        // Seconds before the next level starts
        final int[] delay = {5};
        // Set by the download success once the next-level intent has its extras; the countdown
        // waits for it.
        final boolean[] delivered = {false};

        // Returns before anything else, analytics included, while the invite manager reports a
        // sent invite.
        if(inviteListener != null && inviteListener.isSent()) return;

        // Log analytics event
        if(!fromReconnect && !forced && !friendDisconnect && !analyticsSent) {
            // The level-ended event is logged at most once per activity, and not for reconnects,
            // forced dialogs or a friend's disconnect.
            analyticsSent = true;

            analytics.logLevelEnded("co-op", gameMode, level, startTime, false, false, -1, gamesInARow);
        }

        // While hidden nothing is shown or paid; onResume calls this again as forced.
        if (visible) {
            gameFinishedFlag = true;

            // Listeners are detached before any dialog so no further level or position events
            // arrive during the countdown.
            removeListeners();

            // A non-zero result code ends the game with the helper's dialog instead of the reward
            // dialog.
            if (resultCode != 0) {
                gameEnded = true;
                if (resultCode == -1) {
                    gameSession.showUnavailableUntil(getString(R.string.message_opponent_dropped_owin), resultTime);
                } else {
                    gameSession.showNotConnectedDialog();
                }

                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                // Inactivity is checked only when no move was attempted this level and at least
                // two inactive levels came before.
                if (!userMoved && gamesInactive >= 2) {
                    boolean show = false;

                    // Thresholds by mode: easy needs 5, medium 3 and every other mode 2. Example:
                    // medium with gamesInactive 3 and no move opens the disconnect dialog instead
                    // of continuing.
                    if (mode == MODE_EASY) {
                        show = gamesInactive >= 5;
                    } else if (mode == MODE_MEDIUM) {
                        show = gamesInactive >= 3;
                    } else {
                        show = gamesInactive >= 2;
                    }

                    if (show) {
                        gameEnded = true;
                        showDisconnectDialog();
                        if (loadingView.getVisibility() == View.VISIBLE)
                            loadingView.setVisibility(View.GONE);
                        return;
                    }
                }

                // Otherwise the reward dialog is built, with a countdown starting at 5.
                final Dialog dialog = new Dialog(context, R.style.DialogStyle);
                dialog.setContentView(R.layout.dialog2);
                TextView titleView = (TextView) dialog.findViewById(R.id.titleView);
                titleView.setText(getString(R.string.message_player_completed_game));
                TextView winnerView = (TextView) dialog.findViewById(R.id.winnerView);
                final LinearLayout winTokenHolderLayout = (LinearLayout) dialog.findViewById(R.id.winTokenHolderLayout);
                TextView winCoinsCaption = (TextView) dialog.findViewById(R.id.winCoinsCaption);
                winCoinsCaption.setText(getString(R.string.message_please_wait));
                final TextView counter = (TextView) dialog.findViewById(R.id.counter);
                counter.setText(String.valueOf(delay[0]));
                dialog.setCancelable(false);

                final TextView button = (TextView) dialog.findViewById(R.id.button2);
                button.setText(getString(R.string.title_exit));
                // Set once the dialog is closed by the exit button, a failure or the finished
                // countdown; every callback checks it first.
                final boolean[] cancelledFlag = {false};
                // The level counter value at this moment becomes the next level, both for the file
                // path and for thisLevel.
                final int nextLevel = levelIndex;

                // Start downloading the next level file
                final FileDownloadTask downloadTask = FirebaseStorage.getInstance()
                        .getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com")
                        .child("levels/" + gameMode + "/" + nextLevel + ".txt")
                        .getFile(new File(getFilesDir(), "current_level_a"));

                final int ratingVal;
                // A multiplier of 1 or less leaves the rating gain as it is.
                if (multiplier > 1) {
                    ratingVal = gameRating * multiplier;
                } else {
                    ratingVal = gameRating;
                }

                // Show the coins earned message
                final int coinsEarnedVal = gameCoins;

                String forFriendVal;
                final String forWhom = winnerName;

                // A null winner hides the winner line; an empty name shows the generic opponent
                // text.
                if (forWhom == null) {
                    winnerView.setVisibility(View.GONE);
                } else {
                    if (forWhom.length() == 0)
                        forFriendVal = getString(R.string.opponent_income);
                    else forFriendVal = forWhom;

                    SpannableStringBuilder forFriendStr = new SpannableStringBuilder();
                    forFriendStr.append(getString(R.string.message_player_won_maze, forFriendVal));
                    // The bold span starts where the placeholder sits in the unformatted string
                    // and covers the inserted name.
                    int startIndex = getString(R.string.message_player_won_maze).indexOf("%1$s");
                    forFriendStr.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + forFriendVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    winnerView.setText(forFriendStr);
                }

                // The reward lines are hidden unless both the rating gain and the coins are
                // positive.
                if (ratingVal <= 0 || coinsEarnedVal <= 0) {
                    winTokenHolderLayout.setVisibility(View.GONE);
                } else {
                    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
                    final String ratingLabel = formatter.format(ratingVal);
                    final String coinsEarnedLabel = formatter.format(coinsEarnedVal);
                    SpannableStringBuilder winTokenStr = new SpannableStringBuilder();
                    winTokenStr.append(getString(R.string.win_token, ratingLabel));
                    // Uses the same placeholder lookup as above, so the bold span starts at the
                    // inserted rating label.
                    int indexVal = getString(R.string.win_token).indexOf("%1$s");
                    winTokenStr.setSpan(new StyleSpan(Typeface.BOLD), indexVal, indexVal + ratingLabel.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) dialog.findViewById(R.id.winTokenView0)).setText(winTokenStr);
                    winTokenStr = new SpannableStringBuilder();
                    winTokenStr.append(getString(R.string.win_coins, coinsEarnedLabel));
                    indexVal = getString(R.string.win_coins).indexOf("%1$s");
                    winTokenStr.setSpan(new StyleSpan(Typeface.BOLD), indexVal, indexVal + coinsEarnedLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) dialog.findViewById(R.id.winCoinsView)).setText(winTokenStr);
                }

                // The intent is created empty now and receives its extras only when the download
                // succeeds.
                final Intent intent = new Intent(context, PlayScreen.class);
                final Handler handler = new Handler();
                // Ticks once a second: it lowers the counter to 0, then keeps polling until the
                // download has filled the intent. Example: a download finishing at 6.5 s starts
                // the next level on the 7 s tick.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelledFlag[0]) {
                            if (delay[0] > 0) {
                                delay[0]--;
                                counter.setText(String.valueOf(delay[0]));
                            }

                            // Both conditions must hold before leaving: the counter reached 0 and
                            // delivered is true.
                            if (delay[0] > 0 || !delivered[0]) {
                                handler.postDelayed(this, 1000);
                            } else {
                                // Countdown finished and the next level is downloaded
                                cancelledFlag[0] = true;
                                dialog.dismiss();
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                };

                // Fills the next-level extras and marks delivery, unless the dialog was already
                // closed.
                final OnSuccessListener<FileDownloadTask.TaskSnapshot> successListener = new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        if (!cancelledFlag[0]) {
                            intent.putExtra("myUserRating", rating);
                            intent.putExtra("myUserName", userName);
                            intent.putExtra("myChatName", chatName);
                            intent.putExtra("myUserCharacter", userCharacter);
                            intent.putExtra("gameRating", gameRating);
                            intent.putExtra("gameCoins", gameCoins);
                            intent.putExtra("gameMode", gameMode);
                            intent.putExtra("mode", mode);
                            intent.putExtra("thisLevel", nextLevel);
                            intent.putExtra("maxMovesBeforeDisconnect", maxMoves);
                            // The next level counts one more game in a row, and resets the
                            // inactive count only if a move was attempted here.
                            intent.putExtra("gamesInARow", gamesInARow + 1);
                            intent.putExtra("gamesInactive", userMoved ? 0 : gamesInactive + 1);
                            delivered[0] = true;
                        }
                    }
                };

                // A failed download stops the countdown and replaces the dialog with the
                // not-connected dialog.
                final OnFailureListener failureListener = new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        if (!cancelledFlag[0]) {
                            cancelledFlag[0] = true;
                            handler.removeCallbacks(runnable);
                            dialog.dismiss();
                            gameSession.showNotConnectedDialog();
                        }
                    }
                };

                // Exit stops everything this dialog started and opens a forced exit dialog, whose
                // cancel reopens this dialog as forced.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!cancelledFlag[0]) {
                            cancelledFlag[0] = true;
                            // Removing the download listeners means a later completion cannot fill
                            // the intent or show an error.
                            downloadTask.removeOnSuccessListener(successListener);
                            downloadTask.removeOnFailureListener(failureListener);
                            handler.removeCallbacks(runnable);
                            dialog.dismiss();
                            showExitDialog(true, forWhom);
                        }
                    }
                });

                if (!isFinishing()) {
                    // The win sound plays only for a normal end, with sound on and the music
                    // service connected.
                    if (!forced && !friendDisconnect && soundOn && serviceBound && gameMusicService != null) {
                        gameMusicService.playSound(R.raw.win3);
                    }

                    if (loadingView.getVisibility() == View.VISIBLE)
                        loadingView.setVisibility(View.GONE);

                    // The first tick is posted after the dialog is shown, one second later.
                    dialog.show();
                    // Start the countdown
                    handler.postDelayed(runnable, 1000);
                }

                // Rewards are skipped when the end came from a friend's disconnect.
                if (!friendDisconnect) {
                    // The in-memory rating also goes into the next-level intent as myUserRating.
                    rating += ratingVal;

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    // The local total starts from 1000 when nothing is stored, matching the
                    // display in onCreate.
                    long coins = pref.getLong("coins", 1000);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putLong("coins", coins + coinsEarnedVal);
                    editor.apply();

                    // Display the coins after the win
                    coinsView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(coins + coinsEarnedVal));

                    // The remote coin total is increased in a transaction, so concurrent writes to
                    // the same node are not overwritten.
                    userRef.child("users/uid/" + userId + "/properties/coins").runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            Long currentCoins = mutableData.getValue(Long.class);

                            // When the node holds no value, the transaction commits it unchanged
                            // instead of creating one.
                            if (currentCoins != null) {
                                mutableData.setValue(currentCoins + coinsEarnedVal);
                            }

                            return Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                        }
                    });

                    // The rating is written as an absolute value, replacing whatever the node
                    // held.
                    userRef.child("users/uid/" + userId + "/properties/rating").setValue(rating);
                }

                // The download listeners are attached last; a task that has already completed
                // still calls them.
                downloadTask
                        .addOnSuccessListener(successListener)
                        .addOnFailureListener(failureListener);
            }
        }
    }
}
