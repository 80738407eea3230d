/*
 * Runs one networked maze room: it reads the launch extras, loads the level into the maze and
 * background views, and points Firebase references at the room's path in a private or a public
 * database chosen by the room type and game mode. Moves are not applied locally; the move methods
 * write the target cell to this player's own positions node, and listener objects registered in
 * onCreate react to the room's nodes. The flags gameRunning, gameOver, gameEnding and exitHandled
 * are shared by the exit paths (leaveGame, quitRoom, showGameOverDialog, the lifecycle callbacks),
 * so the player's entries or the room's player count are changed at most once. cleanUp detaches
 * the listeners and runs before each terminal dialog.
 */
package io.elrazo;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import io.elrazo.adapters.ImageListAdapter;
import io.elrazo.helpers.AnalyticsLogger;
import io.elrazo.helpers.GameDialogHelper;
import io.elrazo.helpers.MusicService;
import io.elrazo.listeners.InviteManager;
import io.elrazo.maze.LevelLayout;
import io.elrazo.maze.MazeBackgroundView;
import io.elrazo.maze.MazeView;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * Most fields are package-private, so the helper listener classes built with this activity can
 * read and change them directly.
 */
public class VersusScreen extends AppCompatActivity {

    DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
    private DatabaseReference versionRef = this.rootRef.child("version_codes/versus");
    /**
     * ".info/connected" is the Firebase client's own connection-state location, not a node in the
     * room data.
     */
    private DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
    private DatabaseReference playersRef;
    private DatabaseReference positionsRef;
    private DatabaseReference invitationRef;
    private ValueEventListener connectedListener;
    private ValueEventListener positionsListener;
    private ChildEventListener playersListener;
    private ValueEventListener versionListener;
    private ValueEventListener invitationListener;
    FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * Stays "a" when no user is signed in; onCreate then shows error 51, but still builds every
     * per-user reference with this value.
     */
    String myUid = "a";
    DatabaseReference roomRef;
    String roomPath;
    DatabaseReference positionRef;
    DatabaseReference playerCountRef;
    DatabaseReference levelWinnerRef;
    String myUserName;
    String myChatName;
    String chatName;
    int myRating;
    int myCharacter;
    String gameMode;
    int maxPlayers;
    private final int requiredPlayers = 2;
    int maxRows;
    int mazeSize;
    String roomId;
    TextView coinsView;
    int level;
    int mode;
    boolean privateRoom;
    boolean gameStarted = false;
    Context context;
    InviteManager gameListener = null;
    TextView statusView;
    RecyclerView playerList;
    ImageListAdapter playersAdapter;
    boolean gameOver = false;
    private ImageView rotatingImage;
    boolean gameRunning = true;
    AssetManager assets;
    boolean activityActive = true;
    private ObjectAnimator rotationAnimator;
    boolean wasPaused = false;
    /**
     * Taken when the activity object is constructed, before onCreate runs.
     */
    long startTime = System.currentTimeMillis();
    boolean fromReconnect = false;
    boolean forfeited = false;
    boolean shouldShowRematch = false;
    MusicService musicService;
    boolean exitHandled = false;
    boolean gameEnding = false;
    boolean pendingExit = false;
    /**
     * Stays 0 unless set elsewhere; in waitForOpponent, RESULT_OK picks the prize dialog and any
     * other nonzero value picks the not-connected dialog.
     */
    int resultCode = 0;
    /**
     * Shown by waitForOpponent in the prize dialog when resultCode is RESULT_OK.
     */
    long prizeAmount = 0;
    int gamesInARow = 1;
    /**
     * Used as the default for the "numOfLevels" extra; any value of 50 or less makes onCreate read
     * the real count from levels_properties.
     */
    int numOfLevels = 50;
    boolean isSpectator = false;
    boolean isRematchRequested = false;
    boolean isRematchAccepted = false;
    boolean musicOn = true;
    boolean soundOn = true;
    boolean serviceBound;
    FrameLayout resultLayout;
    GameDialogHelper gameSounds;
    /**
     * Changed only through updateObserverCount, which also passes the new total on to
     * gameListener.
     */
    int observerCount = 0;
    HashSet knownPlayers = new HashSet<>();

    /**
     * serviceBound guards every unbind, so onPause while finishing and onDestroy release this
     * connection only once.
     */
    private ServiceConnection musicConnection = new VersusServiceConnection(this);
    View.OnTouchListener touchListener = new PressFadeTouchListener(this);

    AnalyticsLogger analytics;
    private static final int MAX_RETRIES = 3;

    private static final int MOVE_DELAY_MS = 500;

    /**
     * Does not call super, so Back never closes the screen directly; it opens a cancelable warning
     * dialog whose buttons decide what happens.
     */
    @Override
    public void onBackPressed() {
        showRetryDialog(false, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.versus_room);
        this.context = this;

        analytics = new AnalyticsLogger(this);

        Intent intent = new Intent(this, MusicService.class);
        // bindService reports whether the bind was accepted; only then is serviceBound true and an
        // unbind needed later.
        serviceBound = bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);

