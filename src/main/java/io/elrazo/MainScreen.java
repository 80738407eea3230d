package io.elrazo;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.elrazo.adapters.AccountMenuAdapter;
import io.elrazo.adapters.MenuAdapter;
import io.elrazo.helpers.AnalyticsLogger;
import io.elrazo.helpers.GameDialogHelper;
import io.elrazo.helpers.MusicService;
import io.elrazo.listeners.InviteManager;
import io.elrazo.listeners.RoomInviteListener;

/**
 * Home screen: signs the player in, keeps the profile, presence, version codes and daily data up
 * to date, and opens the other screens. Screen id 0 for the dialog helper and the invite manager.
 */
public class MainScreen extends AppCompatActivity {
    Context context;
    AnalyticsLogger analytics;
    GameDialogHelper soundPlayer;
    FirebaseAuth auth;
    DatabaseReference databaseRef;
    DatabaseReference userPropertiesRef, invitationRef, userDailyChallengeRef;
    private ValueEventListener[] userListeners;
    private DatabaseReference onlineUsersRef;
    InviteManager roomListener = null;

    // user data; -1 means not loaded yet
    String userId, userName, chatName, firstName;
    int userCharacter, userRating, userTotalCharacters, totalCharacters;
    long userCoins, characterPrice;
    // slots: 0 accounts, 1 co_op, 2 daily_challenge, 3 leaderboards, 4 settings, 5 shop, 6 versus
    int[] shopVersionCodes;
    long[] shopVersionTimestamps;
    boolean dataReady = false;
    int playersOnline, dailyChallengeLevel, lastLevelPlayed, lastLevelBestTime;
    String dailyChallengeTimeZone;
    int firstCount, secondCount, thirdCount, fourthCount;

    MusicService musicService;
    private MusicServiceConnection musicConnection;
    boolean musicBound = false;
    boolean musicOn, soundOn;
    ImageView musicToggle, soundToggle;
    TextView playersText, coinsText;
    View rankLayout;

    boolean playServicesOk, isActive, navigating, listening, shopOpened, panelExpanded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        analytics = new AnalyticsLogger(this);
        soundPlayer = new GameDialogHelper(context, 0);

        // Seven slots, one per feature in the list above. handleResult reads
        // shopVersionTimestamps[slot] for a negative code.
        shopVersionCodes = new int[7];
        shopVersionTimestamps = new long[7];
        // -1 marks a value not loaded yet. The isMissing checks keep the screens closed until
        // listeners replace it.
        userCharacter = userRating = userTotalCharacters = totalCharacters = -1;
        userCoins = characterPrice = -1;
        playersOnline = dailyChallengeLevel = lastLevelPlayed = lastLevelBestTime = -1;

        // the music plays while any screen of the game is in front
        Intent musicIntent = new Intent(this, MusicService.class);
        // startService keeps the music running apart from this activity. The binding gives the
        // handle used for mute and restoreVolume.
        startService(musicIntent);
        musicConnection = new MusicServiceConnection(this);
        // musicBound records whether the bind succeeded, so onDestroy unbinds only in that case.
        musicBound = bindService(musicIntent, musicConnection, Context.BIND_AUTO_CREATE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        musicOn = prefs.getBoolean("music_on", true);
        soundOn = prefs.getBoolean("sound_on", true);
        musicToggle = (ImageView) findViewById(R.id.music_toggle);
        musicToggle.setImageResource(musicOn ? R.drawable.ic_music_on : R.drawable.ic_music_off);
        musicToggle.setOnClickListener(new MusicToggleListener2(this, prefs));
        soundToggle = (ImageView) findViewById(R.id.sound_toggle);
        soundToggle.setImageResource(soundOn ? R.drawable.ic_sound_on : R.drawable.ic_sound_off);
        soundToggle.setOnClickListener(new SoundToggleListener(this, prefs));

        playersText = (TextView) findViewById(R.id.players_text);
        coinsText = (TextView) findViewById(R.id.coins_text);
        // the reward box badge shows while a bonus is stored
        rankLayout = findViewById(R.id.rank_layout);
        // Any non-empty stored "rb" value shows the badge. A missing or empty one leaves the
        // layout's own visibility.
        if (!prefs.getString("rb", "").equals("")) {
            rankLayout.setVisibility(View.VISIBLE);
        }

        View backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackPressListener(this));
        backButton.setOnTouchListener(new MainScreenTouchListener(this));
        findViewById(R.id.sign_in_hint).setOnClickListener(new ShowToastListener(this));
        findViewById(R.id.daily_button).setOnClickListener(new StartGameClickListener(this));
        findViewById(R.id.co_op_button).setOnClickListener(new ModeDialogOpener(this));
        findViewById(R.id.menu_button).setOnClickListener(new LayoutShopClickListener(this));
        findViewById(R.id.hall_of_fame_button).setOnClickListener(new ProfileClickListener(this));
        findViewById(R.id.shop_button).setOnClickListener(new OpenShopClickListener(this));
        findViewById(R.id.avatar_button).setOnClickListener(new AvatarClickListener(this));

