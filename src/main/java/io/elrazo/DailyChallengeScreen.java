/*
 * Runs one daily challenge maze. onCreate reads the level through LevelReader and takes the user
 * and reconnect data from the intent extras. It then prepares the GameState and views for the
 * level's mode and attaches database listeners for connection, position, invitations and challenge
 * status. D-pad keys, the direction buttons and swipes become moves that are written to the user's
 * position node rather than applied to the view here. A handler-driven timer runs between
 * resumeTimer and pauseTimer, and lifecycle callbacks pause it and mute the music. startLoading
 * downloads the level file and rewrites the position node, and detachListeners stops the listeners
 * and handler tasks when a level ends.
 */
package io.elrazo;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import io.elrazo.helpers.AnalyticsLogger;
import io.elrazo.helpers.GameDialogHelper;
import io.elrazo.helpers.MusicService;
import io.elrazo.listeners.InviteManager;
import io.elrazo.maze.DcMazeBackgroundView;
import io.elrazo.maze.DcMazeView;
import io.elrazo.maze.GameState;
import io.elrazo.maze.LevelReader;

import java.io.File;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for playing the daily challenge maze.
 */
public class DailyChallengeScreen extends AppCompatActivity {

    private static final int OPTION_D = 0;
    private static final int OPTION_E = 1;
    private static final int OPTION_F = 2;
    private static final int OPTION_G = 3;
    /**
     * Each field is zero-padded to two digits, so 3 minutes and 7 seconds shows as "03:07";
     * Locale.US is passed at every use so the digits stay ASCII.
     */
    String timeFormat = "%02d:%02d"; // Minutes, seconds.

    /**
     * Background and foreground maze surfaces; both are loaded from the same LevelReader in
     * onCreate.
     */
    DcMazeBackgroundView backgroundView;
    DcMazeView mazeView;
    GameDialogHelper toastHelper;
    /**
     * hasTimer is true when gameMode appears in the timed_mode_strings resource (see
     * isTimedLevel); pauseTimer does nothing for those levels.
     */
    boolean timerOn;
    boolean hasTimer;
    TextView timerText;
    TextView coinsText;

    int gameMode;
    int stepLimit;
    int timeLimit;
    /**
     * Both values are in milliseconds: onCreate converts finalTimeForReconnect to minutes and
     * seconds by dividing by 1000 and then 60.
     */
    long elapsedTime = 0L;
    long savedElapsedTime = 0L;
    /**
     * Set from SystemClock.elapsedRealtime() each time resumeTimer restarts the clock.
     */
    long pauseStart;
    /**
     * ready and gameActive must both be true, along with a known position, before any move is
     * written to the database.
     */
    boolean ready = false;
    boolean inFlight = false;
    boolean gameActive = false;
    boolean levelStopped = false;
    /**
     * Starts true so that the first resumeTimer call, from onResume, actually starts the clock;
     * detachListeners and showTimeUpDialog set it back to true.
     */
    boolean paused = true;
    /**
     * Set whenever one of this screen's dialogs is shown; while it is true, onResume leaves the
     * timer paused.
     */
    boolean dialogShowing = false;
    Context context;
    Vibrator vibrator;
    AnalyticsLogger analytics;

    // The number of the current daily challenge maze.
    int dailyChallengeLevel;
    // The level number this user last played.
    int lastLevelPlayed;
    // This user's best time on the level last played.
    int lastLevelBestTime;

    /**
     * 0 means no error; startLoading treats -1 as unavailable until errorTimestamp and any other
     * non-zero value as not connected.
     */
    int errorCode = 0;
    long errorTimestamp = 0L;
    private final int maxRetries = 3;

    /**
     * -1 for a guest or no user, 0 when there is no best time for today's level, and 1 when a best
     * time exists for it; the value is passed to the analytics log.
     */
    int rankStatus = -1;
    int gamesInARow = 1;
    String userName;
    String chatName;
    int userCharacter;
    /**
     * Placeholder until onCreate replaces it with the signed-in user's uid; a guest keeps it, so
     * the position path is built from it.
     */
    String userId = "a";
    int userRating;

    // Time zone for the daily challenge.
    String timeZone;

    /**
     * Default database: holds invitations, winnings, rank checks and the daily challenge version
     * node. Position data lives under rootRef instead.
     */
    DatabaseReference database = FirebaseDatabase.getInstance().getReference();
    /**
     * The special ".info/connected" path reports whether this client is currently connected to the
     * database.
     */
    private DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
    private DatabaseReference rootRef;
    private DatabaseReference dailyChallengeRef = database.child("version_codes/daily_challenge");
    private DatabaseReference invitationRef;
    /**
     * Points at uid/<userId>/daily_challenge_position under rootRef; every move method writes
     * posX/posY keys here.
     */
    DatabaseReference positionRef;
    // Detects whether this user is connected to the database or not.
    private ValueEventListener connectedListener;
    // Detects when this user receives an invite.
    private ValueEventListener invitationListener;
    /**
     * Attached in onCreate only when reconnecting; otherwise the start cell is written first.
     */
    ValueEventListener positionListener;
    private ValueEventListener dailyChallengeListener;
    int lastShownSeconds = -1;

    FirebaseAuth auth = FirebaseAuth.getInstance();
    InviteManager gameListener = null;

    boolean timeUp = false;
    boolean levelWon;
    boolean musicOn = true;
    boolean soundOn = true;
    MusicService musicService;
    boolean serviceBound = false;
    boolean leavingApp = false;
    private boolean resumeMusic = false;
    int saveFlag = 1;
    // Rating and coins won by the first finish of the day's level.
    int ratingReward;
    int coinReward;

    GameState mazeState;

    // Rotating icon.
    private ImageView rotatingIcon;
    private ObjectAnimator iconAnimator;

    private ServiceConnection musicConnection = new DailyChallengeConnection(this);

    /**
     * Each handler has its own task; detachListeners removes waitTask only in mode 6, pauseTask
     * only in mode 8 and timerTask always.
     */
    Handler waitHandler = new Handler();
    Runnable waitTask = new SelectionRunnable(this);

    Handler pauseHandler = new Handler();
    Runnable pauseTask = new ResumeRunnable(this);