        // Must exist before the error dialogs on the following lines, which go through it.
        gameSounds = new GameDialogHelper(context, 2);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Assumes the launching intent carries extras; the values read here are used as given.
        Bundle extras = getIntent().getExtras();
        myCharacter = extras.getInt("myUserCharacter");
        this.mazeView = (MazeView) this.findViewById(R.id.maze_view_turn_based);
        final MazeBackgroundView backgroundView = (MazeBackgroundView) this.findViewById(R.id.image_background);
        // One LevelLayout, built from the "levelLetter" extra, feeds both the maze view and the
        // background, so both draw the same level.
        final LevelLayout levelLayout = new LevelLayout(this, extras.getString("levelLetter"));
        mazeView.load(levelLayout, myCharacter);
        backgroundView.load(levelLayout);
        // When the maze bitmap is missing, error 72 is shown and the maze view keeps its layout
        // visibility.
        if (mazeView.isBitmapMissing()) {
            gameSounds.showErrorDialog(72);
        } else {
            mazeView.setVisibility(View.VISIBLE);
        }
        backgroundView.setVisibility(View.VISIBLE);
        resultLayout = (FrameLayout) this.findViewById(R.id.winner_layout_turn_based);
        // Read after load, because the size comes from the bitmap just loaded.
        mazeSize = mazeView.getBitmapSize();
        assets = this.getAssets();
        gameMode = extras.getString("gameMode");
        level = extras.getInt("thisLevel");
        mode = extras.getInt("mode");
        roomId = extras.getString("roomId");
        privateRoom = extras.getBoolean("privateRoom");
        maxPlayers = extras.getInt("maxAllowedPlayers");
        myUserName = extras.getString("myUserName");
        myChatName = extras.getString("myChatName");
        // The guest chat name maps to an empty chatName; every other name is used unchanged.
        if (myChatName.equals("guest_anonymous")) {
            chatName = "";
        } else {
            chatName = myChatName;
        }
        myRating = extras.getInt("myUserRating");
        // A value of 0 for either gameRating or gameCoins later triggers a read of game_winnings
        // for this mode.
        gameRating = extras.getInt("gameRating", 0);
        gameCoins = extras.getInt("gameCoins", 0);
        numOfLevels = extras.getInt("numOfLevels", numOfLevels);
        fromReconnect = extras.getBoolean("fromReconnect", false);
        gamesInARow = extras.getInt("gamesInARow", 1);
        gamesInactive = extras.getInt("gamesInactive", 0);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The UID decides the positions node and the invitation path below.
        if (auth.getCurrentUser() != null) {
            myUid = auth.getCurrentUser().getUid();
        } else {
            gameSounds.showErrorDialog(51);
        }
        TextView roomTitle = (TextView) findViewById(R.id.room_title_turn_based);
        if (privateRoom) {
            // Private rooms use a separate database instance whose host is built from fixed text,
            // a segment from buildHostSegment and the game mode; the room sits under
            // private_rooms/<gameMode>/<roomId>.
            roomRef = FirebaseDatabase.getInstance("https://your-project-id-" + buildHostSegment("goodmaze") + "-" + gameMode + ".firebaseio.com").getReference();
            roomPath = "private_rooms/" + gameMode + "/" + roomId;
            roomTitle.setText(getString(R.string.private_game_room));
        } else {
            // Public rooms use a database instance whose host segment comes from buildUrlSegment;
            // the room path starts with public_rooms instead.
            roomRef = FirebaseDatabase.getInstance("https://your-project-id-" + buildUrlSegment(228, 158, 4, 24, 75, 23, 909, 115, 675, 289, 9, 149, 20, 14) + "-" + gameMode + ".firebaseio.com").getReference();
            roomPath = "public_rooms/" + gameMode + "/" + roomId;
            roomTitle.setText(getString(R.string.public_game_room));
        }
        findViewById(R.id.invite_title_bar_turn_based).setBackgroundColor(ContextCompat.getColor(VersusScreen.this,
                R.color.secondaryDarkColor));
        statusView = (TextView) findViewById(R.id.status_textview_turn_based);
        coinsView = (TextView) findViewById(R.id.coins_turn_based);
        // Locale grouping is applied to the stored coin count, which defaults to 1000; for
        // example, 12345 shows as "12,345" in a US locale.
        coinsView.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(sharedPref.getLong("coins", 1000L)));
        rotatingImage = (ImageView) findViewById(R.id.turn_image_turn_based);

        FrameLayout turnLayout = (FrameLayout) findViewById(R.id.turn_image_layout_turn_based);
        turnLayout.setOnClickListener(new ShowMessageClick(this));

        // An InviteManager exists only for signed-in, non-anonymous users; otherwise gameListener
        // stays null, and each later use in this class checks for null first.
        if (auth.getCurrentUser() != null && !auth.getCurrentUser().isAnonymous()) {
            gameListener = new InviteManager(context, rootRef, 2, gameSounds, mode, gameMode, level, roomId, privateRoom, maxPlayers);
            gameListener.setDisplayMode(gamesInARow);
        }
        LinearLayout obsLayout = (LinearLayout) findViewById(R.id.observer_layout_turn_based);
        ImageView expander = (ImageView) findViewById(R.id.observer_show_button_turn_based);
        TextView spectateTitle = (TextView) findViewById(R.id.spectate_title_turn_based);
        playerList = (RecyclerView) findViewById(R.id.player_list_turn_based);
        playerList.setHasFixedSize(true);
        playerList.setLayoutManager(new LinearLayoutManager(this));
        playersAdapter = new ImageListAdapter(context);
        playerList.setAdapter(playersAdapter);
        // pixelWidth is the item margin on both sides, and pixelHeight is the item size plus both
        // margins; a margin of 8 px and a size of 48 px give 16 and 64.
        pixelWidth = getResources().getDimensionPixelSize(R.dimen.player_item_margin) * 2;
        pixelHeight = (getResources().getDimensionPixelSize(R.dimen.player_item_size)) +
                (getResources().getDimensionPixelSize(R.dimen.player_item_margin)) * 2;
        obsLayout.setOnClickListener(new PanelToggleClick(this, expander));
        // All room nodes hang off roomRef under roomPath, while the invitation node is read from
        // the default database through rootRef.
        positionRef = roomRef.child(roomPath + "/positions/" + myUid);
        positionsRef = roomRef.child(roomPath + "/positions");
        playersRef = roomRef.child(roomPath + "/players");
        playerCountRef = roomRef.child(roomPath + "/num_of_players");
        invitationRef = rootRef.child("users/uid/" + myUid + "/invitation");
        levelWinnerRef = roomRef.child(roomPath + "/level_and_winner");
        gameOver = false;
        // Every listener is created before any is registered, so the getters and cleanUp see
        // non-null objects even for the invitation listener, which is not always added.
        playersListener = new PlayerListChildListener(this, spectateTitle, obsLayout);
        connectedListener = new OnlineStatusListener2(this);
        positionsListener = new PlayersSnapshotListener(this);
        levelWinnerListener = new GameStateListener2(this);
        versionListener = new KickListener(this);
        invitationListener = new RoomSyncListener(this);
        connectedRef.addValueEventListener(connectedListener);
        levelWinnerRef.addValueEventListener(levelWinnerListener);
        playersRef.addChildEventListener(playersListener);
        positionsRef.addValueEventListener(positionsListener);
        versionRef.addValueEventListener(versionListener);
        if (auth.getCurrentUser() != null && !auth.getCurrentUser().isAnonymous()) {
            // Registered only for the same non-anonymous users who get an InviteManager.
            invitationRef.addValueEventListener(invitationListener);
        }
        if (privateRoom) {
            // Private rooms count their players through a transaction on num_of_players; public
            // rooms only log the level start, and skip it when rejoining after a reconnect.
            playerCountRef.runTransaction(new IncrementTransactionHandler(this));
        } else {
            if (!fromReconnect) {
                analytics.logLevelStarted("versus", gameMode, level, privateRoom, gamesInARow);
            }
        }
        if (gameRating == 0 || gameCoins == 0) {
            // One-time read; it runs only when the extras left the rating or the coin reward at 0.
            rootRef.child("game_winnings/versus/" + gameMode).addListenerForSingleValueEvent(new RatingAndCoinsListener(this));
        }
        if (numOfLevels <= 50) {
            roomRef.child("levels_properties/" + gameMode + "/num_of_levels").addListenerForSingleValueEvent(new SingleIntListener(this));
        }
        ImageView reloadMaze = (ImageView) findViewById(R.id.reload_maze_turn_based);
        reloadMaze.setOnClickListener(new ReloadClick(this));
        // The touch slop is squared so the pad can compare it with distanceSquared without a
        // square root; a slop of 8 px gives 64.
        int longMoveThresholdSquared = (int) Math.pow(ViewConfiguration.get(this).getScaledTouchSlop(), 2.0);
        final int turnSize = getResources().getDimensionPixelSize(R.dimen.turn_size);
        final int tileSize = getResources().getDimensionPixelSize(R.dimen.maze_tile_size);
        final int borderThickness = getResources().getDimensionPixelSize(R.dimen.border_thickness);
        final int buttonInset = getResources().getDimensionPixelSize(R.dimen.button_inset);
        final int buttonOffset = getResources().getDimensionPixelSize(R.dimen.button_offset);
        // One-element arrays let the anonymous-free helper listeners share mutable values, since
        // final locals cannot be reassigned but their contents can.
        final int[] eventCoords = new int[2];
        // Button centres inside the direction pad: up and down sit on the horizontal middle inset
        // from the borders, and left and right sit on the vertical middle inset from the sides.
        // With turnSize 120, tileSize 120, border 4, offset 20 and inset 6, this gives up (60,14),
        // down (60,106), left (16,60) and right (104,60).
        final int upButtonX = turnSize / 2;
        final int upButtonY = borderThickness + buttonOffset / 2;
        final int leftButtonX = buttonInset + buttonOffset / 2;
        final int leftButtonY = tileSize / 2;
        final int downButtonX = turnSize / 2;
        final int downButtonY = tileSize - borderThickness - buttonOffset / 2;
        final int rightButtonX = turnSize - buttonInset - buttonOffset / 2;
        final int rightButtonY = tileSize / 2;
        final int[] mappedButton = new int[1];
        // Arrow images are ordered up, left, right, down, which is not the order in which the
        // button coordinates are passed.
        final ImageView[] directionArrows = {
                (ImageView) findViewById(R.id.up_arrow_turn_based),
                (ImageView) findViewById(R.id.left_arrow_turn_based),
                (ImageView) findViewById(R.id.right_arrow_turn_based),
                (ImageView) findViewById(R.id.down_arrow_turn_based)};
        final View directionLayout = findViewById(R.id.direction_layout_turn_based);
        directionLayout.setOnTouchListener(new DirectionPadTouchListener(this, eventCoords, upButtonX, upButtonY, downButtonX, downButtonY,
                leftButtonX, leftButtonY, rightButtonX, rightButtonY, mappedButton, directionArrows,
                longMoveThresholdSquared));
        final DirectionPadCallbacks padCallbacks = new DirectionPadCallbacks(this, context);
        mazeView.setOnTouchListener(padCallbacks);
        ImageView showExit = (ImageView) findViewById(R.id.show_exit_turn_based);
        showExit.setVisibility(View.VISIBLE);
        showExit.setOnTouchListener(touchListener);
        showExit.setOnClickListener(new ChallengeButtonClick(this));
        ImageView musicIcon = (ImageView) findViewById(R.id.music_on_off_turn_based);
        // Both preferences default to on; the icon is swapped only when the stored value is off.
        musicOn = sharedPref.getBoolean("music_on", true);
        if (!musicOn) {
            musicIcon.setImageDrawable(ContextCompat.getDrawable(VersusScreen.this, R.drawable.ic_music_off));
        }
        musicIcon.setOnClickListener(new MusicToggleClick(this, musicIcon, sharedPref));
        ImageView soundIcon = (ImageView) findViewById(R.id.sound_on_off_turn_based);
        soundOn = sharedPref.getBoolean("sound_on", true);
        if (!soundOn) {
            soundIcon.setImageDrawable(ContextCompat.getDrawable(VersusScreen.this, R.drawable.ic_sound_off));
        }
        soundIcon.setOnClickListener(new SoundToggleClick(this, soundIcon, sharedPref));
        final LinearLayout expandableControls = (LinearLayout) findViewById(R.id.expandable_controls_turn_based);
        final ImageView showControls = (ImageView) findViewById(R.id.show_controls_turn_based);
        showControls.setOnClickListener(new ExpandToggleClick(this, showControls, expandableControls));
        // An empty stored value leaves the badge hidden.
        showRankBadge(sharedPref.getString("rb", ""));
    }

    /**
     * Listeners are detached first, so no room update can act while the dialog is up; the dialog
     * cannot be cancelled, so its OK handler is the only way out.
     */
    final void showDisconnectDialog() {
        cleanUp();
        final Dialog disconnectDialog = new Dialog(context, R.style.BlueDialogTheme);
        disconnectDialog.setContentView(R.layout.simple_one_button_dialog);
        final TextView titleText = (TextView) disconnectDialog.findViewById(R.id.title_text_one_button_dialog);
        titleText.setText(getString(R.string.disconnected));
        final TextView messageText = (TextView) disconnectDialog.findViewById(R.id.message_text_one_button_dialog);
        messageText.setText(getString(R.string.no_connection));
        disconnectDialog.setCancelable(false);
        final TextView okButton = (TextView) disconnectDialog.findViewById(R.id.action_button_one_button_dialog);
        okButton.setText(getString(R.string.ok));
        okButton.setOnClickListener(new DialogFinishListener(this, disconnectDialog));
        // Showing a dialog on an activity that is finishing would attach a window to a screen
        // being torn down, so it is skipped then.
        if (!isFinishing()) {
            disconnectDialog.show();
        }
    }

    /**
     * Clearing gameRunning makes the four move methods ignore input from here on; the finish state
     * itself is settled by a transaction on the room's game_finished node.
     */
    final void onGameFinished() {
        gameRunning = false;
        if (statusView.getVisibility() == View.VISIBLE) {
            statusView.setVisibility(View.GONE);
        }
        this.resultLayout.setVisibility(View.VISIBLE);
        roomRef.child(roomPath + "/game_finished").runTransaction(new GameFinishHandler(this));
    }

    /**
     * Setting gameOver here makes leaveGame skip its player-count transaction, since this method
     * already removes the player's entries.
     */
    final void showGameOverDialog() {
        gameOver = true;
        gameRunning = false;
        mazeView.hidePlayer();
        final Dialog gameOverDialog = new Dialog(context, R.style.BlueDialogTheme);
        gameOverDialog.setContentView(R.layout.simple_one_button_dialog);
        final TextView titleText = (TextView) gameOverDialog.findViewById(R.id.title_text_one_button_dialog);
        titleText.setText(getString(R.string.out_of_time));
        final TextView messageText = (TextView) gameOverDialog.findViewById(R.id.message_text_one_button_dialog);
        messageText.setText(getString(R.string.better_luck_next_time));
        gameOverDialog.setCancelable(false);
        final TextView okButton = (TextView) gameOverDialog.findViewById(R.id.action_button_one_button_dialog);
        okButton.setText(getString(R.string.ok));
        okButton.setOnClickListener(new DialogDismissListener2(this, gameOverDialog));
        if (!isFinishing()) {
            gameOverDialog.show();
        }
        // Null values in one updateChildren call delete both the positions and players entries of
        // this user in a single multi-path write.
        Map<String, Object> removeUser = new HashMap<>();
        removeUser.put("positions/" + myUid, null);
        removeUser.put("players/" + myUid, null);
        roomRef.child(roomPath).updateChildren(removeUser);
    }

    int turnCount = 0;

    /**
     * The target cell is written to the player's own node, not drawn locally: at row 5, column 3,
     * moving up writes posX 3 and posY 4. All three guards must hold; movedSinceLastTurn is set
     * even when they reject the move.
     */
    final void moveUp() {
        if (gameStarted && mazeView.canMoveUp() && gameRunning) {
            Map<String, Object> newPos = new HashMap<>();
            newPos.put("posX", mazeView.getCurCol());
            newPos.put("posY", mazeView.getCurRow() - 1);
            positionRef.updateChildren(newPos);
        }
        if (!movedSinceLastTurn) {
            movedSinceLastTurn = true;
        }
    }

    /**
     * As moveUp, but the row index grows by one: row 5 writes posY 6.
     */
    final void moveDown() {
        if (gameStarted && mazeView.canMoveDown() && gameRunning) {
            Map<String, Object> newPos = new HashMap<>();
            newPos.put("posX", mazeView.getCurCol());
            newPos.put("posY", mazeView.getCurRow() + 1);
            positionRef.updateChildren(newPos);
        }
        if (!movedSinceLastTurn) {
            movedSinceLastTurn = true;
        }
    }

    /**
     * As moveUp, but the column index drops by one while the row stays.
     */
    final void moveLeft() {
        if (gameStarted && mazeView.canMoveLeft() && gameRunning) {
            Map<String, Object> newPos = new HashMap<>();
            newPos.put("posX", mazeView.getCurCol() - 1);
            newPos.put("posY", mazeView.getCurRow());
            positionRef.updateChildren(newPos);
        }
        if (!movedSinceLastTurn) {
            movedSinceLastTurn = true;
        }
    }

    /**
     * As moveUp, but the column index grows by one while the row stays.
     */
    final void moveRight() {
        if (gameStarted && mazeView.canMoveRight() && gameRunning) {
            Map<String, Object> newPos = new HashMap<>();
            newPos.put("posX", mazeView.getCurCol() + 1);
            newPos.put("posY", mazeView.getCurRow());
            positionRef.updateChildren(newPos);
        }
        if (!movedSinceLastTurn) {
            movedSinceLastTurn = true;
        }
    }

    /**
     * gameEnding is set first, so onPause no longer calls leaveGame and leaveGame's private-room
     * branch removes entries instead. A nonzero resultCode ends here with a prize or not-connected
     * dialog; otherwise a waiting dialog appears and the level_and_winner listener is swapped.
     */
    final void waitForOpponent() {
        gameEnding = true;
        // Shared by LevelFetchListener and the download success listener so a level read by one
        // can be used by the other.
        final int[] levelHolder = new int[1];
        if (resultCode != 0) {
            forfeited = true;
            if (resultCode == RESULT_OK) {
                gameSounds.showUnavailableUntil(getString(R.string.got_prize), prizeAmount);
            } else {
                gameSounds.showNotConnectedDialog();
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            final Dialog waitForOpponentDialog = new Dialog(context, R.style.BlueDialogTheme);
            // One shared flag lets the confirm button and the fetch listeners see whether the
            // player chose to leave.
            final boolean[] wasCancelled = {false};
            waitForOpponentDialog.setContentView(R.layout.simple_three_button_dialog);
            final TextView messageText = (TextView) waitForOpponentDialog.findViewById(R.id.message_text_one_button_dialog);
            messageText.setText(getString(R.string.attempt_quit));
            waitForOpponentDialog.setCancelable(false);
            NextLevelDownloadSuccessListener downloadSuccessListener = new NextLevelDownloadSuccessListener(this,
                    wasCancelled, waitForOpponentDialog, levelHolder);
            NextLevelDownloadFailureListener downloadFailureListener = new NextLevelDownloadFailureListener(this,
                    wasCancelled, waitForOpponentDialog);
            // The old listener must be detached before the field is replaced, or it would stay
            // attached with no reference left for cleanUp to remove.
            levelWinnerRef.removeEventListener(levelWinnerListener);
            levelWinnerListener = new LevelFetchListener(this, wasCancelled, levelHolder, waitForOpponentDialog,
                    downloadSuccessListener, downloadFailureListener);
            final TextView cancelButton = (TextView) waitForOpponentDialog.findViewById(R.id.action_button_one_button_dialog);
            cancelButton.setText(getString(R.string.yes));
            cancelButton.setOnClickListener(new ConfirmExitClickListener(this, wasCancelled, waitForOpponentDialog));
            if (!isFinishing()) {
                waitForOpponentDialog.show();
            }
            // Registered after the dialog is shown, so a value arriving at once already has the
            // dialog to act on.
            levelWinnerRef.addValueEventListener(levelWinnerListener);
        }
    }

    /**
     * Replaced in waitForOpponent; cleanUp and getValueListeners read the field when called, so
     * they use the current instance.
     */
    ValueEventListener levelWinnerListener;
    private static final int MAX_MISSED_TURNS = 5;

    private static final int STATE_IDLE = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_PLAYING = 2;

    int pixelWidth;
    int pixelHeight;
    MazeView mazeView;
    int gameCoins = 0;
    int gameRating = 0;
    // rating and coins won in this round, the reward box multiplier, and whether this player won it
    int ratingWon, coinsWon, playMode = 1;
    boolean roundWon = false;
    int movesInARow = 0;
    boolean pausedByUser = false;
    int gamesInactive = 0;
    boolean movedSinceLastTurn = false;
    int currentTurn = 1;

    /**
     * cleanUp may already have run from a dialog path; it runs again here so teardown does not
     * depend on which path ended the game.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            serviceBound = false;
            unbindService(musicConnection);
        }
        cleanUp();
    }

    /**
     * Directional pad keys are handled on key release and consumed; all other keys fall through to
     * the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                moveUp();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveDown();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                moveLeft();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveRight();
                return true;
            default:
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    boolean wasReported = false;
    private boolean musicPausedByActivity = false;

    /**
     * Marks the app hidden, and mutes music when the screen is left for something other than
     * finishing, a user pause, or an open invite or helper dialog. musicPausedByActivity records
     * that this callback did the muting so onResume restores only that case.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putBoolean("app_visible", false).apply();
        if (!isFinishing() && !pausedByUser && (gameListener == null || !gameListener.enabled) && (gameSounds == null || !gameSounds.enabled)) {
            if (serviceBound && musicService != null) {
                musicPausedByActivity = true;
                musicService.mute();
            }
        }
        // When finishing, the service is unbound and leaveGame runs unless the game is already
        // ending, the exit was handled, or gameListener is already listening.
        if (isFinishing()) {
            if (serviceBound) {
                serviceBound = false;
                unbindService(musicConnection);
            }
            if (!gameEnding && !exitHandled && (gameListener == null || !gameListener.isListening())) {
                leaveGame();
            }
        }
    }

    /**
     * With retry true the dialog cannot be cancelled, so one of its two buttons must be pressed;
     * the message line is hidden and message and detail only reach the confirm handler.
     */
    private void showRetryDialog(final boolean retry, final String message, String detail) {
        final Dialog retryDialog = new Dialog(context, R.style.BlueDialogTheme);
        retryDialog.setContentView(R.layout.simple_one_button_dialog);
        final TextView messageText = (TextView) retryDialog.findViewById(R.id.title_text_one_button_dialog);
        messageText.setText(getString(R.string.warning));
        final TextView timeoutText = (TextView) retryDialog.findViewById(R.id.message_text_one_button_dialog);
        timeoutText.setVisibility(View.GONE);
        if (retry) {
            retryDialog.setCancelable(false);
        } else {
            retryDialog.setCancelable(true);
        }
        final TextView retryButton = (TextView) retryDialog.findViewById(R.id.action_button_one_button_dialog);
        retryButton.setText(getString(R.string.exit));
        retryButton.setOnClickListener(new ReportAndExitListener(this, retryDialog, retry));
        final TextView exitButton = (TextView) retryDialog.findViewById(R.id.cancel_button_one_button_dialog);
        exitButton.setText(getString(R.string.yes));
        exitButton.setOnClickListener(new ConfirmActionClickListener(this, retryDialog, retry, message, detail));
        if (!isFinishing()) {
            retryDialog.show();
        }
    }

    /**
     * Static entry point so helper classes in the package can open the private dialog for a given
     * screen.
     */
    static void openRetryDialog(VersusScreen screen, boolean retry, String message, String detail) {
        screen.showRetryDialog(retry, message, detail);
    }

    /**
     * Restores the visible flag and clears the enabled flags on both helpers. Volume is restored
     * only if onPause muted it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().putBoolean("app_visible", true).apply();
        pausedByUser = false;
        if (this.gameListener != null) {
            gameListener.enabled = false;
        }
        if (this.gameSounds != null) {
            gameSounds.enabled = false;
        }
        if (
                 this.gameSounds != null) {
            gameSounds.hideSystemUi();
        }
        if (musicPausedByActivity) {
            musicPausedByActivity = false;
            if (serviceBound && musicService != null) {
                musicService.restoreVolume();
            }
        }
        // activityActive is false only after onStop, so the round-end view is re-shown only when
        // returning from a stopped state with a rematch pending and the game not ending or
        // forfeited.
        if (!activityActive) {
            activityActive = true;
            if (shouldShowRematch && !gameEnding && !forfeited) {
                RoundEndController controller = new RoundEndController(this);
                controller.showRoundEnd(true, false, null, null);
            }

        }
        startRotation();
    }

    /**
     * Marks the activity inactive for onResume and stops the animation while the screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        activityActive = false;
        stopRotation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System UI is hidden again each time the window regains focus, for example after a dialog
        // closes.
        if (hasFocus) {
            gameSounds.hideSystemUi();
        }
    }

    /**
     * The animator is created once and reused; it turns the image around its vertical axis from 0
     * through 180 to 360 degrees every 2000 ms at constant speed, repeating until cancelled.
     */
    private void startRotation() {
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(rotatingImage, View.ROTATION_Y, new float[]{0, 180, 360});
            rotationAnimator.setDuration(2000);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setInterpolator(new LinearInterpolator());
        }
        rotationAnimator.start();
    }

    private void stopRotation() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    /**
     * Sum of squared differences, cast to int: (3,4) against (0,0) gives 9 + 16 = 25.
     */
    private int distanceSquared(int ax, int ay, int bx, int by) {
        return (int) (Math.pow(ax - bx, 2.0D) + Math.pow(ay - by, 2.0D));
    }

    /**
     * Static entry point that lets the pad's touch helper use the private distance method.
     */
    static int measureDistanceSquared(VersusScreen screen, int ax, int ay, int bx, int by) {
        return screen.distanceSquared(ax, ay, bx, by);
    }

    /**
     * The id is the two decimal strings joined, high part first: high 12 and low 345 give "12345".
     * Keep-screen-on is cleared, and the event is logged under "winning_game" with the same id.
     */
    private void showWinningDialog(int lowPart, int highPart) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String matchId = String.valueOf(highPart) + String.valueOf(lowPart);
        final Dialog winningDialog = new Dialog(context, R.style.YellowDialogTheme);
        winningDialog.setContentView(R.layout.simple_two_button_dialog);
        final TextView titleText = (TextView) winningDialog.findViewById(R.id.title_text_one_button_dialog);
        titleText.setText(getString(R.string.you_won));
        final TextView messageText = (TextView) winningDialog.findViewById(R.id.message_text_two_button_dialog);
        messageText.setText(getString(R.string.congratulations, matchId));

        final TextView secondTitleText = (TextView) winningDialog.findViewById(R.id.message_text_one_button_dialog);
        secondTitleText.setText(getString(R.string.more_wins));
        winningDialog.setCancelable(false);
        final TextView okButton = (TextView) winningDialog.findViewById(R.id.action_button_one_button_dialog);
        okButton.setText(getString(R.string.ok_emoji));
        okButton.setOnClickListener(new DismissAndUpdateListener(this, winningDialog));
        final TextView takeChangeButton = (TextView) winningDialog.findViewById(R.id.cancel_button_one_button_dialog);
        takeChangeButton.setText(getString(R.string.exit));
        takeChangeButton.setOnClickListener(new DismissAndQuitListener(this, winningDialog));
        if (!isFinishing()) {
            winningDialog.show();
        }
        analytics.logErrorDialog("winning_game", matchId);
    }

    /**
     * Static entry point that lets helper classes open the private winning dialog.
     */
    static void openWinningDialog(VersusScreen screen, int lowPart, int highPart) {
        screen.showWinningDialog(lowPart, highPart);
    }

    /**
     * delta can be negative. In a public room the status line shows only at exactly one observer:
     * from 0, +1 gives 1 and shows it, another +1 gives 2 and hides it, and -2 back to 0 hides the
     * whole observer layout.
     */
    private void updateObserverCount(int delta, TextView countView, LinearLayout observerLayout) {
        observerCount += delta;
        if (gameListener != null) {
            gameListener.setRoomSize(observerCount);
        }
        // When the count falls below 1, the observer layout is hidden and the status view is left
        // as it was.
        if (observerCount >= 1) {
            countView.setText(getResources().getQuantityString(R.plurals.spectator_count, observerCount, Integer.valueOf(observerCount)));
            observerLayout.setVisibility(View.VISIBLE);
            if (!privateRoom) {
                if (observerCount == 1) {
                    statusView.setVisibility(View.VISIBLE);
                } else if (statusView.getVisibility() == View.VISIBLE) {
                    statusView.setVisibility(View.GONE);
                }
            }
        } else {
            observerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static entry point so the players listener can change the count on this screen.
     */
    static void changeObserverCount(VersusScreen screen, int delta, TextView countView, LinearLayout observerLayout) {
        screen.updateObserverCount(delta, countView, observerLayout);
    }

    // Derives two characters of the room database host from the package name
    private String buildHostSegment(String seed) {
        // Takes the second character of the package name's second dot-separated part; the result's
        // first character is that code plus the seed's length, and its second is that code minus
        // the seed's length. A package name with fewer parts or a one-letter second part throws
        // here.
        char base = this.getPackageName().split("\\.")[1].charAt(1);
        return String.valueOf((char) (seed.length() + base)) + String.valueOf((char) (base - seed.length()));
    }

    /**
     * Index i of this array pairs with index i of getValueListeners; each call builds a new array
     * from the current fields.
     */
    final DatabaseReference[] getValueRefs() {
        return new DatabaseReference[] {this.connectedRef, this.positionsRef, this.invitationRef, this.levelWinnerRef, this.versionRef};
    }

    /**
     * Pairs with getChildListeners at the same index.
     */
    final DatabaseReference[] getChildRefs() {
        return new DatabaseReference[] {this.playersRef};
    }

    /**
     * Reads levelWinnerListener when called, so after waitForOpponent it holds the replacement
     * listener.
     */
    final ValueEventListener[] getValueListeners() {
        return new ValueEventListener[] {this.connectedListener, this.positionsListener, this.invitationListener, this.levelWinnerListener, this.versionListener};
    }

    final ChildEventListener[] getChildListeners() {
        return new ChildEventListener[] {this.playersListener};
    }

    /**
     * Runs at most once: exitHandled and the listening state of gameListener both block repeats. A
     * private room whose game is ending deletes the player's entries; otherwise, unless gameOver
     * already removed them, a transaction adjusts num_of_players.
     */
    final void leaveGame() {
        if (!this.exitHandled && (this.gameListener == null || !this.gameListener.isListening())) {
            this.exitHandled = true;
            if (this.gameListener != null) {
                this.gameListener.markListening();
            }

            if (this.privateRoom && this.gameEnding) {
                Map removeUser = new HashMap();
                removeUser.put("positions/" + this.myUid, null);
                removeUser.put("players/" + this.myUid, null);
                this.roomRef.child(this.roomPath).updateChildren(removeUser);
            } else if (!this.gameOver) {
                this.playerCountRef.runTransaction(new PlayerCountDecrementTransaction(this));
            }

        }
    }

    /**
     * Unlike leaveGame, it sets exitHandled without checking it first; public rooms go through a
     * transaction on num_of_players, and private rooms delete the player's entries directly.
     */
    final void quitRoom() {
        this.exitHandled = true;
        if (!this.privateRoom) {
            this.playerCountRef.runTransaction(new RoomCleanupTransaction(this));
        } else {
            Map removeUser = new HashMap();
            removeUser.put("positions/" + this.myUid, null);
            removeUser.put("players/" + this.myUid, null);
            this.roomRef.child(this.roomPath).updateChildren(removeUser);
        }

    }

    // Only three of the arguments take part in the result; the rest are filler
    private String buildUrlSegment(int halfCode, int decoy1, int decoy2, int decoy3, int decoy4, int factor, int decoy5, int decoy6, int decoy7, int decoy8, int multiplier, int decoy9, int decoy10, int decoy11) {
        return String.valueOf((char) (factor * multiplier - 89)) + String.valueOf((char) (halfCode / 2));
    }

    /**
     * Leaves the level_and_winner listener attached; cleanUp removes that one separately.
     */
    private void removeListeners() {
        if (this.connectedListener != null) {
            this.connectedRef.removeEventListener(this.connectedListener);
        }

        if (this.playersListener != null) {
            this.playersRef.removeEventListener(this.playersListener);
        }

        if (this.positionsListener != null) {
            this.positionsRef.removeEventListener(this.positionsListener);
        }


        if (this.invitationListener != null) {
            this.invitationRef.removeEventListener(this.invitationListener);
        }

        if (this.versionListener != null) {
            this.versionRef.removeEventListener(this.versionListener);
        }

    }

    /**
     * Detaches all room and status listeners, then closes any dialogs the InviteManager has open.
     */
    final void cleanUp() {
        this.removeListeners();
        if (this.levelWinnerListener != null && this.levelWinnerRef != null) {
            this.levelWinnerRef.removeEventListener(this.levelWinnerListener);
        }

        if (this.gameListener != null) {
            this.gameListener.dismissDialogs();
        }

    }

    /**
     * Stops input and detaches listeners before asking the idle player to continue or exit. The
     * result panel is hidden only when the dialog is really shown.
     */
    final void showTimeoutDialog() {
        this.gameRunning = false;
        this.cleanUp();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final Dialog gameTimeoutDialog = new Dialog(context, R.style.BlueDialogTheme);
        gameTimeoutDialog.setContentView(R.layout.simple_one_button_dialog);
        final TextView titleText = (TextView) gameTimeoutDialog.findViewById(R.id.title_text_one_button_dialog);
        titleText.setText(getString(R.string.no_action));
        final TextView messageText = (TextView) gameTimeoutDialog.findViewById(R.id.message_text_one_button_dialog);
        messageText.setText(getString(R.string.no_action_message));
        gameTimeoutDialog.setCancelable(false);
        final TextView yesButton = (TextView) gameTimeoutDialog.findViewById(R.id.action_button_one_button_dialog);
        yesButton.setText(getString(R.string.ok_emoji));
        yesButton.setOnClickListener(new DismissAndResumeListener(this, gameTimeoutDialog));
        final TextView cancelButton = (TextView) gameTimeoutDialog.findViewById(R.id.cancel_button_one_button_dialog);
        cancelButton.setText(getString(R.string.exit));
        cancelButton.setOnClickListener(new DismissAndFinishListener(this, gameTimeoutDialog));
        if (!isFinishing()) {
            gameTimeoutDialog.show();
            if (this.resultLayout.getVisibility() == View.VISIBLE) {
                this.resultLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same teardown as the timeout dialog, but with the kicked message; its buttons get the
     * refresh and leave handlers.
     */
    final void showKickedDialog() {
        this.gameRunning = false;
        this.cleanUp();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final Dialog kickedDialog = new Dialog(context, R.style.BlueDialogTheme);
        kickedDialog.setContentView(R.layout.simple_one_button_dialog);
        final TextView titleText = (TextView) kickedDialog.findViewById(R.id.title_text_one_button_dialog);
        titleText.setText(getString(R.string.no_action));
        final TextView messageText = (TextView) kickedDialog.findViewById(R.id.message_text_one_button_dialog);
        messageText.setText(getString(R.string.kicked_message));
        kickedDialog.setCancelable(false);
        final TextView yesButton = (TextView) kickedDialog.findViewById(R.id.action_button_one_button_dialog);
        yesButton.setText(getString(R.string.ok_emoji));
        yesButton.setOnClickListener(new DismissAndRefreshListener(this, kickedDialog));
        final TextView cancelButton = (TextView) kickedDialog.findViewById(R.id.cancel_button_one_button_dialog);
        cancelButton.setText(getString(R.string.exit));
        cancelButton.setOnClickListener(new DismissAndLeaveListener(this, kickedDialog));
        if (!isFinishing()) {
            kickedDialog.show();
            if (this.resultLayout.getVisibility() == View.VISIBLE) {
                this.resultLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The stored value is "<position> <type>", for example "3 g" for place 3 with the gold style;
     * "s" and "b" pick silver and bronze. A position that does not parse or is not positive shows
     * nothing. An unknown type still sets the text and writes rb_check, but leaves the badge
     * hidden.
     */
    private void showRankBadge(String rb) {
        String[] fullKey;
        if (!rb.equals("")) {
            final LinearLayout rbLayout = (LinearLayout) findViewById(R.id.rb_indicator_layout_turn_based);
            final TextView rbText = (TextView) findViewById(R.id.rbleaders_text_view_turn_based);
            final ImageView rbImage = (ImageView) findViewById(R.id.rb_image_turn_based);
            fullKey = rb.split(" ");
            if (fullKey.length == 2) {
                int position = 0;
                try {
                    position = Integer.parseInt(fullKey[0]);
                } catch (NumberFormatException  e) {}
                if (position > 0) {
                    rbText.setText(getString(R.string.rank_position, position));
                    String type = fullKey[1];
                    if (type.equals("g")) {
                        rbImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_colored_gold));
                        rbText.setTextColor(ContextCompat.getColor(this, R.color.colorGold));
                        rbLayout.setVisibility(View.VISIBLE);
                    } else if (type.equals("s")) {
                        rbImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_colored_silver));
                        rbText.setTextColor(ContextCompat.getColor(this, R.color.colorSilver));
                        rbLayout.setVisibility(View.VISIBLE);
                    } else if (type.equals("b")) {
                        rbImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_colored_bronze));
                        rbText.setTextColor(ContextCompat.getColor(this, R.color.colorBronze));
                        rbLayout.setVisibility(View.VISIBLE);
                    }
                    Map<String, Object> checkRB = new HashMap<>();
                    checkRB.put("m", position);
                    // ServerValue.TIMESTAMP is filled in with the server's time when the write is
                    // applied, not the device clock.
                    checkRB.put("ts", ServerValue.TIMESTAMP);
                    rootRef.child("users/uid/" + myUid + "/rb_check").updateChildren(checkRB, new RbStatusListener(this, position, rbLayout));
                }
            }
        }
    }

}
