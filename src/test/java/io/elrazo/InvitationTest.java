/*
 * Tests invitations on the home screen from each side in turn, with the other side's database
 * writes seeded by hand. start signs in with a Google credential and seeds a profile. invite walks
 * the menu dialogs to send an invitation by name, and invitation writes an invitation into the
 * current user's node as if another player had sent it. The easy room database is reached through
 * a second FirebaseDatabase instance, whose address uses the home screen's own InviteManager, so
 * the test and the screen see the same rooms. Assertions read back through TestServer.read and
 * inspect the latest dialog, toast or started activity.
 */
package io.elrazo;

import static io.elrazo.TestServer.idle;
import static io.elrazo.TestServer.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.elrazo.listeners.InviteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Invitations from the home screen. Each side runs alone; the other side's writes are seeded: the
 * inviter (A) asks for a friend by name, the invitee (B) gets the invitation and answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start; rooms and invitation both depend on uid and screen, so start must run first in
     * every test.
     */
    private String uid;
    private MainScreen screen;

    @Before
    public void server() {
        TestServer.start();
        root.child("version_codes/versus/code").setValue(1);
        System.setProperty("elrazo.storage", "stubs/data/storage");
    }

    /** A signed-in player (not a guest) with a profile opens the home screen; each test has its own account. */
    private void start(String account, String name) {
        // A credential sign-in gives a non-anonymous user whose uid is read back afterwards rather
        // than chosen by property; each test passes its own account so the uids differ.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account, null));
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        TestServer.profile(uid, name, 1200, 1000, 2, 3);
        screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        idle();
    }

    /** The easy private rooms' database, at the address the invite flow builds. */
    private DatabaseReference rooms() throws Exception {
        // derivePathSegment is private, so it is called by reflection on the screen's own
        // roomListener. The host name is then assembled from the fixed prefix, that segment and
        // "-easy", the same address the invite flow writes to.
        Method segment = InviteManager.class.getDeclaredMethod("derivePathSegment", String.class);
        segment.setAccessible(true);
        return FirebaseDatabase.getInstance("https://your-project-id-" + segment.invoke(screen.roomListener, "goodmaze")
                + "-easy.firebaseio.com").getReference();
    }

    /** Menu, "More", the easy difficulty, the friend's name, invite. */
    private void invite(String friend) {
        // After each pick, idle lets the next dialog appear before getLatestDialog is read;
        // otherwise the pick would land on the previous dialog.
        screen.findViewById(R.id.menu_button).performClick();
        pick(ShadowDialog.getLatestDialog(), R.id.listView, 1);
        pick(ShadowDialog.getLatestDialog(), R.id.list_options, 0);
        Dialog friendDialog = ShadowDialog.getLatestDialog();
        ((EditText) friendDialog.findViewById(R.id.friend_name_field)).setText(friend);
        friendDialog.findViewById(R.id.dialog_button_yes).performClick();
        idle();
    }

    private void pick(Dialog dialog, int listId, int position) {
        ((ListView) dialog.findViewById(listId)).performItemClick(null, position, position);
        idle();
    }

    /**
     * Writes a complete invitation from uid ua, named Ann with rating 1300, for room r1,
     * timestamped age milliseconds in the past; age 61000 therefore makes it older than a minute.
     * idle then lets the home screen's listener react.
     */
    private void invitation(long age, boolean privateRoom) {
        Map<String, Object> invitation = new HashMap<>();
        invitation.put("room_id", "r1");
        invitation.put("invited_from_uid", "ua");
        invitation.put("invited_from_name", "Ann");
        invitation.put("invited_from_rating", 1300);
        invitation.put("private_room", privateRoom);
        invitation.put("max_allowed_players", 2);
        invitation.put("mode", 0);
        invitation.put("timestamp", System.currentTimeMillis() - age);
        root.child("users/uid/" + uid + "/invitation").setValue(invitation);
        idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void invitesAFriendByNameAndOpensTheRoomWhenTheFriendJoins() throws Exception {
        start("ann1", "Ann");
        // users/name/<name>/<uid> maps a player name to a uid, so "bob" resolves to ub.
        root.child("users/name/bob/ub").setValue(1);
        // The easy level count and player limit are seeded in the room database before the invite
        // is sent.
        rooms().child("levels_properties/easy/num_of_levels").setValue(1);
        rooms().child("levels_properties/easy/max_allowed_players").setValue(2);

        invite("bob");

        Map<?, ?> invitation = (Map<?, ?>) read(root.child("users/uid/ub/invitation"));
        String roomId = (String) invitation.get("room_id");
        assertEquals(uid, invitation.get("invited_from_uid"));
        assertEquals(true, invitation.get("private_room"));
        assertEquals("Ann", read(rooms().child("private_rooms/easy/" + roomId + "/players/" + uid + "/name")));
        // The new private room records the inviter as a player and ub as invited.
        assertEquals(1L, read(rooms().child("private_rooms/easy/" + roomId + "/invited_users/ub")));

        // Adding a second player to the room is what makes the inviter's screen start the versus
        // activity.
        rooms().child("private_rooms/easy/" + roomId + "/players/ub/name").setValue("Bob");
        idle();

        Intent versus = shadowOf(app).getNextStartedActivity();
        assertEquals(VersusScreen.class.getName(), versus.getComponent().getClassName());
        assertEquals(roomId, versus.getStringExtra("roomId"));
        assertTrue(versus.getBooleanExtra("privateRoom", false));
        assertEquals("a", versus.getStringExtra("levelLetter"));

        // the room opens even when the server refuses its player count
        TestServer.put(rooms().child("private_rooms/easy/" + roomId + "/players/ub"), "skin", 2, "rating", 1000);
        TestServer.put(root.child("game_winnings/versus/easy"), "rating", 10, "coins", 5);
        // failNextTransaction makes the next transaction fail with the given code; the room must
        // still not be over.
        FirebaseDatabase.failNextTransaction(-3);
        VersusScreen room = Robolectric.buildActivity(VersusScreen.class, versus).setup().get();
        idle();
        assertFalse(room.gameOver);
    }

    @Test
    public void inviterSeesTheDeclinedDialog() throws Exception {
        start("ann2", "Ann");
        root.child("users/name/bob/ub").setValue(1);
        rooms().child("levels_properties/easy/num_of_levels").setValue(1);
        rooms().child("levels_properties/easy/max_allowed_players").setValue(2);
        invite("bob");

        // Writing the decliner's uid to invitation_declined is what the inviter's listener reacts
        // to with the declined dialog.
        root.child("users/uid/" + uid + "/invitation_declined").setValue("ub");
        idle();

        assertEquals(screen.getString(R.string.invitation_declined), text(ShadowDialog.getLatestDialog(), R.id.title));
    }

    @Test
    public void unknownNameInvalidEmailAndSelfInviteEachShowTheirMessage() {
        start("ann3", "Ann");
        // The player's own name is registered to the player's uid, so inviting "ann" finds the
        // player themself.
        root.child("users/name/ann/" + uid).setValue(1);

        invite("zed");
        assertEquals(screen.getString(R.string.player_not_found, "zed"), text(ShadowDialog.getLatestDialog(), R.id.dialogMsg));

        // A name containing @ is checked as an email address; this one is invalid and shows a
        // toast rather than a dialog.
        invite("ann@");
        assertEquals(screen.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());

        invite("ann");
        assertEquals(screen.getString(R.string.self_invite), text(ShadowDialog.getLatestDialog(), R.id.dialogMsg));
    }

    @Test
    public void friendAcceptsOnTheHomeScreenAndEntersTheRoom() throws Exception {
        start("bob1", "Bob");
        // The room's level node is seeded before the invitation arrives, so entering the room can
        // read it.
        rooms().child("private_rooms/easy/r1/level_and_winner/level").setValue(1);

        // Age 0 keeps the invitation fresh, so the home screen shows the invite dialog.
        invitation(0, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.invite_message).contains("Ann"));
        dialog.findViewById(R.id.primary_button).performClick();
        idle();

        assertEquals("Bob", read(rooms().child("private_rooms/easy/r1/players/" + uid + "/name")));
        // Accepting also removes the invitation node.
        assertNull(read(root.child("users/uid/" + uid + "/invitation")));
        Intent versus = shadowOf(app).getNextStartedActivity();
        assertEquals(VersusScreen.class.getName(), versus.getComponent().getClassName());
        assertEquals("r1", versus.getStringExtra("roomId"));
        assertEquals("b", versus.getStringExtra("levelLetter"));
    }

    @Test
    public void aPublicRoomWithoutAPlayerCountOrWhoseCountFailsIsShownAsOver() {
        start("bob4", "Bob");
        // The public room sits in the easy room database, addressed here through
        // InviteManager.computeSegment with its arguments as given.
        DatabaseReference room = FirebaseDatabase.getInstance("https://your-project-id-"
                + InviteManager.computeSegment(228, 158, 4, 24, 75, 23, 909, 115, 675, 289, 9, 149, 20, 14)
                + "-easy.firebaseio.com").getReference("public_rooms/easy/r1");
        room.child("level_and_winner/level").setValue(1);
        // Two passes: in the first the room has no num_of_players node; in the second it has one
        // but the next transaction fails. In both, accepting leaves the invitation dialog as the
        // latest and adds no player entry.
        for (int count = 0; count < 2; count++) {
            if (count == 1) {
                room.child("num_of_players").setValue(1);
                FirebaseDatabase.failNextTransaction(-3);
            }
            invitation(0, false);
            ShadowDialog.getLatestDialog().findViewById(R.id.primary_button).performClick();
            idle();
            assertEquals(screen.getString(R.string.invitation_title), text(ShadowDialog.getLatestDialog(), R.id.title));
            assertNull(read(room.child("players/" + uid)));
        }
    }

    @Test
    public void friendDeclines() {
        start("bob2", "Bob");

        invitation(0, true);
        // secondary_button declines: the invitation is removed and the decliner's uid is written
        // to the inviter's invitation_declined.
        ShadowDialog.getLatestDialog().findViewById(R.id.secondary_button).performClick();
        idle();

        assertNull(read(root.child("users/uid/" + uid + "/invitation")));
        assertEquals(uid, read(root.child("users/uid/ua/invitation_declined")));
    }

    @Test
    public void invitationOlderThanAMinuteIsRemovedNotShown() {
        start("bob3", "Bob");

        // 61000 ms is past a minute, so the home screen deletes the invitation without showing any
        // dialog.
        invitation(61000, true);

        assertNull(read(root.child("users/uid/" + uid + "/invitation")));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
