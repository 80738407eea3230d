/*
 * Shows two rankings: the top 100 total ratings and one month of daily-challenge results, paged by
 * month with previous and next buttons. onCreate reads the player's data from the intent extras,
 * binds the music service and starts the total-rating query. It then reads the whole
 * daily_challenge tree once to find the first and last challenge days and loads the newest month.
 * loadDays sends one query per day and passes each answer, with a shared slot array, to a month
 * listener. The lifecycle methods mute and restore the music, set the app_visible preference and
 * detach the Firebase listeners.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.elrazo.helpers.AnalyticsLogger;
import io.elrazo.helpers.GameDialogHelper;
import io.elrazo.helpers.MusicService;
import io.elrazo.listeners.InviteManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class HallOfFameScreen extends AppCompatActivity {
    // screen id passed to the dialog helper and the invite manager
    private final int mode = 4;
    Context context;
    private AnalyticsLogger helper;
    GameDialogHelper formatter;
    FrameLayout container;
    int selectedTab = 0;
    /**
     * Replaced by the signed-in user's id in onCreate; when nobody is signed in it keeps this
     * value and an error dialog is shown instead.
     */
    String uid = "a";
    /**
     * Earliest challenge day found in daily_challenge; loadDays uses it as the lower bound when
     * showing the start month, and until the one-shot read finishes these hold their initial
     * values.
     */
    String startYear = "";
    String startMonth = "";
    int startDay = 1;
    /**
     * Latest challenge day found; loadDays caps the current month at currentDay instead of the
     * calendar length of that month.
     */
    String currentYear = "", currentMonth = "";
    int currentDay;
    int userCharacter;
    int userRating;
    String userName;
    String chatName;
    /**
     * Month on display, first set to the current month once the daily_challenge read has found at
     * least one day.
     */
    String yearFilter = "", monthFilter = "";

    private TextView dateLabel;
    ImageView prevButton, nextButton;
    LinearLayout buttonLayout;

    private DatabaseReference database = FirebaseDatabase.getInstance().getReference();
    private FirebaseAuth auth = FirebaseAuth.getInstance();

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter, secondAdapter;
    /**
     * Cleared before every unbindService call, so onPause and onDestroy never both unbind; Android
     * rejects a second unbind of the same connection with an IllegalArgumentException.
     */
    boolean serviceBound = false;
    MusicService musicService;
    InviteManager inviteManager = null;
    /**
     * Reset to false on every resume; while it is true, onPause leaves the music playing.
     */
    private boolean leavingScreen = false;
    /**
     * Records that onPause muted the music, so onResume restores the volume only after its own
     * mute.
     */
    private boolean pausedForMusic = false;

    //firebase
    private DatabaseReference invitationsRef;
    private ValueEventListener invitationListener;

    private ServiceConnection serviceConnection = new HallOfFameServiceConnection(this);

    /**
     * Returns the invitation reference and its listener in matching one-element arrays; index 0 of
     * each belongs together.
     */
    final DatabaseReference[] getReferences() {
        return new DatabaseReference[]{invitationsRef};
    }

    final ValueEventListener[] getEventListeners() {
        return new ValueEventListener[]{invitationListener};
    }

    /**
     * Runs on back press and again in onDestroy, so it can be called twice for one screen.
     */
    final void detachListener() {
        if (invitationListener != null) invitationsRef.removeEventListener(invitationListener);
    }

    public void onBackPressed() {
        detachListener();
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hall_of_fame_screen);
        context = this;
        helper = new AnalyticsLogger(this);
        formatter = new GameDialogHelper(context, mode);

        //      binding
        Intent serviceIntent = new Intent(this, MusicService.class);
        // Stores only whether the bind started; musicService is not assigned here, which is why
        // later calls test it for null.
        serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        //  player's personal data
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the launching intent carries no extras, so these reads need
        // the caller to supply them.
        userName = bundle.getString("userName");
        chatName = bundle.getString("chatName");
        userCharacter = bundle.getInt("userCharacter");
        userRating = bundle.getInt("userRating");

        if (auth.getCurrentUser() != null) uid = auth.getCurrentUser().getUid();
        else formatter.showErrorDialog(53);

        recyclerView = (RecyclerView) findViewById(R.id.inviteList);
        recyclerView.setHasFixedSize(true); //in order to all elements have the same size

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        container = findViewById(R.id.container1);
        dateLabel = findViewById(R.id.dateLabel);
        buttonLayout = findViewById(R.id.buttonLayout);
        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);

        loadTotalRating();
        database.child("daily_challenge").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSource) {
                // daily_challenge/{year}/{month}/{day}: the first day found is the start, the last one the current day
                boolean found = false;
                // Walks year, then month, then day keys in snapshot order. E.g. days 28 and 30
                // under the first month and day 03 under the last give startDay 28 and currentDay
                // 3.
                for (DataSnapshot dataSnapshot: dataSource.getChildren()) {
                    for (DataSnapshot dataSnapshot2: dataSnapshot.getChildren()) {
                        for (DataSnapshot dataSnapshot3: dataSnapshot2.getChildren()) {
                            if (!found) {
                                startYear = dataSnapshot.getKey();
                                startMonth = dataSnapshot2.getKey();
                                // Day keys must parse as integers; a key that does not throws
                                // NumberFormatException inside the callback.
                                startDay = Integer.parseInt(dataSnapshot3.getKey());
                                found = true;
                            }
                            currentYear = dataSnapshot.getKey();
                            currentMonth = dataSnapshot2.getKey();
                            currentDay = Integer.parseInt(dataSnapshot3.getKey());
                        }
                    }
                }
                // With no challenge days, buttonLayout is not made visible and no month is loaded.
                if (found) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    yearFilter = currentYear;
                    monthFilter = currentMonth;
                    loadDays(currentYear, currentMonth);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        ImageView dailyChallenge = findViewById(R.id.dailyChallenge);
        ImageView totalButton = findViewById(R.id.totalButton);
        TextView totalLabel = findViewById(R.id.totalLabel);
        LinearLayout buttonHolder = findViewById(R.id.buttonHolder);

        dailyChallenge.setOnClickListener(new HallOfFameFirstTabListener(this, totalButton, dailyChallenge, buttonHolder, totalLabel));
        totalButton.setOnClickListener(new HallOfFameSecondTabListener(this, dailyChallenge,  totalButton, buttonHolder, totalLabel));

        findViewById(R.id.close).setOnClickListener(new HallOfFameCloseListener(this));
        prevButton.setOnClickListener(new HallOfFamePrevMonthListener(this));
        nextButton.setOnClickListener(new HallOfFameNextMonthListener(this));

        // Built from the uid chosen above, so for a signed-out user it points at the node of the
        // fallback id.
        invitationsRef = database.child("users/uid/" + uid + "/invitation");

        invitationListener = new HallOfFameScoresListener(this);

        // Guests and signed-out users get no invite manager and no live invitation listener, so
        // inviteManager stays null and is null-checked wherever it is used.
        if (auth.getCurrentUser() != null && !auth.getCurrentUser().isAnonymous()) { //don't need to create invite manager for guest
            //  invite manager
            inviteManager = new InviteManager(context, database, mode, formatter, -1, -1);
            invitationsRef.addValueEventListener(invitationListener);
        }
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
        // Mutes only for a real background pause: the activity is not finishing, not marked as
        // leaving, and neither the invite manager nor the dialog helper is flagged enabled.
        boolean inviteManagerEnabled = inviteManager != null && inviteManager.enabled;
        boolean formatterEnabled = formatter != null && formatter.enabled;
        if (!isFinishing() && !leavingScreen && !inviteManagerEnabled && !formatterEnabled && serviceBound && musicService != null) {
            pausedForMusic = true;
            musicService.mute();
        }
        // When finishing, the binding is released here rather than in onDestroy; clearing
        // serviceBound turns the later check in onDestroy into a no-op.
        if (isFinishing() && serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
    }

    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPref.edit().putBoolean("app_visible", true).apply();

        // Clearing both enabled flags means a flag set before a pause affects only that one pause.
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

    /**
     * dateTo is currentDay for the current month, otherwise the month's length; dateFrom is
     * startDay for the start month, otherwise 1. One query is sent for each day between them,
     * newest first.
     */
    void loadDays(String year, String month) {
        int dateFrom, dateTo = 0;
        dateLabel.setText(formatter.formatMonthYear(year, month));
        boolean current = false;
        if (year.equals(currentYear) && month.equals(currentMonth)) {
            current = true;
            dateTo = currentDay;
        } else {
            Calendar date = Calendar.getInstance();
            int iyear = Integer.parseInt(year);
            // Calendar months are zero-based, so month "03" becomes 2; with the date set to day 1,
            // getActualMaximum gives 31.
            int imonth = Integer.parseInt(month) - 1;
            date.set(iyear, imonth, 1);
            dateTo = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (year.equals(startYear) && month.equals(startMonth)) dateFrom = startDay;
        else dateFrom = 1;

        // One slot per day, filled in whatever order the queries answer; index dateTo - date puts
        // the newest day first. E.g. dateFrom 1 and dateTo 14 give 14 slots, day 14 at index 0 and
        // day 1 at index 13.
        final ArrayList[] tasks = new ArrayList[dateTo - dateFrom + 1];
        for (int date = dateTo; date >= dateFrom; date--) {
            // Day keys are zero-padded to two digits, so day 7 queries the path segment "07".
            String datePath = String.format(Locale.US,"%02d", date);
            DatabaseReference dayRef = database.child("hall_of_fame/daily_challenge/" + year + "/" + month + "/" + datePath);
            // Keeps the five entries with the smallest time for each day, delivered in ascending
            // time.
            dayRef.orderByChild("time").limitToFirst(5).addListenerForSingleValueEvent(new HallOfFameMonthListener(this, tasks, dateTo - date, date, dateFrom, dateTo, month, year, current));
        }
    }

    private void loadTotalRating() {
        DatabaseReference nodeRef = database.child("hall_of_fame/total_rating");
        // limitToLast on rating keeps the 100 highest ratings, which Firebase still delivers in
        // ascending rating order.
        nodeRef.orderByChild("rating").limitToLast(100).addListenerForSingleValueEvent(new HallOfFameListListener(this));
    }
}
