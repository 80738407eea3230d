/*
 * Robolectric tests of the push-message path. FCMService turns an invitation into a notification
 * or not depending on the app_visible preference. The notification's tap intent opens MainScreen,
 * which writes the player into the room and starts VersusScreen. UserFirebaseTokenService stores a
 * refreshed token only for a credential sign-in, not an anonymous one. Each test starts TestServer
 * first, and all of them share the default database reference taken when the test instance is
 * built.
 */
package io.elrazo.listeners;

import static io.elrazo.TestServer.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import io.elrazo.MainScreen;
import io.elrazo.TestServer;
import io.elrazo.R;
import io.elrazo.VersusScreen;
import io.elrazo.helpers.GameDialogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** Push messages: the invitation notification and its tap, and the token registration. */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void server() throws Exception {
        TestServer.start();
        System.setProperty("elrazo.storage", "stubs/data/storage");
    }

    /**
     * The two tests that call this show that false leads to a notification and true to none. Every
     * field in the data map is a string, including mode "0" and privateRoom "true".
     */
    private void receiveInvitation(boolean appVisible) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("app_visible", appVisible).apply();
        Map<String, String> data = new HashMap<>();
        data.put("roomId", "r1");
        data.put("invitedFromName", "Ann");
        data.put("invitedFromUid", "ua");
        data.put("mode", "0");
        data.put("maxAllowedPlayers", "2");
        data.put("privateRoom", "true");
        Robolectric.setupService(FCMService.class).onMessageReceived(new RemoteMessage(data, null, System.currentTimeMillis()));
    }

    @Test
    public void invitationInTheBackgroundIsNotifiedAndTheTapJoinsTheRoom() {
        // A Google credential sign-in gives the tap's join a user. The name "Bob" written to the
        // profile below is the value expected later under the room's players.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("bob9", null));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> profile = new HashMap<>();
        for (String key : new String[]{"name", "chat_name", "first_name"}) profile.put(key, "Bob");
        profile.put("current_skin", 2);
        profile.put("rating", 1200);
        root.child("users/uid/" + uid + "/properties").setValue(profile);

        receiveInvitation(false);

        // The notification is looked up by tag "ua", the inviter's uid, and id 0, so the service
        // must post it with that exact tag and id.
        Notification notification = shadowOf(notifications).getNotification("ua", 0);
        assertEquals("invitations", notification.getChannelId());
        assertEquals(app.getString(R.string.invitations_label), notifications.getNotificationChannel("invitations").getName());
        assertEquals(app.getString(R.string.invite_from, "Ann"), shadowOf(notification).getContentTitle().toString());
        // The saved intent is what the tap fires: it must target MainScreen and carry the room id
        // and a positive time_sent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("r1", tap.getStringExtra("roomId"));
        assertTrue(tap.getLongExtra("time_sent", 0) > 0);

        // The controller is built but not yet set up; its Activity serves only to construct an
        // InviteManager, whose derivePathSegment("goodmaze") forms part of the rooms database URL.
        ActivityController<MainScreen> home = Robolectric.buildActivity(MainScreen.class, tap);
        DatabaseReference rooms = FirebaseDatabase.getInstance("https://your-project-id-"
                + new InviteManager(home.get(), root, 0, new GameDialogHelper(home.get(), 0), -1, -1).derivePathSegment("goodmaze")
                + "-easy.firebaseio.com").getReference();
        // Seeds the room under private_rooms/easy/r1 before the screen starts; easy matches mode
        // "0", since getGameMode(0) gives "easy".
        rooms.child("private_rooms/easy/r1/level_and_winner/level").setValue(1);
        // setup() runs create through resume with the tap intent. Idling the main looper then runs
        // the posted work, so the join and the next activity start have happened before the
        // asserts.
        home.setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The player entry is keyed by the signed-in uid and holds the profile name.
        assertEquals("Bob", read(rooms.child("private_rooms/easy/r1/players/" + uid + "/name")));
        Intent versus = shadowOf(app).getNextStartedActivity();
        assertEquals(VersusScreen.class.getName(), versus.getComponent().getClassName());
        assertEquals("r1", versus.getStringExtra("roomId"));
    }

    @Test
    public void freshInvitationWhileVisibleIsNotNotified() {
        receiveInvitation(true);

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void tokenIsStoredForASignedInPlayerOnly() {
        // The token is fetched first because the last assert uses it as a key.
        String token = FirebaseInstanceId.getInstance().getToken();
        // The assert reads users/uid/guest9, the value given to elrazo.uid, so the anonymous user
        // is expected to have that uid and to get no fcm_tokens.
        System.setProperty("elrazo.uid", "guest9");
        FirebaseAuth.getInstance().signInAnonymously();
        Robolectric.setupService(UserFirebaseTokenService.class).onTokenRefresh();
        assertNull(read(root.child("users/uid/guest9/fcm_tokens")));

        // After a credential sign-in, a new service instance must store true under
        // fcm_tokens/<token>: the token is the key, not the value.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("tok1", null));
        Robolectric.setupService(UserFirebaseTokenService.class).onTokenRefresh();

        assertEquals(true, read(root.child("users/uid/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/fcm_tokens/" + token)));
    }
}
