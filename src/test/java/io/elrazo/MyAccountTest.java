/*
 * Tests the account screen opened from the home screen's avatar. openAccount builds and idles the
 * home screen, clicks the avatar, then pauses and stops home as leaving it would, and builds the
 * account screen from the started intent. home stays in a field so a test can bring it back.
 * signInWithGoogle clicks the Google button and answers the started activity with RESULT_OK; the
 * account details come from the elrazo.account properties, which setup clears. The tests check the
 * data written for the account, the guest's progress moving over, the chat-name switch and the
 * winnings dialog text.
 */
package io.elrazo;

import static io.elrazo.TestServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** My account, opened from the home screen's avatar: Google sign-in, chat-name switch, winnings. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    /**
     * Kept so a test can restart the home screen after leaving the account screen.
     */
    private ActivityController<MainScreen> home;

    @Before
    public void server() {
        TestServer.start();
        // Cleared so that no account id set by an earlier test answers this test's sign-in.
        System.clearProperty("elrazo.account.id");
        root.child("version_codes/accounts/code").setValue(1);
    }

    /**
     * Writes the profile fields and two owned skins. Passing null for name, first name or chat
     * name stores no value there, as for a guest.
     */
    private void seedPlayer(String uid, String name, String firstName, String chatName) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("name", name);
        profile.put("first_name", firstName);
        profile.put("chat_name", chatName);
        profile.put("rating", 1200);
        profile.put("coins", 1500);
        profile.put("current_skin", 2);
        profile.put("total_characters", 2);
        root.child("users/uid/" + uid + "/properties").setValue(profile);
        root.child("users/uid/" + uid + "/skins/characters/1").setValue(1);
        root.child("users/uid/" + uid + "/skins/characters/2").setValue(2);
    }

    /** The home screen's avatar opens the account screen once the player's data is in. */
    private MyAccountScreen openAccount() {
        home = Robolectric.buildActivity(MainScreen.class).setup();
        idle();
        home.get().findViewById(R.id.avatar_button).performClick();
        idle();
        // Home is paused and stopped before the account screen is built, so a later restart runs
        // its return path.
        home.pause().stop();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MyAccountScreen.class.getName(), intent.getComponent().getClassName());
        MyAccountScreen account = Robolectric.buildActivity(MyAccountScreen.class, intent).setup().get();
        idle();
        return account;
    }

    private void signInWithGoogle(MyAccountScreen account) {
        account.googleButton.performClick();
        // The sign-in result is an empty Intent; which account signs in is set through system
        // properties.
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent());
        idle();
    }

    private Object read(String path) {
        return TestServer.read(root.child(path));
    }

    @Test
    public void guestSignsInWithGoogleAndKeepsProgress() {
        System.setProperty("elrazo.uid", "account_guest");
        seedPlayer("account_guest", null, null, null);
        // Skins are read before sign-in so the moved copy can be compared with the original.
        Object skins = read("users/uid/account_guest/skins/characters");
        MyAccountScreen account = openAccount();
        // Set after the account screen opens and before sign-in, so they apply only to this
        // sign-in.
        System.setProperty("elrazo.account.id", "google-ana");
        System.setProperty("elrazo.account.name", "Ana Lopez");
        System.setProperty("elrazo.account.email", "ana.lopez@mail.example");

        signInWithGoogle(account);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertFalse(user.isAnonymous());
        String uid = user.getUid();
        assertNotEquals("account_guest", uid);
        String properties = "users/uid/" + uid + "/properties/";
        assertEquals("Ana Lopez", read(properties + "name"));
        // chat_name and first_name are the lower-cased first word of the account name.
        assertEquals("ana", read(properties + "chat_name"));
        assertEquals("ana", read(properties + "first_name"));
        // Dots in the email are written as %2E because Firebase keys cannot contain '.'; the same
        // encoded address keys users/email.
        assertEquals("ana%2Elopez@mail%2Eexample", read("users/uid/" + uid + "/email_address"));
        assertEquals(uid, read("users/email/ana%2Elopez@mail%2Eexample/uid"));
        assertEquals(1L, read("users/name/Ana Lopez/" + uid));
        // the guest's progress moves to the account
        assertEquals(1200L, read(properties + "rating"));
        assertEquals(1500L, read(properties + "coins"));
        assertEquals(2L, read(properties + "current_skin"));
        assertEquals(skins, read("users/uid/" + uid + "/skins/characters"));
        // The guest's rating is removed once it has moved to the new account.
        assertNull(read("users/uid/account_guest/properties/rating"));
        // back home, the signed-in player is followed
        home.restart().resume();
        idle();
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(uid, home.get().userId);
        assertEquals("Ana Lopez", home.get().userName);
    }

    @Test
    public void signInWithNoAccountShowsTheErrorAndChangesNothing() {
        System.setProperty("elrazo.uid", "guest2");
        seedPlayer("guest2", null, null, null);
        Object before = read("users/uid/guest2");
        MyAccountScreen account = openAccount();

        signInWithGoogle(account);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(account.getString(R.string.sign_in_error_2),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("guest2", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        // A failed sign-in leaves the guest's whole node unchanged.
        assertEquals(before, read("users/uid/guest2"));
    }

    @Test
    public void chatNameSwitchWritesTheFirstNameAndBack() {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google-bo", null));
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        seedPlayer(uid, "Bo Chen", "bo", "Bo Chen");
        MyAccountScreen account = openAccount();
        String chatName = "users/uid/" + uid + "/properties/chat_name";

        // Each click on inviteeView switches chat_name between the full name and the first name,
        // both in the database and on screen.
        account.inviteeView.performClick();
        idle();
        assertEquals("bo", read(chatName));
        assertEquals("bo", account.chatNameView.getText().toString());

        account.inviteeView.performClick();
        idle();
        assertEquals("Bo Chen", read(chatName));
        assertEquals("Bo Chen", account.chatNameView.getText().toString());
    }

    @Test
    public void winningsDialogListsTheGameWinnings() {
        System.setProperty("elrazo.uid", "guest3");
        seedPlayer("guest3", null, null, null);
        String[] difficulties = {"easy", "normal", "hard", "extreme"};
        for (int i = 0; i < difficulties.length; i++) {
            // Difficulty i gets co-op coins 10 + i and rating 1000 + i, and versus coins 20 + i
            // and rating 2000 + i, so easy co-op reads 10 coins and 1,000 rating.
            root.child("game_winnings/co_op/" + difficulties[i] + "/coins").setValue(10 + i);
            root.child("game_winnings/co_op/" + difficulties[i] + "/rating").setValue(1000 + i);
            root.child("game_winnings/versus/" + difficulties[i] + "/coins").setValue(20 + i);
            root.child("game_winnings/versus/" + difficulties[i] + "/rating").setValue(2000 + i);
        }
        MyAccountScreen account = openAccount();

        account.findViewById(R.id.seeWinningsLink).performClick();

        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.label)).getText().toString();
        for (int i = 0; i < difficulties.length; i++) {
            // Ratings are grouped by thousands, so 1000 + i appears as 1,00i, for example 1,003
            // for extreme.
            assertTrue(text, text.contains((10 + i) + " coins and 1,00" + i + " rating"));
            assertTrue(text, text.contains((20 + i) + " coins and 2,00" + i + " rating"));
        }
    }
}
