/*
 * Runs the shop activity. onCreate reads the player's balance, character counts and price from the
 * launching intent, binds the music service, sets up three horizontal lists and starts database
 * listeners; showShop then fills the coin-pack and reward-box lists from purchase entries cached
 * in default SharedPreferences. A character purchase first checks premium and balance, then
 * re-reads the price from the database behind a progress dialog. detachListeners removes the
 * connection and invitation listeners on back, on destroy or when no user is signed in. When
 * finishing, onPause writes a changed skin selection to the user's record.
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import io.elrazo.adapters.CardAdapter;
import io.elrazo.adapters.ImageAdapter;
import io.elrazo.adapters.ItemListAdapter;
import io.elrazo.helpers.AnalyticsLogger;
import io.elrazo.helpers.GameDialogHelper;
import io.elrazo.helpers.MusicService;
import io.elrazo.helpers.SkinListAdapter;
import io.elrazo.listeners.InviteManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ShopScreen extends AppCompatActivity {
    /**
     * Set from bindService's result and cleared before each unbind, so onPause (when finishing)
     * and onDestroy never both unbind.
     */
    boolean musicBound;
    MusicService musicService;
    private boolean resumeMusicOnResume;
    /**
     * -1 means no skin was chosen on this screen; onPause saves the value only when it differs
     * from userCharacter.
     */
    int currentSkin;
    long characterPrice;
    int userCharacter;
    int totalCharacters, userTotalCharacters;
    boolean skipMusicOnPause;
    Context context;
    String userName, chatName;
    int userRating;
    LinearLayout container;
    TextView charactersText, coinsText;
    ImageView characterImage;
    AssetManager assets;
    RecyclerView skinList;
    private RecyclerView coinPackList, rewardBoxList;
    ImageAdapter characterAdapter;
    SkinListAdapter skinAdapter;
    /**
     * Keyed by shop slot index (1 to 6 for coin packs, 1 to 3 for boxes) and holding the parsed
     * coin amount, the box quantity (2 or 3) and the bonus number. A slot whose text yields no
     * number has no amount or bonus entry.
     */
    HashMap<Integer, Integer> coinPackAmounts, rewardBoxCounts, rewardBoxBonuses;
    boolean premium;
    private boolean soundOn;
    private com.google.firebase.database.DatabaseReference invitationRef, connectedRef;
    private com.google.firebase.database.ValueEventListener invitationListener, connectionListener;
    InviteManager invitationHelper;
    long userCoins;
    FirebaseAuth auth;
    private ImageView rotatingImage;
    private ObjectAnimator rotateAnimator;
    String userId;
    ArrayList<Integer> items;
    private final int screenType;
    GameDialogHelper notificationHelper;
    AnalyticsLogger progressTracker;
    com.google.firebase.database.DatabaseReference rootRef;
    /**
     * True only when remote config "or" equals "2"; the slots are then listed from the highest
     * index down.
     */
    private boolean reversed;

    public ShopScreen() {
        super();
        premium = false;
        auth = FirebaseAuth.getInstance();
        currentSkin = -1;
        invitationHelper = null;
        // .info/connected is the Realtime Database's own node reporting whether this client is
        // connected.
        connectedRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference(".info/connected");
        screenType = 7;
        items = new ArrayList<>();
        // Replaced by the signed-in user's uid in onCreate; database paths built with userId
        // depend on that having happened.
        userId = "a";
        rootRef = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        musicBound = false;
        skipMusicOnPause = false;
        resumeMusicOnResume = false;
        reversed = true;
        musicConnection = new ShopServiceConnection(this);
    }

    /**
     * Runs a transaction on the user's coins node with an IncrementTransaction2 that carries
     * amount; the database may call the transaction handler more than once if the value changes
     * concurrently.
     */
    void loadCoins(long amount) {
        rootRef.child("users/uid/" + userId + "/properties/coins")
                .runTransaction(new IncrementTransaction2(this, amount));
    }

    private ServiceConnection musicConnection;

    void playSound(int id) {
        // Nothing is created while the sound preference read in onCreate is off.
        if (!soundOn) return;
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, Uri.parse(
                    "android.resource://" + context.getPackageName() + "/" + id
            ));
            player.setLooping(false);
            player.setVolume(1.0f, 1.0f);
            player.setOnCompletionListener(new ReleasePlayerListener(ShopScreen.this, player));
            player.setOnPreparedListener(new StartPlayerListener(ShopScreen.this, player));
            // Prepares off the calling thread and returns at once; playback depends on the
            // prepared listener set above.
            player.prepareAsync();
        } catch (Exception e) {
            // A setup failure is only logged, and no sound plays.
            e.printStackTrace();
        }
    }

    /**
     * The title is always the thank-you text; success only picks the message.
     */
    void showResultDialog(boolean success) {
        final Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.setContentView(R.layout.dialog_message);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(
                getString(R.string.dialog_thank_you));
        if (success) {
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(
                    getString(R.string.dialog_purchase_successful));
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(
                    getString(R.string.dialog_purchase_unsuccessful));
        }
        dialog.setCancelable(true);
        TextView confirmationButton = (TextView) dialog.findViewById(R.id.confirmation_button);
        confirmationButton.setText(getString(R.string.dialog_ok_text));
        confirmationButton.setOnClickListener(
                new DismissAndStopListener(this, dialog)
        );
        TextView closeButton = (TextView) dialog.findViewById(R.id.close_button);
        closeButton.setText(getString(R.string.dialog_close_text));
        closeButton.setOnClickListener(
                new DismissCloseListener(this, dialog)
        );
        // Showing a dialog for a finishing activity would attach a window to an activity being
        // torn down, so the dialog is skipped then.
        if (!isFinishing()) dialog.show();
    }

    /**
     * Three outcomes: without premium the login prompt shows; a balance below the cached price
     * shows the no-coins dialog (e.g. 400 coins against a price of 500); otherwise the price is
     * re-read from shop/characters/price before anything is bought.
     */
    final void purchaseCharacter() {
        if (!premium) {
            showLoginPrompt();
        } else if (userCoins < characterPrice) {
            final Dialog dialog = new Dialog(context, R.style.AppDialog);
            dialog.setContentView(R.layout.dialog_message);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(
                    getString(R.string.shop_no_coins));
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(
                    getString(R.string.dialog_shop_no_coins));
            dialog.setCancelable(true);
            TextView confirmationButton = (TextView) dialog.findViewById(R.id.confirmation_button);
            confirmationButton.setText(getString(R.string.dialog_get_coins_text));
            confirmationButton.setOnClickListener(
                    new DismissDialogOnClick(this, dialog)
            );
            if (!isFinishing()) dialog.show();
        } else {
            playSound(R.raw.cash_purchase);
            // Keeps the screen on while the purchase is pending.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            final Dialog dialog = new Dialog(context, R.style.AppDialog);
            dialog.setContentView(R.layout.dialog_progress);
            TextView loadingText = (TextView) dialog.findViewById(R.id.dialog_message);
            loadingText.setText(getString(R.string.dialog_coins_loading));
            loadingText.setPadding(0, 0, 0,
                    getResources().getDimensionPixelSize(R.dimen.button_height));
            // Not cancelable, so the progress state can't be left before CoinsValueListener, which
            // receives this dialog, handles the price read.
            dialog.setCancelable(false);
            dialog.findViewById(2131361989).setVisibility(View.GONE);
            if (!isFinishing()) dialog.show();
            // The price comes fresh from the database here, rather than from the intent extra
            // checked above.
            rootRef.child("shop/characters/price")
                    .addListenerForSingleValueEvent(new CoinsValueListener(this, dialog));
        }
    }

    /**
     * Shown instead of any purchase while premium is false.
     */
    private void showLoginPrompt() {
        Dialog dialog = new Dialog(context, R.style.AppDialog);
        dialog.setContentView(R.layout.dialog_message);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(
                getString(R.string.unlock_feature_title));
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(
                getString(R.string.dialog_unlock_by_login));
        dialog.setCancelable(true);
        TextView confirmationButton = (TextView) dialog.findViewById(R.id.confirmation_button);
        confirmationButton.setText(getString(R.string.dialog_get_coins_text));
        confirmationButton.setOnClickListener(
                new DismissOnlyListener(this, dialog)
        );
        if (!isFinishing()) dialog.show();
    }

    /**
     * Needs onCreate to have set up both lists first; it shows the loading layout before filling
     * them.
     */
    final void showShop() {
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        populateCoinPacks();
        populateRewardBoxes();
    }

    private void populateCoinPacks() {
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<String> prices = new ArrayList<String>();
        ArrayList<String> subTitles = new ArrayList<String>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        coinPackAmounts = new HashMap<Integer, Integer>();
        // Slots are visited as 6 down to 1 when reversed and as 1 up to 6 otherwise, because 6 - i
        // + 1 maps i = 6 to 1 and i = 1 to 6.
        for (int i = 6; i >=  1; --i) {
            int index;
            if (reversed) {
                index = i;
            } else {
                index = 6 - i + 1;
            }
            // Each slot's product id, title and price are read from the preference keys
            // iap_cp<index>_id, _title and _price.
            String itemId = preferences.getString("iap_cp" + index + "_id", "");
            String itemTitle = preferences.getString("iap_cp" + index + "_title", "");
            String itemPrice = preferences.getString("iap_cp" + index + "_price", "");
            String itemAmount = "";
            // Text inside the first parentheses becomes the subtitle and is cut from the title;
            // e.g. "500 Coins (Bonus)" leaves the title "500 Coins" and the subtitle "Bonus".
            if (itemTitle.contains("(")) {
                itemAmount = itemTitle.substring(
                        itemTitle.indexOf("(") + 1, itemTitle.indexOf(")")
                );
                itemTitle = itemTitle.replace("(" + itemAmount + ")", "").trim();
            }
            int intAmount;
            // The first all-digit word becomes the slot's amount, and the whole title is replaced
            // by that number in locale format, so "1200 Coins" shows as "1,200" under a US locale.
            // A title without a space or a numeric word is kept as read.
            if (itemTitle.contains(" ")) {
                String[] array = itemTitle.split(" ");
                for (String element : array) {
                    if (element.matches("[0-9]+")) {
                        intAmount = Integer.parseInt(element);
                        itemTitle = NumberFormat.getNumberInstance(
                                Locale.getDefault()).format(intAmount);
                        coinPackAmounts.put(index , intAmount);
                        break;
                    }
                }
            }
            ids.add(itemId);
            titles.add(itemTitle);
            prices.add(itemPrice);
            subTitles.add(itemAmount);
        }
        // The four lists are parallel: position n in each one describes the same slot.
        CardAdapter adapter = new CardAdapter(
                context, reversed, ids, titles, prices, subTitles,
                new ShopPurchaseListener(this)
        );
        coinPackList.setAdapter(adapter);
    }

    private void populateRewardBoxes() {
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<String> subTitles = new ArrayList<String>();
        ArrayList<String> prices = new ArrayList<String>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        rewardBoxCounts = new HashMap<>();
        rewardBoxBonuses = new HashMap<>();
        // Same slot ordering as the coin packs, over indices 1 to 3.
        for (int i = 3; i >=  1; --i) {
            int index;
            if (reversed) {
                index = i;
            } else {
                index = 3 - i + 1;
            }
            String itemId = preferences.getString("iap_rb" + index + "_id", "");
            String itemTitle = preferences.getString("iap_rb" + index + "_title", "");
            String itemPrice = preferences.getString("iap_rb" + index + "_price", "");
            String itemAmount = "";
            // Here the subtitle is taken only when both parentheses are present, and the title is
            // not stripped because it is replaced below.
            if (itemTitle.contains("(") && itemTitle.contains(")")) {
                itemAmount = itemTitle.substring(
                        itemTitle.indexOf("(") + 1, itemTitle.indexOf(")")
                );
            }
            int intAmount;
            // A title containing "3x" counts as a 3-item box; every other title, including an
            // empty one, counts as 2.
            if (itemTitle.contains("3x")) {
                itemTitle = getString(R.string.shop_item_quantity, 3);
                rewardBoxCounts.put(index, 3);
            } else {
                itemTitle = getString(R.string.shop_item_quantity, 2);
                rewardBoxCounts.put(index, 2);
            }
            // The bonus comes from the subtitle, not the title: "250 coins" gives 250, while a
            // single-word subtitle gives no entry.
            if (itemAmount.contains(" ")) {
                String[] array = itemAmount.split(" ");
                for (String element : array) {
                    if (element.matches("[0-9]+")) {
                        intAmount = Integer.parseInt(element);
                        rewardBoxBonuses.put(index, intAmount);
                        break;
                    }
                }
            }
            ids.add(itemId);
            titles.add(itemTitle);
            subTitles.add(itemAmount);
            prices.add(itemPrice);
        }
        ItemListAdapter adapter = new ItemListAdapter(
                context, reversed, ids, titles, subTitles, prices,
                new ShopPurchaseDialogListener(this)
        );
        rewardBoxList.setAdapter(adapter);
    }

    /**
     * Called on back press, on destroy and when onCreate finds no user; the null checks cover
     * listeners that were never attached.
     */
    final void detachListeners() {
        if (connectionListener != null) {
            connectedRef.removeEventListener(connectionListener);
        }
        if (invitationRef != null && invitationListener != null) {
            invitationRef.removeEventListener(invitationListener);
        }
    }

    private void startRotation() {
        // Created once and reused: a 2 s linear spin about the Y axis through 180 to 360 degrees,
        // repeating until stopRotation cancels it.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(
                    rotatingImage, View.ROTATION_Y, 0.0f, 180.0f, 360.0f);
            rotateAnimator.setDuration(2000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        rotateAnimator.start();
    }

    private void stopRotation() {
        if (rotateAnimator != null) rotateAnimator.cancel();
    }

    /**
     * Index 0 is the invitation reference and index 1 the connection reference, matching
     * getConnectionListeners; the invitation entries stay null unless a non-anonymous user is
     * signed in.
     */
    final com.google.firebase.database.DatabaseReference[] getConnectionRefs() {
        return new com.google.firebase.database.DatabaseReference[]{
                invitationRef, connectedRef
        };
    }

    final com.google.firebase.database.ValueEventListener[] getConnectionListeners() {
        return new com.google.firebase.database.ValueEventListener[]{
                invitationListener, connectionListener
        };
    }

    @Override
    public void onBackPressed() {
        // The listeners are removed before the default back handling finishes the activity.
        detachListeners();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        context = ShopScreen.this;
        progressTracker = new AnalyticsLogger(this);
        notificationHelper = new GameDialogHelper(context, screenType);
        Intent musicIntent = new Intent(ShopScreen.this, MusicService.class);
        // bindService's result records whether an unbind is owed later.
        musicBound = bindService(musicIntent, musicConnection, Context.BIND_AUTO_CREATE);
        // The launching intent must carry these extras; an absent numeric key reads as 0.
        Bundle extras = getIntent().getExtras();
        userName = extras.getString("userName");
        chatName = extras.getString("chatName");
        userRating = extras.getInt("userRating");
        userCharacter = extras.getInt("userCharacter");
        characterImage = (ImageView) findViewById(R.id.character_image);
        assets = getAssets();
        // Started after characterImage and assets are assigned.
        new BodyImageLoadTask(ShopScreen.this, userCharacter).execute();
        userCoins = extras.getLong("userCoins");
        totalCharacters = extras.getInt("totalCharacters");
        userTotalCharacters = extras.getInt("userTotalCharacters");
        characterPrice = extras.getLong("characterPrice");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        soundOn = sharedPreferences.getBoolean("sound_on", true);
        // Remote config value "or" decides the order in which the shop items are listed
        if (!com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("or").equals("2")) {
            reversed = false;
        }
        coinPackList = (RecyclerView) findViewById(R.id.coin_packs_list);
        coinPackList.setHasFixedSize(true);
        LinearLayoutManager coinPackLayoutManager = new LinearLayoutManager(
                ShopScreen.this, LinearLayoutManager.HORIZONTAL, false);
        coinPackList.setLayoutManager(coinPackLayoutManager);
        rewardBoxList = (RecyclerView) findViewById(R.id.reward_boxes_list);
        rewardBoxList.setHasFixedSize(true);
        LinearLayoutManager rewardBoxLayoutManager = new LinearLayoutManager(
                ShopScreen.this, LinearLayoutManager.HORIZONTAL, false);
        rewardBoxList.setLayoutManager(rewardBoxLayoutManager);
        // The skin adapter gets a BillingListener; onDestroy ends its connection.
        skinAdapter = new SkinListAdapter(context, true, new BillingListener(this));
        skinList = (RecyclerView) findViewById(R.id.skin_list);
        skinList.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                ShopScreen.this, LinearLayoutManager.HORIZONTAL, false);
        skinList.setLayoutManager(linearLayoutManager);
        charactersText = (TextView) findViewById(R.id.characters_text);
        // Fills characters_bought with the bought count and then the total, both locale-formatted.
        charactersText.setText(getString(R.string.characters_bought,
                NumberFormat.getNumberInstance(Locale.getDefault()).format(userTotalCharacters),
                NumberFormat.getNumberInstance(Locale.getDefault()).format(totalCharacters)));
        ((TextView) findViewById(R.id.character_price))
                .setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(characterPrice));
        coinsText = (TextView) findViewById(R.id.balance_text);
        rotatingImage = (ImageView) findViewById(R.id.coin_image);
        ((FrameLayout) findViewById(R.id.character_price_section)).setOnClickListener(
                new ToastClickListener(this)
        );
        com.google.firebase.auth.FirebaseUser user = auth.getCurrentUser();
        // With no signed-in user, an error dialog is shown, userId keeps its initial value, and
        // the connection listener attached below is removed again at the end of onCreate.
        if (user == null) {
            notificationHelper.showErrorDialog(91);
        } else {
            userId = user.getUid();
        }
        coinsText.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(userCoins));
        findViewById(R.id.shop_close_button).setOnClickListener(
                new CloseShopListener(this)
        );
        PressedTouchListener touchListener = new PressedTouchListener(this);
        container = (LinearLayout) findViewById(R.id.shop_container);
        // Attached whether or not a user is signed in; detachListeners removes it.
        connectionListener = new BooleanValueListener(this);
        connectedRef.addValueEventListener(connectionListener);
        // The invitation listener is attached only for a signed-in user who is not anonymous.
        if (user != null && !user.isAnonymous()) {
            invitationListener = new ShopInvitationListener(this);
            invitationRef = rootRef.child("users/uid/" + userId + "/invitation");
            invitationHelper = new InviteManager(
                    context, rootRef, screenType, notificationHelper,
                    -1, -1
            );
            invitationRef.addValueEventListener(invitationListener);
        }
        if (user != null) {
            // Reads the user's owned characters once, in key order, and hands the result to
            // ShopListLoadListener along with the shared touch listener.
            rootRef.child("users/uid/" + userId + "/skins/characters")
                    .orderByKey().addListenerForSingleValueEvent(new ShopListLoadListener(this, touchListener));
            progressTracker.logEnterShop(userTotalCharacters, totalCharacters);
        } else {
            detachListeners();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is cleared before unbinding so a second unbind can't follow; onPause also
        // unbinds when finishing.
        if (musicBound) {
            musicBound = false;
            unbindService(musicConnection);
        }
        if (skinAdapter != null) {
            skinAdapter.endConnection();
        }
        detachListeners();
        if (invitationHelper != null) {
            invitationHelper.detachListeners();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("app_visible", false).apply();
        // Music is muted only on a plain pause: not finishing, not flagged to skip, and with
        // neither helper reporting enabled. resumeMusicOnResume records the mute so that onResume
        // restores the volume.
        if (!isFinishing()) {
            if (!skipMusicOnPause) {
                if ((invitationHelper == null || !invitationHelper.enabled) &&
                        (notificationHelper == null || !notificationHelper.enabled)) {
                    if (musicBound && musicService != null) {
                        resumeMusicOnResume = true;
                        musicService.mute();
                    }
                }
            }
        }
        // When finishing, the music service is unbound here rather than waiting for onDestroy.
        if (isFinishing()) {
            if (musicBound) {
                musicBound = false;
                unbindService(musicConnection);
            }
        }
        if (isFinishing()) {
            // Saves the selection only if one was made and it changed; e.g. userCharacter 4 with
            // currentSkin 7 writes 7, while -1 writes nothing.
            if (currentSkin != -1 && currentSkin != userCharacter) {
                rootRef.child("users/uid/" + userId + "/properties/current_skin").setValue(currentSkin);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // app_visible mirrors the false written in onPause.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putBoolean("app_visible", true).apply();
        // Each resume clears skipMusicOnPause and both helpers' enabled flags, so the next pause
        // decides muting afresh.
        skipMusicOnPause = false;
        if (invitationHelper != null) {
            invitationHelper.enabled = false;
        }
        if (notificationHelper != null) {
            notificationHelper.enabled = false;
        }
        if (notificationHelper != null) {
            notificationHelper.hideSystemUi();
        }
        // The volume is restored only if onPause actually muted it.
        if (resumeMusicOnResume) {
            resumeMusicOnResume = false;
            if (musicBound && musicService != null) {
                musicService.restoreVolume();
            }
        }
        // Paired with stopRotation in onStop; the same animator is reused across resumes.
        startRotation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the spin while the screen is hidden; onResume restarts it.
        stopRotation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-hides the system UI whenever the window regains focus; notificationHelper is created
        // in onCreate.
        if (hasFocus) notificationHelper.hideSystemUi();
    }
}
