/*
 * Tests the invitations screen reached from the home screen's badge. openList seeds a profile and
 * two past invitations under last_invitations, opens the home screen and clicks the badge. It
 * checks that the started intent carries the player's name and rating, then builds the list screen
 * from that intent. names collects the text of each R.id.name view depth-first so order can be
 * checked. One test signs in with Google and invites back from a card; the other runs as a guest.
 */
package io.elrazo;

import static io.elrazo.TestServer.idle;
import static io.elrazo.TestServer.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The invitations list from the home screen's badge, and inviting back from it. */
@RunWith(RobolectricTestRunner.class)
public class InvitationsListTest {
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept after openList so the test can reach the home screen's roomListener to build the room
     * address.
     */
    private MainScreen home;

    @Before
    public void server() {
        TestServer.start();
        root.child("version_codes/versus/code").setValue(1);
    }

    /** The player's profile and two past invitations, then the badge; returns the list screen. */
    private InvitationsScreen openList(String uid) {
        TestServer.profile(uid, "Cid", 1200, 1000, 2, 3);
        // ub's timestamp 2000 is later than ua's 1000, so bob should be listed before ann.
        root.child("users/uid/" + uid + "/last_invitations/uids/ua/name").setValue("ann");
        root.child("users/uid/" + uid + "/last_invitations/uids/ua/timestamp").setValue(1000L);
        root.child("users/uid/" + uid + "/last_invitations/uids/ub/name").setValue("bob");
        root.child("users/uid/" + uid + "/last_invitations/uids/ub/timestamp").setValue(2000L);
        home = Robolectric.buildActivity(MainScreen.class).setup().get();
        idle();

        home.findViewById(R.id.invitations_button).performClick();
        idle();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InvitationsScreen.class.getName(), intent.getComponent().getClassName());
        // "Cid" and 1200 are the name and rating seeded by TestServer.profile just above.
        assertEquals("Cid", intent.getStringExtra("userName"));
        assertEquals(1200, intent.getIntExtra("userRating", 0));
        InvitationsScreen screen = Robolectric.buildActivity(InvitationsScreen.class, intent).setup().get();
        idle();
        return screen;
    }

    private static List<String> names(View view) {
        List<String> names = new ArrayList<>();
        // A view with this id must be a TextView, or the cast throws.
        if (view.getId() == R.id.name) names.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) names.addAll(names(((ViewGroup) view).getChildAt(i)));
        }
        return names;
    }

    @Test
    public void signedInPlayerSeesBothNewestFirstAndInvitesBack() throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("cid1", null));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Method segment = InviteManager.class.getDeclaredMethod("derivePathSegment", String.class);
        segment.setAccessible(true);

        InvitationsScreen screen = openList(uid);

        // Newest first: 2000 comes before 1000, giving Bob then Ann, capitalised.
        assertEquals(List.of("Bob", "Ann"), names(screen.recyclerView));

        DatabaseReference easy = FirebaseDatabase.getInstance("https://your-project-id-"
                + segment.invoke(home.roomListener, "goodmaze") + "-easy.firebaseio.com").getReference();
        // The easy room database's version code, level count and player limit are seeded so that
        // inviting back can create a private room.
        easy.child("levels_properties/easy/version_code/code").setValue(1);
        easy.child("levels_properties/easy/num_of_levels").setValue(1);
        easy.child("levels_properties/easy/max_allowed_players").setValue(2);
        // findViewById returns the first card_box in the tree, which is Bob's card because it is
        // listed first. ok_button and then option 0 are clicked in the dialogs that follow.
        screen.recyclerView.findViewById(R.id.card_box).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_options)).performItemClick(null, 0, 0);
        idle();

        Map<?, ?> invitation = (Map<?, ?>) read(root.child("users/uid/ub/invitation"));
        assertEquals(uid, invitation.get("invited_from_uid"));
        assertEquals(true, invitation.get("private_room"));
        String roomPath = "private_rooms/easy/" + invitation.get("room_id");
        assertEquals(1L, read(easy.child(roomPath + "/invited_users/ub")));
        // The invited friend and the inviter are both recorded under invited_users.
        assertEquals(1L, read(easy.child(roomPath + "/invited_users/" + uid)));
    }

    @Test
    public void guestListIsEmpty() {
        // No Google sign-in happens here; the uid comes from the property, so the player is a
        // guest.
        System.setProperty("elrazo.uid", "guest1");

        InvitationsScreen screen = openList("guest1");

        assertEquals(View.GONE, screen.container.getVisibility());
        assertEquals(List.of(), names(screen.recyclerView));
        // For a guest the container is hidden and no adapter is set, even though past invitations
        // were seeded.
        assertNull(screen.adapter);
    }
}
