/*
 * On each click, switches the signed-in user's chat name between two candidates. It writes the
 * choice to users/uid/<uid>/properties/chat_name, shows it decoded and flips isInvitee along with
 * the matching label.
 */
package io.elrazo;

import android.view.View;

class ChatNameToggleClickListener implements View.OnClickListener {
    final String credentialDisplay;
    final String credentialEmail;
    final MyAccountScreen screen;

    ChatNameToggleClickListener(MyAccountScreen screen, String credentialEmail, String credentialDisplay) {
        this.screen = screen;
        this.credentialEmail = credentialEmail;
        this.credentialDisplay = credentialDisplay;
    }

    @Override
    public void onClick(View v) {
        com.google.firebase.auth.FirebaseUser user = this.screen.auth.getCurrentUser();
        if (user != null) {
            String newText;
            // With isInvitee true the new name is pendingEmail, or credentialEmail when that is
            // null; otherwise it is pendingToken, or credentialDisplay when that is null.
            if (this.screen.isInvitee) {
                if (this.screen.pendingEmail != null) {
                    newText = this.screen.pendingEmail;
                } else {
                    newText = this.credentialEmail;
                }
            } else if (this.screen.pendingToken != null) {
                newText = this.screen.pendingToken;
            } else {
                newText = this.credentialDisplay;
            }
            // The write is not awaited, so the label, pendingChatName and isInvitee change at
            // once, whatever the database result is.
            this.screen.rootRef.child("users/uid/" + user.getUid() + "/properties/chat_name").setValue(newText);
            this.screen.chatNameView.setText(this.screen.gameHelper.decode(newText));
            this.screen.pendingChatName = newText;
            // Flipping after the choice means the next click takes the other branch, so repeated
            // clicks alternate between the two names.
            this.screen.isInvitee = !this.screen.isInvitee;
            if (this.screen.isInvitee) {
                this.screen.inviteeView.setText(this.screen.getString(R.string.account_chat_name_invitee));
            } else {
                this.screen.inviteeView.setText(this.screen.getString(R.string.account_chat_name_self));
            }
        }
    }
}