        ImageView arrow = (ImageView) findViewById(R.id.expand_arrow);
        arrow.setOnClickListener(new ExpandToggleListener(this, arrow,
                (LinearLayout) findViewById(R.id.expand_panel)));

        View title = findViewById(R.id.title_view);
        ObjectAnimator spin = ObjectAnimator.ofFloat(title, View.ROTATION_Y, 0f, 360f);
        spin.setDuration(1000);
        title.setOnClickListener(new AnimatedButtonListener(this, spin));

        View settingsButton = findViewById(R.id.settings_button);
        TouchAlphaListener touchAlpha = new TouchAlphaListener(this);
        settingsButton.setOnClickListener(new SettingsDialogOpener(this, touchAlpha));
        settingsButton.setOnTouchListener(touchAlpha);
        findViewById(R.id.invitations_button).setOnClickListener(new BadgeClickListener(this));

        auth = FirebaseAuth.getInstance();
        databaseRef = FirebaseDatabase.getInstance().getReference();
        // This is created before connectUser so it exists when MainInvitationListener first calls
        // it without a check.
        roomListener = new InviteManager(context, databaseRef, 0, soundPlayer, -1, -1);
        onlineUsersRef = databaseRef.child("online_users");
        // The result is only stored here; a missing or outdated Play services is logged inside
        // checkPlayServices.
        playServicesOk = checkPlayServices();
        connectUser();