    Handler timerHandler = new Handler();
    Runnable timerTask = new ClockRunnable(this);

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it opens the quit dialog, which pauses the timer first.
        showQuitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_challenge);

        context = this;
        analytics = new AnalyticsLogger(this);

        Intent playIntent = new Intent(this, MusicService.class);
        // bindService returns whether the bind was started; the flag guards the unbind in onPause
        // and onDestroy, so it is only undone once.
        serviceBound = bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);

        String databaseUrl = "https://your-project-id-" + composeCode("lovelong", 9, 5, 1, 2, 7) + ".firebaseio.com";
        // The position node lives in this second database instance, reached by its URL, while the
        // other references use the default instance.
        rootRef = FirebaseDatabase.getInstance(databaseUrl).getReference();

        // Keeps the display on during play; the lost and time-up dialogs clear the flag, and
        // startLoading sets it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toastHelper = new GameDialogHelper(context, 3);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        LevelReader dcReader = new LevelReader(this, "a");
        gameMode = dcReader.getMode();

        stepLimit = dcReader.getStepLimit();
        timeLimit = dcReader.getTimeLimit();

        // A mode number with no name in mode_names means there is no playable level. The screen
        // shows 00:00 and the finished dialog, then returns before any maze, state or listener is
        // set up.
        if (gameMode >= getResources().getStringArray(R.array.mode_names).length) {
            timerText = (TextView) findViewById(R.id.timer_text);
            timerText.setText(String.format(java.util.Locale.US, timeFormat, 0, 0));
            showFinishedDialog();
            return;
        }

        mazeState = new GameState();
        // Must come after gameMode is read, because isTimedLevel compares against it.
        hasTimer = isTimedLevel();

        Intent gameIntent = getIntent();
        Bundle intentBundle = gameIntent.getExtras();
        userCharacter = intentBundle.getInt("userCharacter");

        mazeView = (DcMazeView) findViewById(R.id.dc_surface_view);
        backgroundView = (DcMazeBackgroundView) findViewById(R.id.dc_background_view);

        mazeView.load(dcReader, userCharacter);
        backgroundView.setMazeData(dcReader);

        // The error dialog is shown when the view reports that its head is missing after loading;
        // in that case the maze surface stays at its layout visibility.
        if (mazeView.isHeadMissing()) {
            toastHelper.showErrorDialog(73);
        } else {
            mazeView.setVisibility(View.VISIBLE);
        }

        backgroundView.setVisibility(View.VISIBLE);

        timerText = (TextView) findViewById(R.id.timer_text);
        userName = intentBundle.getString("userName");
        chatName = intentBundle.getString("chatName");
        userRating = intentBundle.getInt("userRating");
        dailyChallengeLevel = intentBundle.getInt("dailyChallengeLevel");
        lastLevelPlayed = intentBundle.getInt("currentUserDailyChallengeLastLevelPlayed");
        lastLevelBestTime = intentBundle.getInt("currentUserdailyChallengeLastLevelBestTime");
        // Defaults to 1 when the extra is absent, matching the field's initial value.
        gamesInARow = intentBundle.getInt("gamesInARow", 1);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // There may be no signed-in user.
        if (auth.getCurrentUser() != null) {
            userId = auth.getCurrentUser().getUid();
        } else {
            toastHelper.showErrorDialog(52);
        }

        TextView levelHeader = (TextView) this.findViewById(R.id.level_header);
        levelHeader.setText(this.getString(R.string.level_header, getResources().getStringArray(R.array.mode_names)[gameMode]));
        coinsText = (TextView) this.findViewById(R.id.coins_text2);
        // Formats the stored coin count with the device locale's grouping, so 12500 may show as
        // "12,500" or "12.500"; 1000 is used when nothing is stored.
        coinsText.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(prefs.getLong("coins", 1000)));

        rotatingIcon = (ImageView) findViewById(R.id.rotating_icon);
        FrameLayout rank1Layout = (FrameLayout) findViewById(R.id.rank1_layout);
        rank1Layout.setOnClickListener(new ShowHintClickListener(this));

        // Cases are checked in order. A best time of 0, or a last level that differs from today's,
        // gives 0. Only a positive best time on today's level gives 1, so a negative best time on
        // today's level leaves the initial -1.
        if (auth.getCurrentUser() == null || auth.getCurrentUser().isAnonymous()) {
            // No user, or a guest user.
            rankStatus = -1;
        } else if (lastLevelBestTime == 0 || lastLevelPlayed != dailyChallengeLevel) {
            rankStatus = 0;
        } else if (lastLevelBestTime > 0) {
            rankStatus = 1;
        }

        timeZone = intentBundle.getString("currentDailyChallengeTimeZone");
        long currentTimestamp = intentBundle.getLong("currentTimestamp");

        // A saved final time means the level is being reconnected.
        boolean reconnecting = (intentBundle.getLong("finalTimeForReconnect", 0L) > 0L);

        if (reconnecting) {
            // Worked example: 125000 ms gives 125 seconds, which is 2 minutes and 5 seconds, shown
            // as "02:05". Both elapsed fields are seeded with it so the clock continues from
            // there.
            long finalTime = intentBundle.getLong("finalTimeForReconnect", 0L);
            int seconds = (int) (finalTime / 1000L);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            timerText.setText(String.format(java.util.Locale.US, timeFormat, minutes, seconds));
            savedElapsedTime = finalTime;
            elapsedTime = finalTime;
        } else {
            // Set the timer display to zero.
            timerText.setText(String.format(java.util.Locale.US, timeFormat, 0, 0));
        }

        positionRef = rootRef.child("uid/" + userId + "/daily_challenge_position");
        invitationRef = database.child("users/uid/" + userId + "/invitation");

        // Invitations are handled only for signed-in, non-guest users; gameListener stays null
        // otherwise, which onPause and onDestroy check.
        if (auth.getCurrentUser() != null && !auth.getCurrentUser().isAnonymous()) {
            // Proceed if this is not the guest user.
            gameListener = new InviteManager(context, database, 3, toastHelper, gameMode, dailyChallengeLevel);
            gameListener.setDisplayMode(gamesInARow);
        }

        // The listener objects are created here but attached at different points: connection now,
        // position and status below, and invitations only for non-guests.
        connectedListener = new DailyChallengeOnlineListener(this);
        positionListener = new PositionListener(this);
        dailyChallengeListener = new DailyChallengeStatusListener(this);
        invitationListener = new DailyChallengeDataListener(this);

        connectedRef.addValueEventListener(connectedListener);

        // Set the state of the maze.
        if (gameMode == 9) {
            // Mode 9 tracks several pieces, so their start and end cells and labels go into
            // mazeState before the start positions are written below.
            mazeState.initWaypoints(context, mazeView.getStartCol(), mazeView.getStartRow(),
                    dcReader.getEndX(), dcReader.getEndY(), dcReader.getPrimaryLabel(),
                    dcReader.getSecondaryLabel());
        }

        // Set this user's position to his or her starting cell.
        if (!reconnecting) {
            Map<String, Object> positionMap = new HashMap<>();

            // Piece 0 uses the keys posX/posY and piece i uses posX(i+1)/posY(i+1). With three
            // pieces the map holds posX, posY, posX2, posY2, posX3 and posY3.
            if (gameMode == 9) {
                for (int i = 0; i < mazeState.waypointStarts.length; i++) {
                    String index = (i > 0) ? String.valueOf(i + 1) : "";
                    positionMap.put("posX" + index, mazeState.waypointStarts[i][0]);
                    positionMap.put("posY" + index, mazeState.waypointStarts[i][1]);
                }
            } else {
                positionMap.put("posX", mazeView.getStartCol());
                positionMap.put("posY", mazeView.getStartRow());
            }

            // A fresh start writes the start cell and reports through DailyChallengeWriteListener;
            // a reconnect keeps the stored position and listens to it instead.
            positionRef.updateChildren(positionMap, new DailyChallengeWriteListener(this));
        } else {
            positionRef.addValueEventListener(positionListener);
        }

        if (auth.getCurrentUser() != null && !auth.getCurrentUser().isAnonymous()) {
            invitationRef.addValueEventListener(invitationListener);
            database.child("game_winnings/daily_challenge").addListenerForSingleValueEvent(new DailyWinningsListener(this));
        }

        dailyChallengeRef.addValueEventListener(dailyChallengeListener);

        // Set up the retry button.
        ImageView resetView = (ImageView) findViewById(R.id.retry_button);
        resetView.setOnClickListener(new RetryClickListener(this));

        // Set up the direction buttons.
        int maxButtonDrift = (int) Math.pow(ViewConfiguration.get(DailyChallengeScreen.this).getScaledTouchSlop(), 2);
        // Single-element arrays let the touch listener update the touch origin and the selected
        // button index in place.
        final int[] originButtonCoord = new int[2];
        final int[] arrayPointer = new int[1];
        int arrowSize = getResources().getDimensionPixelSize(R.dimen.size96);
        int borderSize = getResources().getDimensionPixelSize(R.dimen.size64);
        int innerBorder = getResources().getDimensionPixelSize(R.dimen.size48);
        int prop3 = getResources().getDimensionPixelSize(R.dimen.size40);
        int prop4 = getResources().getDimensionPixelSize(R.dimen.size32);
        // Centre points of the four buttons inside the control, in pixels. D and E sit on the
        // vertical midline near the top and bottom, F and G on the horizontal midline near the
        // left and right. For example, with innerBorder 48 and prop4 32, D's y is 48 + 16 = 64.
        final int OPTION_D_ORIGIN_X = arrowSize / 2;
        final int OPTION_D_ORIGIN_Y = innerBorder + prop4 / 2;
        final int OPTION_E_ORIGIN_X = arrowSize / 2;
        final int OPTION_E_ORIGIN_Y = borderSize - innerBorder - prop4 / 2;
        final int OPTION_F_ORIGIN_X = prop4 / 2 + prop3;
        final int OPTION_F_ORIGIN_Y = borderSize / 2;
        final int OPTION_G_ORIGIN_X = arrowSize - prop3 - prop4 / 2;
        final int OPTION_G_ORIGIN_Y = borderSize / 2;
        final ImageView[] arrayOfDirButtons = new ImageView[] {(ImageView) findViewById(R.id.option_d_dc),
            (ImageView) findViewById(R.id.option_e_dc), (ImageView) findViewById(R.id.option_f_dc),
                (ImageView) findViewById(R.id.option_g_dc)};

        findViewById(R.id.direction_buttons_dc).setOnTouchListener(new ButtonTouchListener(this,
                originButtonCoord, OPTION_D_ORIGIN_X, OPTION_D_ORIGIN_Y, OPTION_E_ORIGIN_X,
                OPTION_E_ORIGIN_Y, OPTION_F_ORIGIN_X, OPTION_F_ORIGIN_Y, OPTION_G_ORIGIN_X,
                OPTION_G_ORIGIN_Y, arrayPointer, arrayOfDirButtons, maxButtonDrift));

        // Allow players to move their character by swiping across the maze.
        mazeView.setOnTouchListener(new DirectionControl(this, context));

        // Set up the music button.
        final ImageView musicButton = (ImageView) findViewById(R.id.music_button_dc);
        // The stored preference decides the starting icon; only the off state needs a different
        // drawable, because the layout shows the on icon by default.
        musicOn = prefs.getBoolean("music_on", true);
        if (!musicOn) {
            musicButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.game_music_off));
        }

        musicButton.setOnClickListener(new MusicToggleListener(this, musicButton, prefs));

        // Set up the sound button.
        final ImageView soundButton = (ImageView) findViewById(R.id.sound_button_dc);
        soundOn = prefs.getBoolean("sound_on", true);
        if (!soundOn) {
            soundButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.game_sound_off));
        }

        soundButton.setOnClickListener(new DailySoundToggleListener(this, soundButton, prefs));

        // Show or hide the icon layout when the sidebar icon is tapped.
        final LinearLayout iconLayout = (LinearLayout) this.findViewById(R.id.icon_layout_dc);
        final ImageView sideIcon = (ImageView) this.findViewById(R.id.sidebar_toggle_icon_dc);
        sideIcon.setOnClickListener(new ExpandArrowListener(this, sideIcon, iconLayout));

        // Set the starting state for the current mode.
        if (gameMode == 2) {
            // The pattern is restored from savedElapsedTime when reconnecting, so the index may
            // start part way through.
            mazeState.setPattern(dcReader.getPrimaryValues(), dcReader.getSecondaryInt(), reconnecting, savedElapsedTime);
            // An odd starting number updates the background.
            if (mazeState.patternIndex % 2 != 0) {
                backgroundView.setHighlight(false, vibrator, mazeState.patternRepeat);
            }
        } else if (gameMode == 3) {
            mazeState.initVibration(dcReader.getPrimaryTriple(), dcReader.getEndX(), dcReader.getEndY(),
                          vibrator, dcReader.getColumns(), dcReader.getRows());
            // Mode 3 drives feedback through vibration set up in mazeState, so the background view
            // is switched off.
            backgroundView.deactivate();
        } else if (gameMode == 5) {
            if (!reconnecting) {
                // On a fresh start there is no saved set, so null is passed; a reconnect restores
                // the marked cells from the keyPosition5 extra.
                mazeState.initMarkedCells(dcReader.getSecondaryWords(), reconnecting, null);
            } else {
                mazeState.initMarkedCells(dcReader.getSecondaryWords(), reconnecting,
                        (HashSet) intentBundle.getSerializable("keyPosition5"));
            }
            // A false return from setMarkedCells turns off the hint on the maze view.
            if (!backgroundView.setMarkedCells(mazeState.markedCells)) {
                mazeView.disableHint();
            }
        } else if (gameMode == 6) {
            mazeState.setTimingValues(dcReader.getPrimaryContent(), dcReader.getSecondaryContent(),
                    dcReader.getTertiaryInt(), dcReader.getCellPitch());
            // The cache size comes from bufferLength, which setTimingValues has just computed, so
            // the order of these two calls matters.
            backgroundView.initCache(mazeState.bufferLength, reconnecting);
        } else if (gameMode == 7) {
            // This sets the character grid.
            mazeState.setBufferLength(dcReader.getPrimaryContent(), dcReader.getCellPitch());
            mazeState.initVibration(dcReader.getSecondaryTriple(), dcReader.getEndX(), dcReader.getEndY(),
                          vibrator, dcReader.getColumns(), dcReader.getRows());
            backgroundView.initCache(mazeState.bufferLength, reconnecting);
        } else if (gameMode == 8) {
            mazeState.setTimingFactors(dcReader.getPrimaryInt(), dcReader.getSecondaryContent(), dcReader.getCellPitch(),
                    dcReader.getTotalWidth());
            if (reconnecting) {
                // If the zoom had already run before the disconnect, the camera, translation and
                // scale are restored and the level is marked finished. Otherwise the remaining
                // rate is reduced by the seconds already played.
                if (intentBundle.getBoolean("zoomInHandlerCalled8")) {
                    mazeState.finished = true;
                    mazeView.setCamera(intentBundle.getInt("translateX8"),
                                                       intentBundle.getInt("translateY8"),
                                                       intentBundle.getInt("initialX8"),
                                                       intentBundle.getInt("initialY8"));
                    backgroundView.restoreState(intentBundle.getInt("translateX8"),
                                             intentBundle.getInt("translateY8"),
                                             intentBundle.getInt("initialX8"),
                                             intentBundle.getInt("initialY8"));
                    backgroundView.setScale(mazeState.scaleFactor);
                    mazeView.setScale(mazeState.scaleFactor);
                } else {
                    mazeState.finished = false;
                    // Worked example: a rateValue of 30 and 12500 ms already played gives 30 -
                    // 12.5 = 17.5. A negative result is raised to 0.1, but exactly 0 is kept.
                    mazeState.rateValue = mazeState.rateValue - intentBundle.getLong("finalTimeForReconnect", 0L)/1000.0;
                    if (mazeState.rateValue < 0) {
                        mazeState.rateValue = 0.1;
                    }
                }
            }
        } else if (gameMode == 9) {
            // Uses the waypoint arrays that initWaypoints filled in above.
            mazeView.setupRace(mazeState.waypointMarks, mazeState.waypointEnds, mazeState.waypointColors);
            backgroundView.setCellPaints(mazeState.waypointEnds, mazeState.waypointColors);
        } else if (gameMode == 10) {
            mazeState.setPlan(dcReader.getPrimaryTitle(), dcReader.getSecondaryVerticalWalls(), dcReader.getSecondaryHorizontalWalls());
            // Set up the background and maze view surfaces.
            backgroundView.buildLinesFromWalls(mazeState.altVerticalWalls, mazeState.altHorizontalWalls);
            // The alternate walls go to both surfaces so that the drawn lines and the movement
            // checks agree.
            mazeView.setAltWalls(mazeState.altVerticalWalls, mazeState.altHorizontalWalls);

            if (reconnecting) {
                // On reconnect the saved toggle decides both which wall set the maze view uses and
                // whether the alternate lines are drawn.
                boolean doubleStepMove = intentBundle.getBoolean("toggleLevel10");
                mazeView.setUsePrimary(doubleStepMove);
                backgroundView.setLineVisible(doubleStepMove);
            }
        }

        // The reconnecting flag fills the dialog's first parameter and the intent's timestamp
        // fills its second, so the dialog text depends on whether this is a reconnect.
        showLevelResultDialog(reconnecting, currentTimestamp);
        // Show the rank badge if there's one available.
        String userBadge = prefs.getString("rb", "");
        // The badge string is read from preferences under "rb"; an empty string shows nothing.
        showRankBadge(userBadge);

        // Log the start only for a level that isn't being reconnected.
        if (!reconnecting) {
            analytics.logDailyChallenge(gameMode, "start", dailyChallengeLevel, -1, rankStatus, gamesInARow);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // serviceBound is cleared before unbinding, so an unbind already done in onPause is not
        // repeated here.
        if (serviceBound) {
            serviceBound = false;
            unbindService(musicConnection);
        }

        detachListeners();

        // Null for guests, because the InviteManager is only created for signed-in users.
        if (gameListener != null) {
            gameListener.detachListeners();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Each d-pad release goes through the mode-aware move methods; true marks the key as
        // handled, and other keys go to the default handling.
        switch(keyCode) {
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
                return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTimer();

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Other screens can read app_visible to know that this screen is no longer in the
        // foreground; onResume sets it back to true.
        mPrefs.edit().putBoolean("app_visible", false).apply();

        // Music is muted only when the screen is going to the background on its own. Finishing, an
        // intentional leave, an open invitation and an open helper dialog each skip the mute.
        // resumeMusic records that onResume should restore the volume.
        if (!isFinishing() && !leavingApp && (gameListener == null || !gameListener.enabled) &&
                (toastHelper == null || !toastHelper.dialogOpened)) {
            // If the user goes home or to another app, pause the music.
            if (serviceBound && musicService != null) {
                resumeMusic = true;
                musicService.mute();
            }
        }

        // When the activity is finishing, the service is unbound here so that onDestroy, which
        // also checks serviceBound, does not unbind it again.
        if (isFinishing() && serviceBound) {
            serviceBound = false;
            unbindService(musicConnection);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        leavingApp = false;

        // Reset the helpers' flags that onPause checks.
        if (gameListener != null) gameListener.enabled = false;
        if (toastHelper != null) toastHelper.dialogOpened = false;

        if (toastHelper != null) toastHelper.hideSystemUi();
        // A screen that comes back with a dialog open keeps the timer stopped until that dialog is
        // handled.
        if (!dialogShowing) resumeTimer();

        // In flight, vibration is left alone, both here and in onStop.
        if ((gameMode == 3 || gameMode == 7) && !inFlight) {
            mazeState.resumeVibration();
        }

        // Volume is restored only if onPause muted it, and the flag is cleared first so it happens
        // once per pause.
        if (resumeMusic) {
            resumeMusic = false;
            if (serviceBound && musicService != null) musicService.restoreVolume();
        }
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefs.edit().putBoolean("app_visible", true).apply();
        startIconSpin();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseTimer();

        if ((gameMode == 3 || gameMode == 7) && !inFlight) {
            mazeState.stopVibrating();
        }
        stopIconSpin();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the system bars again whenever the window regains focus, for example after a
        // dialog closes.
        if (hasFocus) {
            toastHelper.hideSystemUi();
        }
    }

    final void moveUp() {
        // Mode 1 swaps each direction with its opposite, so up sends a move down and left a move
        // right; mode 9 moves every piece at once.
        if (gameMode == 1) {
            sendMoveDown();
        } else if (gameMode == 9) {
            pushGroupUp();
        } else {
            sendMoveUp();
        }
    }

    final void moveDown() {
        if (gameMode == 1) {
            sendMoveUp();
        } else if (gameMode == 9) {
            pushGroupDown();
        } else {
            sendMoveDown();
        }
    }

    final void moveLeft() {
        if (gameMode == 1) {
            sendMoveRight();
        } else if (gameMode == 9) {
            pushGroupLeft();
        } else {
            sendMoveLeft();
        }
    }

    final void moveRight() {
        if (gameMode == 1) {
            sendMoveLeft();
        } else if (gameMode == 9) {
            pushGroupRight();
        } else {
            sendMoveRight();
        }
    }

    private void sendMoveUp() {
        // A column of -1 means the position has not been received yet. Only the target cell is
        // written, one row up, to positionRef; nothing here moves the view itself.
        if (mazeView.getCurCol() != -1 && ready && mazeView.canMoveUp() && gameActive) {
            Map<String, Object> moveMap = new HashMap<>();
            moveMap.put("posX", mazeView.getCurCol());
            moveMap.put("posY", mazeView.getCurRow() - 1);
            positionRef.updateChildren(moveMap);
        }
    }

    private void sendMoveDown() {
        // Same checks as sendMoveUp; the row increases by one.
        if (mazeView.getCurCol() != -1 && ready && mazeView.canMoveDown() && gameActive) {
            Map<String, Object> moveMap = new HashMap<>();
            moveMap.put("posX", mazeView.getCurCol());
            moveMap.put("posY", mazeView.getCurRow() + 1);
            positionRef.updateChildren(moveMap);
        }
    }

    private void sendMoveLeft() {
        // Same checks; the column decreases by one.
        if (mazeView.getCurCol() != -1 && ready && mazeView.canMoveLeft() && gameActive) {
            Map<String, Object> moveMap = new HashMap<>();
            moveMap.put("posX", mazeView.getCurCol() - 1);
            moveMap.put("posY", mazeView.getCurRow());
            positionRef.updateChildren(moveMap);
        }
    }

    private void sendMoveRight() {
        // Same checks; the column increases by one.
        if (mazeView.getCurCol() != -1 && ready && mazeView.canMoveRight() && gameActive) {
            Map<String, Object> moveMap = new HashMap<>();
            moveMap.put("posX", mazeView.getCurCol() + 1);
            moveMap.put("posY", mazeView.getCurRow());
            positionRef.updateChildren(moveMap);
        }
    }

    private void pushGroupUp() {
        // Make sure the array has been initialized.
        if (mazeState.waypointMarks[0][0] != -1 && ready && gameActive) {
            // The positions are copied, so each piece's new cell can be recorded during this pass
            // without changing mazeState.
            int[][] array = new int[mazeState.waypointCount][2];
            // Indices of the pieces, sorted by position below.
            Integer[] index = new Integer[mazeState.waypointCount];
            for (int i = 0; i < mazeState.waypointCount; i++) {
                array[i][0] = mazeState.waypointMarks[i][0];
                array[i][1] = mazeState.waypointMarks[i][1];
                index[i] = i;
            }
            // The pieces are visited in the order set by SecondAscComparator over array. Each
            // piece is tested only against pieces already visited, using their updated cells. For
            // example, with two pieces in one column at rows 3 and 4 and the row-3 piece visited
            // first, it moves to row 2, and the other then finds row 3 free and moves up too.
            Arrays.sort(index, new SecondAscComparator(this, array));

            Map<String, Object> moveMap = new HashMap<>();
            for (int i = 0; i < mazeState.waypointCount; i++) {
                int j = index[i];
                int curCol = array[j][0];
                int curRow = array[j][1];
                // A piece blocked by a wall keeps its cell in array, so later pieces that aim for
                // that cell are stopped by the collision check.
                if (mazeView.canMoveUpFrom(curCol, curRow)) {
                    boolean collisionDetected = false;
                    int newRow = curRow - 1;
                    for (int k = 0; k < i; k++) {
                        // A piece that was already handled occupies the target cell.
                        if (curCol == array[index[k]][0] && newRow == array[index[k]][1]) {
                            // There's been a collision.
                            collisionDetected = true;
                            break;
                        }
                    }
                    if (!collisionDetected) {
                        array[j][1] = newRow;
                        // Piece 0 writes posX/posY and piece j writes posX(j+1)/posY(j+1), the
                        // same keys onCreate uses for the start cells.
                        String filler = (j > 0) ? String.valueOf(j + 1) : "";
                        moveMap.put("posX" + filler, curCol);
                        moveMap.put("posY" + filler, newRow);
                    }
                }
            }
            // All moved pieces go in one update; when nothing can move, nothing is written.
            if (moveMap.size() > 0) {
                positionRef.updateChildren(moveMap);
            }
        }
    }

    private void pushGroupDown() {
        if (mazeState.waypointMarks[0][0] != -1 && ready && gameActive) {
            int[][] array = new int[mazeState.waypointCount][2];
            Integer[] index = new Integer[mazeState.waypointCount];
            for (int i = 0; i < mazeState.waypointCount; i++) {
                array[i][0] = mazeState.waypointMarks[i][0];
                array[i][1] = mazeState.waypointMarks[i][1];
                index[i] = i;
            }
            // Pieces are visited in the order set by SecondDescComparator. Each one is tested for
            // a wall with canMoveDownFrom and then against the updated cells of pieces already
            // visited.
            Arrays.sort(index, new SecondDescComparator(this, array));

            Map<String, Object> moveMap = new HashMap<>();
            for (int i = 0; i < mazeState.waypointCount; i++) {
                int j = index[i];
                int curCol = array[j][0];
                int curRow = array[j][1];
                if (mazeView.canMoveDownFrom(curCol, curRow)) {
                    boolean collisionDetected = false;
                    int newRow = curRow + 1;
                    for (int k = 0; k < i; k++) {
                        // A collision means a piece visited earlier in this pass already holds the
                        // cell one row down.
                        if (curCol == array[index[k]][0] && newRow == array[index[k]][1]) {
                            collisionDetected = true;
                            break;
                        }
                    }
                    if (!collisionDetected) {
                        array[j][1] = newRow;
                        String filler = (j > 0) ? String.valueOf(j + 1) : "";
                        moveMap.put("posX" + filler, curCol);
                        moveMap.put("posY" + filler, newRow);
                    }
                }
            }
            if (moveMap.size() > 0) {
                positionRef.updateChildren(moveMap);
            }
        }
    }

    private void pushGroupLeft() {
        if (mazeState.waypointMarks[0][0] != -1 && ready && gameActive) {
            int[][] array = new int[mazeState.waypointCount][2];
            Integer[] index = new Integer[mazeState.waypointCount];
            for (int i = 0; i < mazeState.waypointCount; i++) {
                array[i][0] = mazeState.waypointMarks[i][0];
                array[i][1] = mazeState.waypointMarks[i][1];
                index[i] = i;
            }
            // Pieces are visited in the order set by FirstAscComparator. A move to the left
            // changes the column, so the collision test compares the new column with the same row.
            Arrays.sort(index, new FirstAscComparator(this, array));

            Map<String, Object> moveMap = new HashMap<>();
            for (int i = 0; i < mazeState.waypointCount; i++) {
                int j = index[i];
                int curCol = array[j][0];
                int curRow = array[j][1];
                if (mazeView.canMoveLeftFrom(curCol, curRow)) {
                    boolean collisionDetected = false;
                    int newCol = curCol - 1;
                    for (int k = 0; k < i; k++) {
                        // A collision means a piece visited earlier in this pass already holds the
                        // cell one column to the left.
                        if (newCol == array[index[k]][0] && curRow == array[index[k]][1]) {
                            collisionDetected = true;
                            break;
                        }
                    }
                    if (!collisionDetected) {
                        array[j][0] = newCol;
                        String filler = (j > 0) ? String.valueOf(j + 1) : "";
                        moveMap.put("posX" + filler, newCol);
                        moveMap.put("posY" + filler, curRow);
                    }
                }
            }
            if (moveMap.size() > 0) {
                positionRef.updateChildren(moveMap);
            }
        }
    }

    private void pushGroupRight() {
        if (mazeState.waypointMarks[0][0] != -1 && ready && gameActive) {
            int[][] array = new int[mazeState.waypointCount][2];
            Integer[] index = new Integer[mazeState.waypointCount];
            for (int i = 0; i < mazeState.waypointCount; i++) {
                array[i][0] = mazeState.waypointMarks[i][0];
                array[i][1] = mazeState.waypointMarks[i][1];
                index[i] = i;
            }
            // Pieces are visited in the order set by FirstDescComparator, with the same
            // column-based collision test as pushGroupLeft.
            Arrays.sort(index, new FirstDescComparator(this, array));

            Map<String, Object> moveMap = new HashMap<>();
            for (int i = 0; i < mazeState.waypointCount; i++) {
                int j = index[i];
                int curCol = array[j][0];
                int curRow = array[j][1];
                if (mazeView.canMoveRightFrom(curCol, curRow)) {
                    boolean collisionDetected = false;
                    int newCol = curCol + 1;
                    for (int k = 0; k < i; k++) {
                        // A collision means a piece visited earlier in this pass already holds the
                        // cell one column to the right.
                        if (newCol == array[index[k]][0] && curRow == array[index[k]][1]) {
                            collisionDetected = true;
                            break;
                        }
                    }
                    if (!collisionDetected) {
                        array[j][0] = newCol;
                        String filler = (j > 0) ? String.valueOf(j + 1) : "";
                        moveMap.put("posX" + filler, newCol);
                        moveMap.put("posY" + filler, curRow);
                    }
                }
            }
            if (moveMap.size() > 0) {
                positionRef.updateChildren(moveMap);
            }
        }
    }

    /**
     * Displays a rank badge and records the shown rank.
     * @param badge A concatenated string showing the user's rank, a space, and a character abbreviating a medal
     *              color.
     */
    private void showRankBadge(String badge) {
        if (!badge.equals("")) {
            LinearLayout rankBadgeLayout = (LinearLayout) findViewById(R.id.rank_badge_layout);
            TextView rankBadgeView = (TextView) findViewById(R.id.rank_view);
            ImageView rankMedalIcon = (ImageView) findViewById(R.id.rank_medal_icon);

            // Worked example: "12 g" splits into ["12", "g"], giving rank 12 with the gold medal.
            // Any other number of space-separated parts ends the method without showing anything.
            String[] dataBlock = badge.split(" ");
            if (dataBlock.length != 2) return;

            // Text that does not parse leaves oldRank at 0, so the return just below skips it.
            int oldRank = 0;
            try {
                oldRank = Integer.parseInt(dataBlock[0]);
            } catch (NumberFormatException nfe) {
                // Do nothing.
            }
            if (oldRank <= 0) return;

            // Show the badge only when the rank number is positive.
            rankBadgeView.setText(this.getString(R.string.rank_text, oldRank));
            // An unknown tier letter still sets the rank text but leaves the layout hidden, and
            // the rank is still written below.
            String tier = dataBlock[1];
            if (tier.equals("g")) {
                rankMedalIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.gold_medal_emoji));
                rankBadgeView.setTextColor(ContextCompat.getColor(context, R.color.gold75));
                rankBadgeLayout.setVisibility(View.VISIBLE);

            } else if (tier.equals("s")) {
                rankMedalIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.silver_medal_emoji));
                rankBadgeView.setTextColor(ContextCompat.getColor(context, R.color.silver75));
                rankBadgeLayout.setVisibility(View.VISIBLE);

            } else if (tier.equals("b")) {
                rankMedalIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bronze_medal_emoji));
                rankBadgeView.setTextColor(ContextCompat.getColor(context, R.color.bronze75));
                rankBadgeLayout.setVisibility(View.VISIBLE);
            }
            // Record the shown rank with a server timestamp.
            Map<String, Object> rankMap = new HashMap<>();
            rankMap.put("m", oldRank);
            rankMap.put("ts", ServerValue.TIMESTAMP);
            // Writes both the rank and the server's time under rb_check; ReviewBonusResetListener
            // gets the rank and the layout for when the write completes.
            database.child("users/uid/" + userId + "/rb_check").updateChildren(rankMap, new ReviewBonusResetListener(
                    this, oldRank, rankBadgeLayout));
            }
    }

    /**
     * The parameter names do not match what onCreate passes: the first receives the reconnecting
     * flag and the second the intent's timestamp. When the flag is false, the upper line names the
     * mode and the body shows the mode's line from wrong_answer_line; when it is true, the upper
     * line is hidden and the victory text is shown.
     */
    private void showLevelResultDialog(final boolean levelWon, final long timeRemaining) {
        final Dialog levelResultDialog = new Dialog(context, R.style.game_dialog);
        levelResultDialog.setContentView(R.layout.dialog_two_lines_terminal);

        if (!levelWon) {
            TextView dialogView = (TextView) levelResultDialog.findViewById(R.id.upper_text);
            dialogView.setText(getString(R.string.daily_challenge_level_notice, getResources().getStringArray(R.array.mode_names)[gameMode]));
        } else {
            TextView confirmView = (TextView) levelResultDialog.findViewById(R.id.upper_text);
            confirmView.setVisibility(View.GONE);
        }

        SpannableStringBuilder bodyString;
        String buttonString;

        if (levelWon) {
            bodyString = new SpannableStringBuilder(getString(R.string.victory_header));
            buttonString = getString(R.string.keep_result);
        } else {
            bodyString = new SpannableStringBuilder(getResources().getStringArray(R.array.wrong_answer_line)[gameMode] + getString(R.string.daily_challenge_last_column));
            buttonString = getString(R.string.solve_another_level);
        }

        // Only a positive value adds the completion line; zero or a missing timestamp leaves the
        // body unchanged.
        if (timeRemaining > 0) {
            // Unformatted copy, used to find where "%1$s" stands.
            SpannableStringBuilder formatSpan = new SpannableStringBuilder(bodyString);
            formatSpan.append(getString(R.string.dc_completion_line));
            String completionMessage = toastHelper.formatTimeRemaining(timeRemaining, timeZone, dailyChallengeLevel);
            bodyString.append(getString(R.string.dc_completion_line, completionMessage));
            // The index is taken from the template before formatting, which is also where the
            // formatted text begins. For example, a body of "Go. " followed by "Next in %1$s" puts
            // the placeholder at index 12, so the inserted time is bolded from 12 to 12 plus its
            // length.
            int timeStart = formatSpan.toString().indexOf("%1$s"); // Starting index where "%1$s" occurs.
            // Bold the inserted time.
            bodyString.setSpan(new StyleSpan(Typeface.BOLD), timeStart, timeStart +
                    completionMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView bodyView = (TextView) levelResultDialog.findViewById(R.id.lower_text);
        bodyView.setText(bodyString);
        // The dialog cannot be cancelled; it only closes through its button, whose listener gets
        // the same flag.
        levelResultDialog.setCancelable(false);

        TextView buttonView = (TextView) levelResultDialog.findViewById(R.id.positive_button);
        buttonView.setText(buttonString);
        buttonView.setOnClickListener(new DailyChallengeStartClick(this, levelResultDialog, levelWon));

        // Showing a dialog on a finishing activity is skipped, and dialogShowing is only set when
        // the dialog is really shown.
        if (!DailyChallengeScreen.this.isFinishing()) {
            levelResultDialog.show();
            dialogShowing = true;
        }
    }

    void startLoading(final boolean reconnecting, final boolean reload) {
        // With an earlier error recorded, the level is not loaded: play stops, every listener is
        // detached and an error dialog is shown instead.
        if (errorCode != 0) {
            gameActive = false;
            detachListeners();

            if (errorCode == -1) {
                toastHelper.showUnavailableUntil(getString(R.string.connection_loss_line1),
                        errorTimestamp);
            } else {
                toastHelper.showNotConnectedDialog();
            }
        } else {
            // The elapsed time is kept at the start of the call, so the listeners below and the
            // position choice all use the same value.
            final long lastTime = elapsedTime;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // interrupt and tsCheck are one-element arrays shared by the success, failure, cancel
            // and completion listeners, so each can see changes the others make.
            final boolean[] interrupt = new boolean[1];
            final Dialog loadingDialog = new Dialog(context, R.style.game_dialog);
            loadingDialog.setContentView(R.layout.dialog_two_lines);

            final long[] tsCheck = new long[1];
            // Listener for a successful level download.
            LaunchNextLevelSuccessListener loadSuccess = new LaunchNextLevelSuccessListener(this,
                    interrupt, loadingDialog, reload, tsCheck, reconnecting, lastTime);
            // Listener for a failed level download.
            LevelLoadFailureListener loadFailure = new LevelLoadFailureListener(this, interrupt,
                    loadingDialog, reload);

            StorageReference curRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://demo-app.example")
                    .child("levels/daily_challenge/" + dailyChallengeLevel + ".txt");

            // Each download overwrites the same local file, current_level_a, in the app's files
            // directory.
            File localDownload = new File(getFilesDir(), "current_level_a");
            final FileDownloadTask cTask = curRef.getFile(localDownload);

            TextView mainDialogText = (TextView) loadingDialog.findViewById(R.id.lower_text);
            // The dialog text depends only on the reconnecting flag; the Cancel button's listener
            // gets the task and both result listeners.
            if (reconnecting)
                mainDialogText.setText(getString(R.string.reconnecting));
            else
                mainDialogText.setText(getString(R.string.start_loading_level));

            loadingDialog.setCancelable(false);
            TextView buttonTV = (TextView) loadingDialog.findViewById(R.id.positive_button);
            buttonTV.setText(getString(R.string.cancel_text));

            buttonTV.setOnClickListener(new ContinueClickListener2(this, interrupt,
                    cTask, loadSuccess, loadFailure, loadingDialog, reconnecting,
                                                                      reload));

            if (!DailyChallengeScreen.this.isFinishing()) {
                loadingDialog.show();
                dialogShowing = true;
            }

            // Write the current position, or clear it.
            Map<String, Object> positionMap = new HashMap<>();
            // Only a reconnect with time already played keeps the current cells; a new start or
            // reload writes null, which removes the position node.
            if (reconnecting && lastTime > 0) {
                if (gameMode == 9) {
                    for (int i = 0; i < mazeState.waypointCount; i++) {
                        String ending = (i > 0) ? String.valueOf(i + 1) : "";
                        positionMap.put("posX" + ending, mazeState.waypointMarks[i][0]);
                        positionMap.put("posY" + ending, mazeState.waypointMarks[i][1]);
                    }
                } else {
                    positionMap.put("posX", mazeView.getCurCol());
                    positionMap.put("posY", mazeView.getCurRow());
                }
            } else {
                positionMap = null;
            }

            // Wait until this node is updated before doing anything else.
            rootRef.child("uid/" + userId + "/daily_challenge_position").setValue(positionMap,
                    new TimestampCheckListener(this, interrupt, reconnecting, lastTime, tsCheck,
                            cTask, loadSuccess, loadFailure, loadingDialog, reload));
        }
    }

    final DatabaseReference[] getDatabaseRefs() {
        // The order matches getDatabaseListeners, so index i of one array goes with index i of the
        // other: connection, position, invitation and challenge status.
        return new DatabaseReference[] {connectedRef, positionRef, invitationRef, dailyChallengeRef};
    }

    final ValueEventListener[] getDatabaseListeners() {
        return new ValueEventListener[] {connectedListener, positionListener, invitationListener, dailyChallengeListener};
    }

    final void showQuitDialog() {
        // The timer is paused before the dialog appears; Cancel, or dismissing the dialog, goes to
        // the dismiss and cancel listeners.
        pauseTimer();

        final Dialog quitDialog = new Dialog(context, R.style.game_dialog);
        quitDialog.setContentView(R.layout.dialog_three_lines);

        TextView infoTV = (TextView) quitDialog.findViewById(R.id.upper_text);
        infoTV.setText(getString(R.string.quit_header));

        TextView lowerTV = (TextView) quitDialog.findViewById(R.id.lower_text);
        lowerTV.setVisibility(View.GONE);
        quitDialog.setCancelable(true);

        // Reads button_scale as a float and multiplies each button's current pixel text size by
        // it, so a scale of 0.9 turns 40 px into 36 px.
        TypedValue buttonScale = new TypedValue();
        getResources().getValue(R.dimen.button_scale, buttonScale, true);
        float scaleFactor = buttonScale.getFloat();

        TextView firstButton = (TextView) quitDialog.findViewById(R.id.positive_button);
        firstButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstButton.getTextSize() * scaleFactor);
        firstButton.setText(getString(R.string.return_to_home_screen));
        firstButton.setOnClickListener(new ChallengeExitClickListener(this, quitDialog));

        TextView secondButton = (TextView) quitDialog.findViewById(R.id.neutral_button);
        secondButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondButton.getTextSize() * scaleFactor);
        secondButton.setText(getString(R.string.restart));
        secondButton.setOnClickListener(new ChallengeRestartClickListener(this, quitDialog));

        TextView thirdButton = (TextView) quitDialog.findViewById(R.id.negative_button);
        thirdButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, thirdButton.getTextSize() * scaleFactor);
        thirdButton.setVisibility(View.VISIBLE);
        thirdButton.setText(getString(R.string.cancel_text));
        thirdButton.setOnClickListener(new DailyChallengeDismissListener(this, quitDialog));

        quitDialog.setOnCancelListener(new DailyChallengeCancelListener(this));

        if (!DailyChallengeScreen.this.isFinishing()) {
            quitDialog.show();
            dialogShowing = true;
        }
    }

    final void detachListeners() {
        // The clock is stopped first, by marking it paused and removing any pending tick.
        paused = true;
        timerHandler.removeCallbacks(timerTask);

        // Remove the listeners once they are no longer needed.
        if (connectedListener != null) connectedRef.removeEventListener(connectedListener);
        if (positionListener != null) positionRef.removeEventListener(positionListener);
        if (invitationListener != null) invitationRef.removeEventListener(invitationListener);
        if (dailyChallengeListener != null) dailyChallengeRef.removeEventListener(dailyChallengeListener);

        // Only the handler or vibration used by the current mode is stopped: vibration in modes 3
        // and 7, waitTask in mode 6 and pauseTask in mode 8.
        if (gameMode == 3 || gameMode == 7) mazeState.stopVibrating();
        else if (gameMode == 6) waitHandler.removeCallbacks(waitTask);
        else if (gameMode == 8) pauseHandler.removeCallbacks(pauseTask);

        // Marks the level as stopped after everything above has been removed.
        levelStopped = true;
    }

    private void showFinishedDialog() {
        final Dialog finishedDialog = new Dialog(context, R.style.game_dialog);
        finishedDialog.setContentView(R.layout.dialog_three_lines);

        TextView infoTView = (TextView) finishedDialog.findViewById(R.id.upper_text);
        infoTView.setText(getString(R.string.daily_challenge_finished_header));
        TextView detailTView = (TextView) finishedDialog.findViewById(R.id.lower_text);
                detailTView.setText(getString(R.string.daily_challenge_finished_line));

        // Shown when the mode is past the end of mode_names; it can only close through its two
        // buttons.
        finishedDialog.setCancelable(false);

        TextView quitTView = (TextView) finishedDialog.findViewById(R.id.positive_button);
        quitTView.setText(getString(R.string.close_program));
        quitTView.setOnClickListener(new FinishChallengeClickListener(this, finishedDialog));

        TextView exitTView = (TextView) finishedDialog.findViewById(R.id.neutral_button);
        exitTView.setText(getString(R.string.return_to_home_screen));
        exitTView.setOnClickListener(new CloseChallengeClickListener(this, finishedDialog));

        if (!DailyChallengeScreen.this.isFinishing()) {
            finishedDialog.show();
            dialogShowing = true;
        }
    }

    final void showLostDialog() {
        // A lost game stops play, detaches every listener and lets the screen turn off before the
        // dialog appears.
        pauseTimer();
        gameActive = false;
        detachListeners();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final Dialog lostDialog = new Dialog(context, R.style.game_dialog);
        lostDialog.setContentView(R.layout.dialog_three_lines);

        TextView infoTV = (TextView) lostDialog.findViewById(R.id.upper_text);
        infoTV.setText(getString(R.string.look_for_me_header));

        TextView lowerTV = (TextView) lostDialog.findViewById(R.id.lower_text);
        lowerTV.setText(getString(R.string.look_for_me_line));

        // The dialog cannot be cancelled, so the player has to choose Okay or return to the home
        // screen.
        lostDialog.setCancelable(false);

        TextView okayView = (TextView) lostDialog.findViewById(R.id.positive_button);
        okayView.setText(getString(R.string.okay));
        okayView.setOnClickListener(new RetryChallengeClickListener(this, lostDialog));

        TextView leaveView = (TextView) lostDialog.findViewById(R.id.neutral_button);
        leaveView.setText(getString(R.string.return_to_home_screen));
        leaveView.setOnClickListener(new LeaveChallengeClickListener(this, lostDialog));

        if (!DailyChallengeScreen.this.isFinishing()) {
            lostDialog.show();
            dialogShowing = true;
        }
    }

    final void retryLevel() {
        pauseTimer();
        // Not a reconnect, but a reload, so startLoading clears the stored position and downloads
        // the level again.
        startLoading(false, true);
    }

    final void resumeTimer() {
        // Calling this while already running does nothing. Otherwise the restart time is recorded
        // and the first tick is posted after 1 ms.
        if (paused) {
            paused = false;
            pauseStart = SystemClock.elapsedRealtime();
            timerHandler.postDelayed(timerTask, 1);

            // Resume the mode 3 and mode 7 state.
            if (gameMode == 3 || gameMode == 7) mazeState.resumeVibration();
        }
    }

    /**
     * Pause the timer and keep track of {@link #elapsedTime} so it can be restored.
     * Timed levels are not paused.
     */
    private void pauseTimer() {
        // Timed levels keep running: with hasTimer true nothing changes, so the countdown
        // continues while the screen is paused or a dialog is open.
        if (!paused && !hasTimer) {
            paused = true;
            // The clock value is kept here so that it can be restored when the timer resumes.
            savedElapsedTime = elapsedTime;
            if (gameMode == 3 || gameMode == 7) mazeState.stopVibrating();
        }
    }

    /**
     * Each entry of timed_mode_strings is parsed as a mode number. For example, if the list is
     * ["4", "8"], then mode 8 is timed and mode 5 is not; an entry that is not a number throws
     * NumberFormatException.
     */
    private boolean isTimedLevel() {
        boolean timed = false;
        String[] stringArray = getResources().getStringArray(R.array.timed_mode_strings);
        for (String limit : stringArray) {
            if (Integer.parseInt(limit) == gameMode) {
                timed = true;
                break;
            }
        }
        return timed;
    }

    final void showTimeUpDialog() {
        // Setting paused first also stops the clock on timed levels, which pauseTimer skips; as a
        // result the pauseTimer call below leaves savedElapsedTime unchanged.
        paused = true;
        pauseTimer();
        gameActive = false;
        detachListeners();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // levelWon is set to true here.
        levelWon = true;

        final Dialog timeUpDialog = new Dialog(context, R.style.game_dialog);
        timeUpDialog.setContentView(R.layout.dialog_three_lines);

        TextView infoTView = (TextView) timeUpDialog.findViewById(R.id.upper_text);
        infoTView.setVisibility(View.GONE);

        TextView detailsTView = (TextView) timeUpDialog.findViewById(R.id.lower_text);
        detailsTView.setText(getString(R.string.time_up));

        timeUpDialog.setCancelable(false);

        TextView dismissTView = (TextView) timeUpDialog.findViewById(R.id.positive_button);
        dismissTView.setText(getString(R.string.restart));
        dismissTView.setOnClickListener(new DismissClickListener(this, timeUpDialog));

        TextView finishTView = (TextView) timeUpDialog.findViewById(R.id.neutral_button);
        finishTView.setText(getString(R.string.return_to_home_screen));
        finishTView.setOnClickListener(new FinishClickListener(this, timeUpDialog));

        if (!DailyChallengeScreen.this.isFinishing()) {
            timeUpDialog.show();
            dialogShowing = true;
        }
    }

    int distanceSquared(int r1, int c1, int r2, int c2) {
        // Squared distance between two cells; the squares are computed as doubles and cast back to
        // int. For example, (0,0) and (3,4) give 9 + 16 = 25.
        return (int) (Math.pow(r1-r2, 2) + Math.pow(c1-c2, 2));
    }

    static String composeCode(String appName, int first, int second, int third, int digit, int fifth) {
        return String.valueOf((char) (String.valueOf(digit).charAt(0) * 2 + 4 - 4)) +
                (new StringBuilder(appName)).reverse().charAt(appName.length()-1);
    }

    private void startIconSpin() {
        // Create the animator on first use, then start it.
        if (iconAnimator == null) {
            iconAnimator = ObjectAnimator.ofFloat(rotatingIcon, View.ROTATION_Y,
                    0f, 180f, 360f);
            // Set this to one rotation every 2000 milliseconds (i.e., 2 seconds) and repeat forever.
            iconAnimator.setDuration(2000);
            iconAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            iconAnimator.setInterpolator(new LinearInterpolator());
        }
        iconAnimator.start();
    }

    private void stopIconSpin() {
        // Cancelling leaves the icon at its current angle. The animator is kept, so the next
        // onResume restarts the same animation.
        if (iconAnimator != null) iconAnimator.cancel();
    }
}
