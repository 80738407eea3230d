/*
 * Calls the invitation helper for every snapshot, passing the user's details and the screen's
 * connection references and listeners. A cancelled read is ignored.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

// Passes the invitation snapshot on to the invitation helper
class ShopInvitationListener implements ValueEventListener {

    final ShopScreen screen;

    ShopInvitationListener(ShopScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // A chosen skin replaces the user's character, and -1 means no skin is chosen. Example:
        // currentSkin 5 sends 5, while -1 sends userCharacter.
        int character = (screen.currentSkin != -1 ? screen.currentSkin : screen.userCharacter);

        screen.invitationHelper.onGameSnapshot(dataSnapshot, screen.userId,
                character, screen.userRating, screen.userName,
                screen.chatName, screen.getConnectionRefs(), screen.getConnectionListeners(),
                null, null, null,
                false);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {}
}