        // a tapped invitation notification (FCMService's extras): join the inviter's room
        Bundle extras = getIntent().getExtras();
        // "mode" and "maxAllowedPlayers" must hold decimal integers or parseInt throws.
        // "privateRoom" parses to false unless it is "true", and a missing "time_sent" reads as 0.
        if (extras != null && extras.getString("roomId") != null && auth.getCurrentUser() != null) {
            new RoomInviteListener(roomListener).checkRoomAndJoin(auth.getCurrentUser().getUid(),
                    extras.getString("invitedFromName"), Integer.parseInt(extras.getString("mode")),
                    extras.getString("roomId"), extras.getString("invitedFromUid"),
                    Integer.parseInt(extras.getString("maxAllowedPlayers")),
                    Boolean.parseBoolean(extras.getString("privateRoom")), extras.getLong("time_sent"));
        }

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Passing the activity removes the listener when the activity stops, so no result arrives
        // after that.
        remoteConfig.fetch().addOnCompleteListener(this, new RemoteConfigListener(this, remoteConfig, prefs));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This pairs with the false written in onPause.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("app_visible", true).apply();
        isActive = true;
        // coming back from another screen or a dialog that kept the music on
        navigating = false;
        // another screen may have signed in another player (My account): follow the one signed in now
        if (userId != null && userListeners == null && auth.getCurrentUser() != null) {
            userId = auth.getCurrentUser().getUid();
            userPropertiesRef = databaseRef.child("users/uid/" + userId + "/properties");
            invitationRef = databaseRef.child("users/uid/" + userId + "/invitation");
            userDailyChallengeRef = databaseRef.child("users/uid/" + userId + "/daily_challenge");
            // The refs are rebuilt first because loadUserData attaches to them.
            loadUserData(userId);
        }
        // Dialogs and rooms opened from here set these flags. They are cleared on return so
        // onPause can mute the music again.
        soundPlayer.enabled = false;
        if (roomListener != null) roomListener.enabled = false;
        soundPlayer.hideSystemUi();
        if (musicBound && musicService != null) musicService.restoreVolume();
        // The transaction on online_users counts this player when not yet counted. onPause undoes
        // it while listening is true.
        if (userId != null && !listening) {
            onlineUsersRef.runTransaction(new CounterTransactionHandler(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("app_visible", false).apply();
        isActive = false;
        // The player is removed only when counted in, so the online count is not lowered twice.
        if (listening) {
            listening = false;
            onlineUsersRef.runTransaction(new OnlineUsersRemoveListener(this));
        }
        // the screen in front follows the player's nodes until this one is back
        if (navigating && userListeners != null) {
            // Each listener comes off the ref it was added to, by the index order set in
            // loadUserData. Setting the array to null lets onResume attach them again.
            userPropertiesRef.removeEventListener(userListeners[0]);
            userDailyChallengeRef.removeEventListener(userListeners[1]);
            invitationRef.removeEventListener(userListeners[2]);
            userListeners = null;
        }
        // the music goes quiet when the game leaves the front, not when another screen opens
        boolean roomListenerEnabled = roomListener != null && roomListener.enabled;
        if (!navigating && !soundPlayer.enabled && !roomListenerEnabled && musicBound && musicService != null) {
            musicService.mute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared and unbinding happens only after a successful bind. Unbinding a
        // connection that is not bound throws IllegalArgumentException.
        if (musicBound) {
            musicBound = false;
            unbindService(musicConnection);
        }
        if (roomListener != null) roomListener.detachListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after dialogs and system overlays, which can bring the system bars
        // back. Hiding them again keeps the screen full.
        if (hasFocus) {
            soundPlayer.hideSystemUi();
        }
    }

    /**
     * A signed-in player stays signed in, anyone else plays as a guest. The completion listener
     * loads the player's data, or retries on failure.
     */
    void connectUser() {
        // reload refreshes the signed-in account. Without one, signInAnonymously creates a guest.
        // Both paths end in the same completion listener.
        if (auth.getCurrentUser() != null) {
            auth.getCurrentUser().reload().addOnCompleteListener(this, new SignInCompleteListener(this));
        } else {
            auth.signInAnonymously().addOnCompleteListener(this, new SignInCompleteListener(this));
        }
    }

    /**
     * The player's own nodes: profile, daily challenge results and invitation.
     */
    void loadUserData(String uid) {
        // The order fixes the indices: 0 profile, 1 daily challenge, 2 invitation. onPause removes
        // the listeners by these indices.
        userListeners = new ValueEventListener[]{new UserProfileListener(this),
                new LastPlayedListener(this), new MainInvitationListener(this)};
        userPropertiesRef.addValueEventListener(userListeners[0]);
        userDailyChallengeRef.addValueEventListener(userListeners[1]);
        invitationRef.addValueEventListener(userListeners[2]);
    }

    /**
     * The nodes every player reads: connection, players online, version codes, the daily
     * challenge and the shop's character price.
     */
    void attachListeners() {
        // .info/connected is the Realtime Database path that reports this client's own connection
        // state.
        databaseRef.child(".info/connected").addValueEventListener(new PlayerOnlineListener(this));
        onlineUsersRef.addValueEventListener(new TotalCountListener(this));
        // This is skipped when the player is already counted, so this call and onResume don't
        // count them twice.
        if (!listening) {
            onlineUsersRef.runTransaction(new CounterTransactionHandler(this));
        }
        databaseRef.child("version_codes").addValueEventListener(new TimestampsListener(this));
        databaseRef.child("daily_challenge/properties").addValueEventListener(new CurrentLevelListener(this));
        databaseRef.child("shop/characters").addValueEventListener(new PriceListener(this));
        // current_level is read from a second database instance, not from databaseRef.
        FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-" + PlayScreen.shiftAndReverse("po", 'd', 'n') + ".firebaseio.com")
                .getReference("current_level").addValueEventListener(new LevelsListener(this));
    }

    boolean checkPlayServices() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            return true;
        }
        // The value stays 0 when the package is absent. The third logged argument flags that case.
        int installedVersion = 0;
        try {
            installedVersion = getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // reported as version 0, not installed
        }
        analytics.logNoPlayServices(installedVersion, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE,
                installedVersion == 0);
        return false;
    }

    /**
     * Version gate of a feature; true when it is blocked. Codes 1..9 pass, a higher one needs an
     * update, 0 is unavailable and a negative one is unavailable until the slot's timestamp.
     */
    boolean handleResult(int versionCode, int slot, String feature) {
        boolean blocked = true;
        // For example, 3 opens the feature, 12 shows the update dialog, 0 shows unavailable, and
        // -1 shows the slot's timestamp.
        if (versionCode > 9) {
            soundPlayer.showUpdateRequired();
        } else if (versionCode == 0) {
            soundPlayer.showUnavailable();
        } else if (versionCode < 0) {
            soundPlayer.showUnavailableUntil(feature, shopVersionTimestamps[slot]);
        } else {
            blocked = false;
        }
        return blocked;
    }

    /**
     * True while any value a screen needs is not loaded yet (-1, null, version code 0), the
     * connection is not ready or nobody is signed in.
     */
    boolean isMissingInviteData(String name, String firstName, String chatName, int character,
                                int rating, long coins, int characters, int owned, long price,
                                int version) {
        // Callers pass "" and 0 for values their screen doesn't need. Those never equal null or
        // -1, so only the real values and the version decide.
        return !dataReady || auth.getCurrentUser() == null || name == null || firstName == null
                || chatName == null || character == -1 || rating == -1 || coins == -1
                || characters == -1 || owned == -1 || price == -1 || version == 0;
    }

    /**
     * The checks of the screens that need only the player's name, chat name, character and rating,
     * and a version code: the mode dialogs, the hall of fame and the invitations.
     */
    boolean isMissingShopData(String name, String chatName, int character, int rating, int version) {
        // With "" as first name and 0 for coins, counts and price, only name, chat name,
        // character, rating and version are checked.
        return isMissingInviteData(name, "", chatName, character, rating, 0, 0, 0, 0, version);
    }

    boolean isMissingHallData(String name, String chatName, int character, int rating, int version) {
        return isMissingShopData(name, chatName, character, rating, version);
    }

    boolean isMissingAccountData(String name, String chatName, int character, int rating, int version) {
        return isMissingShopData(name, chatName, character, rating, version);
    }

    /**
     * The shop's check: the account's values but the first name.
     */
    boolean isMissingRoomData(String name, String chatName, int rating, int character, long coins,
                              int characters, int owned, long price, int version) {
        // Rating comes before character here, the reverse of isMissingInviteData, so the arguments
        // are swapped on the way through.
        return isMissingInviteData(name, "", chatName, character, rating, coins, characters, owned, price, version);
    }

    /**
     * Waits for the data the account screen needs, then opens it.
     */
    void startAccountFlow() {
        Dialog dialog = waitDialog(R.string.loading_account);
        // finished is a one-element array so the poller and the cancel listener share and flip the
        // same flag.
        boolean[] finished = {false};
        Handler handler = new Handler();
        TimedSubmitWithNameRunnable poller = new TimedSubmitWithNameRunnable(this, finished, new int[]{0}, handler, dialog);
        showWaitDialog(dialog, handler, poller, new TimerCancelClickListener(this, finished, handler, poller, dialog));
    }

    /**
     * Opens the account screen unless the accounts' version code blocks it; the account screen's
     * shop button is gated by the shop's version code.
     */
    void openAccount(String name, String firstName, String chatName, int character, int rating,
                     long coins, int characters, int owned, long price, int version) {
        // Slot 0 is the accounts' version code.
        if (!handleResult(version, 0, getString(R.string.app_version_error))) {
            Intent intent = playerIntent(MyAccountScreen.class, name, chatName, character, rating);
            intent.putExtra("firstName", firstName);
            intent.putExtra("userCoins", coins);
            intent.putExtra("totalCharacters", characters);
            intent.putExtra("userTotalCharacters", owned);
            intent.putExtra("characterPrice", price);
            // The shop's code and timestamp (slot 5) go along so the account screen can gate its
            // own shop button.
            intent.putExtra("shopVersionCode", shopVersionCodes[5]);
            intent.putExtra("shopVersionCodeTimestampUp", shopVersionTimestamps[5]);
            openScreen(intent);
        }
    }

    /**
     * Current level of co-op mode levelId (0 easy .. 3 extreme); 0 while unknown.
     */
    int getCounter(int levelId) {
        // Any levelId outside 0..2, negative ones included, returns fourthCount.
        switch (levelId) {
            case 0:
                return firstCount;
            case 1:
                return secondCount;
            case 2:
                return thirdCount;
            default:
                return fourthCount;
        }
    }

    /**
     * Keeps the hall of fame's total rating board up to date with the player's rating.
     */
    void updateHallOfFame(int rating) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // a rating below the last known minimum of the board can't enter it
        if (rating > prefs.getLong("hallOfFameMinTotalRating", 0)) {
            databaseRef.child("hall_of_fame/min_total_rating")
                    .addListenerForSingleValueEvent(new HallOfFameMinListener(this, prefs, rating));
        }
    }

