/*
 * Shows the player's recent invitations and keeps a live listener on their incoming invitation
 * node. onCreate reads the player's data from the intent extras and binds the music service. For a
 * signed-in, non-anonymous user it loads the ten latest invitations once, creates an InviteManager
 * and attaches InvitationsListener; everyone else gets the container hidden. The lifecycle methods
 * mute the music on a background pause and restore it on resume, set the app_visible preference,
 * and release the binding and listeners when the screen ends.
 */
package io.elrazo;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.elrazo.helpers.AnalyticsLogger;
import io.elrazo.helpers.GameDialogHelper;
import io.elrazo.helpers.MusicService;
import io.elrazo.listeners.InviteManager;

public class InvitationsScreen extends AppCompatActivity {
    // screen id passed to the dialog helper and the invite manager
    private final int mode = 6;
    Context context;
    private AnalyticsLogger helper;
    GameDialogHelper formatter;

    private DatabaseReference database = FirebaseDatabase.getInstance().getReference();
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    InviteManager inviteManager = null;
    /**
     * Replaced by the signed-in user's id in onCreate; for a signed-out user it keeps this value
     * and an error dialog is shown.
     */
    String uid = "a";
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    FrameLayout container;

    /**
     * Cleared before each unbindService call so onPause and onDestroy never unbind the same
     * connection twice.
     */
    boolean serviceBound = false;
    MusicService musicService;
    private boolean leavingScreen = false;
    private boolean pausedForMusic = false;

    //firebase
    private DatabaseReference invitationRef;
    private ValueEventListener invitationListener;

    private ServiceConnection serviceConnection = new InvitationsServiceConnection(this);

    /**
     * Returns the invitation reference and its listener as matching one-element arrays, paired by
     * index.
     */
    final DatabaseReference[] getReferences() {
        return new DatabaseReference[]{invitationRef};
    }

    final ValueEventListener[] getEventListeners() {
        return new ValueEventListener[]{invitationListener};
    }

    /**
     * Reached from both onBackPressed and onDestroy, so it may run twice.
     */
    final void detachListener() {
        if (invitationListener != null) invitationRef.removeEventListener(invitationListener);
    }

    public void onBackPressed() {
        detachListener();
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitations_screen);
        context = this;
        helper = new AnalyticsLogger(this);
        formatter = new GameDialogHelper(context, mode);

        //      binding
        Intent serviceIntent = new Intent(this, MusicService.class);
        serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        //  player's personal data
        Bundle bundle = getIntent().getExtras();
        // These values go only to InvitationsListener below and are not kept as fields.
        String userName = bundle.getString("userName");
        String chatName = bundle.getString("chatName");
        int userCharacter = bundle.getInt("userCharacter");
        int userRating = bundle.getInt("userRating");

        if (auth.getCurrentUser() != null) uid = auth.getCurrentUser().getUid();
        else formatter.showErrorDialog(54);

        recyclerView = (RecyclerView) findViewById(R.id.inviteList);
        recyclerView.setHasFixedSize(true); //in order to all elements have the same size

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        container = findViewById(R.id.container1);

        findViewById(R.id.close).setOnClickListener(new InvitationsCloseListener(this));

        //  firebase
        invitationRef = database.child("users/uid/" + uid + "/invitation");

        // Created for every user but attached only in the signed-in branch below.
        invitationListener = new InvitationsListener(this, userCharacter, userRating, userName, chatName);

        // Guests and signed-out users skip the history query, keep inviteManager null and do not
        // see the container.
        if (auth.getCurrentUser() != null && !auth.getCurrentUser().isAnonymous()) { //don't need to create invite manager for guest
            //  last invitations
            loadLastInvitations();

            //  invite manager
            inviteManager = new InviteManager(context, database, mode, formatter, -1, -1);
            invitationRef.addValueEventListener(invitationListener);
        } else container.setVisibility(View.GONE);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
        detachListener();
        if (inviteManager != null) inviteManager.detachListeners();
    }

    protected void onPause() {
        super.onPause();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPref.edit().putBoolean("app_visible", false).apply();
        boolean inviteManagerEnabled = inviteManager != null && inviteManager.enabled;
        boolean formatterEnabled = formatter != null && formatter.enabled;
        // Mutes only when the pause is not a finish, not a marked exit, and not caused by an
        // enabled invite or dialog flow; pausedForMusic lets onResume undo exactly this mute.
        if (!isFinishing() && !leavingScreen && !inviteManagerEnabled && !formatterEnabled && serviceBound && musicService != null) {
            pausedForMusic = true;
            musicService.mute();
        }
        // A finishing activity releases the binding here; clearing serviceBound stops onDestroy
        // from unbinding again.
        if (isFinishing() && serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
    }

    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPref.edit().putBoolean("app_visible", true).apply();

        // Clearing these flags makes each one count only for the pause that followed it.
        leavingScreen = false;
        if (inviteManager != null) inviteManager.enabled = false;
        if (formatter != null) formatter.enabled = false;
        if (formatter != null) formatter.hideSystemUi();
        if (pausedForMusic) {
            pausedForMusic = false;
            if (serviceBound && musicService != null) musicService.restoreVolume();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) { // Window Focus States
            formatter.hideSystemUi();
        }
    }

    private void loadLastInvitations() {
        // limitToLast(10) on timestamp keeps the ten newest entries, which Firebase delivers
        // oldest first.
        DatabaseReference nodeRef = database.child("users/uid/" + uid + "/last_invitations/uids");
        nodeRef.orderByChild("timestamp").limitToLast(10).addListenerForSingleValueEvent(new InvitationsListListener(this));
    }
}
