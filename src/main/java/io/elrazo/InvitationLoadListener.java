/*
 * Forwards each change of the invitation data to the screen's matchListener, together with the
 * current user's uid, skin, rating, display name, chat name and the screen's active references and
 * listeners. This lets invitations use the latest profile values. Nothing happens when no user is
 * signed in or the read is cancelled.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class InvitationLoadListener implements ValueEventListener {
    final String credentialDisplay;
    final MyAccountScreen screen;

    InvitationLoadListener(MyAccountScreen screen, String credentialDisplay) {
        this.screen = screen;
        this.credentialDisplay = credentialDisplay;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        com.google.firebase.auth.FirebaseUser user = this.screen.auth.getCurrentUser();
        // Each pending value takes priority over the stored one, and -1 or null means there is
        // none; for example, selectedCharacter -1 falls back to userCharacter.
        int currentSkin = this.screen.selectedCharacter != -1 ? this.screen.selectedCharacter : this.screen.userCharacter;
        int currentRating = this.screen.pendingRating != -1 ? this.screen.pendingRating : this.screen.userRating;
        String displayName = this.screen.pendingToken != null ? this.screen.pendingToken : this.credentialDisplay;
        String email = this.screen.pendingChatName != null ? this.screen.pendingChatName : this.screen.chatName;
        if (user != null) {
            this.screen.matchListener.onGameSnapshot(dataSnapshot, user.getUid(), currentSkin, currentRating, displayName, email, this.screen.getActiveRefs(), this.screen.getActiveListeners(), null, null, null, false);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