    /**
     * Account menu of the settings: row 0 the data-sharing switch, the others removing the account.
     */
    void showAccountMenu() {
        Dialog dialog = new Dialog(context, R.style.TransDialog);
        dialog.setContentView(R.layout.menu_dialog);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setAdapter(new AccountMenuAdapter(context, getResources().getStringArray(R.array.account_options)));
        listView.setOnItemClickListener(new AccountMenuItemClickListener(this, dialog));
        dialog.setCancelable(true);
        // Showing is skipped while the activity finishes, since the dialog would have no live
        // window to attach to.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Invite a friend: the difficulties of a private room; the chosen one goes to the invite flow.
     */
    void showMenuDialog() {
        Dialog dialog = new Dialog(context, R.style.AppTheme);
        dialog.setContentView(R.layout.dialog_invite);
        ListView listView = (ListView) dialog.findViewById(R.id.list_options);
        listView.setAdapter(new MenuAdapter(context, getResources().getStringArray(R.array.layouts)));
        listView.setOnItemClickListener(new ListItemDialogClickListener(this, dialog));
        dialog.setCancelable(true);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * About: OK closes it, More shows the about text.
     */
    void showAboutDialog() {
        Dialog dialog = messageDialog(R.string.about_me, R.string.app_name);
        dialog.findViewById(R.id.okBtn).setOnClickListener(new AboutOkClickListener(this, dialog));
        // The cancel button is reused as the More button.
        TextView moreButton = (TextView) dialog.findViewById(R.id.cancelBtn);
        moreButton.setText(getString(R.string.about_more));
        moreButton.setOnClickListener(new AboutCancelClickListener(this, dialog));
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Opens the shop once the data it shows has arrived: a wait dialog while TimedSubmitRunnable
     * polls every 500 ms.
     */
    void startShopFlow() {
        Dialog dialog = waitDialog(R.string.loading);
        boolean[] finished = {false};
        Handler handler = new Handler();
        TimedSubmitRunnable poller = new TimedSubmitRunnable(this, finished, new int[]{0}, handler, dialog);
        showWaitDialog(dialog, handler, poller, new StopClickListener(this, finished, handler, poller, dialog));
    }

    /**
     * Version gate of the shop (slot 5), then the shop with the values it shows.
     */
    void openShop(String name, String chatName, int rating, int character, long coins,
                  int characters, int owned, long price, int version) {
        if (!handleResult(version, 5, getString(R.string.shop_title))) {
            Intent intent = playerIntent(ShopScreen.class, name, chatName, character, rating);
            intent.putExtra("userCoins", coins);
            intent.putExtra("totalCharacters", characters);
            intent.putExtra("userTotalCharacters", owned);
            intent.putExtra("characterPrice", price);
            openScreen(intent);
        }
    }

    /**
     * Opens the hall of fame once the player's data has arrived: a wait dialog while
     * TimedRetryRunnable polls every 500 ms.
     */
    void startHallOfFameFlow() {
        Dialog dialog = waitDialog(R.string.loading);
        boolean[] finished = {false};
        Handler handler = new Handler();
        TimedRetryRunnable poller = new TimedRetryRunnable(this, finished, new int[]{0}, handler, dialog);
        showWaitDialog(dialog, handler, poller, new CancelStopClickListener(this, finished, handler, poller, dialog));
    }

    /**
     * Version gate of the hall of fame (slot 3), then the hall of fame with the player's data.
     */
    void openHallOfFame(String name, String chatName, int character, int rating, int version) {
        if (!handleResult(version, 3, getString(R.string.hall_of_fame_feature))) {
            openScreen(playerIntent(HallOfFameScreen.class, name, chatName, character, rating));
        }
    }

    /**
     * Daily challenge: its rules the first time (FirstTimeDismissListener goes on to the start),
     * else the start.
     */
    void showDailyChallenge() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key counts as the first time, so the rules show once before the flag is
        // stored.
        if (!prefs.getBoolean("firstTimeDailyChallenge", true)) {
            new DailyChallengeStarter(this).showConnectDialog(false);
            return;
        }
        Dialog dialog = messageDialog(R.string.daily_challenge, R.string.daily_challenge_rules);
        dialog.findViewById(R.id.okBtn).setOnClickListener(new FirstTimeDismissListener(this, dialog, prefs));
        // With cancel hidden, OK is the only button. Its listener records the flag and goes on to
        // the start.
        dialog.findViewById(R.id.cancelBtn).setVisibility(View.GONE);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shown when the data a screen needs did not arrive in time.
     */
    void showMessageDialog() {
        Dialog dialog = messageDialog(R.string.no_connection, R.string.check_internet_connection_message);
        dialog.findViewById(R.id.okBtn).setOnClickListener(new DismissDialogClickListener(this, dialog));
        dialog.findViewById(R.id.cancelBtn).setVisibility(View.GONE);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Opens the invitations once the player's data has arrived: a wait dialog while
     * TimedLookupRunnable polls every 500 ms.
     */
    void startInvitationsFlow() {
        Dialog dialog = waitDialog(R.string.loading);
        boolean[] finished = {false};
        Handler handler = new Handler();
        TimedLookupRunnable poller = new TimedLookupRunnable(this, finished, new int[]{0}, handler, dialog);
        showWaitDialog(dialog, handler, poller, new TimerStopClickListener(this, finished, handler, poller, dialog));
    }

    /**
     * Version gate of the invitations (slot 6, versus), then the invitations with the player's data.
     */
    void openInvitations(String name, String chatName, int character, int rating, int version) {
        if (!handleResult(version, 6, getString(R.string.versus_feature))) {
            openScreen(playerIntent(InvitationsScreen.class, name, chatName, character, rating));
        }
    }

    /**
     * A message dialog: its title, its message and an OK button; the caller sets the buttons' clicks.
     */
    Dialog messageDialog(int title, int message) {
        Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.dialog);
        ((TextView) dialog.findViewById(R.id.alertTitle)).setText(getString(title));
        ((TextView) dialog.findViewById(R.id.dialogMsg)).setText(getString(message));
        ((TextView) dialog.findViewById(R.id.okBtn)).setText(getString(R.string.ok));
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * A screen opened with the player's name, chat name, character and rating.
     */
    Intent playerIntent(Class<?> screen, String name, String chatName, int character, int rating) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("userName", name);
        intent.putExtra("chatName", chatName);
        intent.putExtra("userCharacter", character);
        intent.putExtra("userRating", rating);
        return intent;
    }

    /**
     * Opens another screen; the music plays on while it is in front.
     */
    void openScreen(Intent intent) {
        // This must be set before startActivity. The onPause that follows reads it to keep the
        // music on and detach the user listeners.
        navigating = true;
        startActivity(intent);
    }

    /**
     * The wait dialog of the open flows: its message, and a cancel button set by showWaitDialog.
     */
    Dialog waitDialog(int message) {
        Dialog dialog = new Dialog(context, R.style.WhiteTransDialog);
        dialog.setContentView(R.layout.simple_dialog);
        ((TextView) dialog.findViewById(R.id.dialogMsg)).setText(getString(message));
        // The dialog is not cancelable, so back can't close it while the poller keeps running.
        // Only the cancel button stops both.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Shows the wait dialog with its cancel listener and starts the poller that opens the screen.
     */
    void showWaitDialog(Dialog dialog, Handler handler, Runnable poller, View.OnClickListener cancel) {
        TextView cancelButton = (TextView) dialog.findViewById(R.id.okBtn);
        cancelButton.setText(getString(R.string.cancel));
        cancelButton.setOnClickListener(cancel);
        if (!isFinishing()) {
            dialog.show();
        }
        // post queues the first poll on this thread's looper, so it runs after this call returns
        // and the dialog is shown.
        handler.post(poller);
    }
}
