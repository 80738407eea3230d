/*
 * Runs after the users/name write in the sign-in chain and switches the account screen to its
 * signed-in state. On error it closes the dialog and reports step 5. On success it hides the login
 * layout or the login button just used, and starts the photo and body image tasks. It fills the
 * name, chat name, rating and character counts, and attaches the invitation listener to the user's
 * invitation node. The progress dialog stays open only when an email uid write follows, and
 * EmailUidListener closes it then.
 */
package io.elrazo;

import android.view.View;

import io.elrazo.listeners.InviteManager;

import com.google.firebase.database.DatabaseError;

import java.text.NumberFormat;
import java.util.Locale;

class ProfileDisplayListener implements com.google.firebase.database.DatabaseReference.CompletionListener {
    final CoinsSyncListener syncListener;

    ProfileDisplayListener(CoinsSyncListener syncListener) {
        this.syncListener = syncListener;
    }

    @Override
    public void onComplete(DatabaseError databaseError, com.google.firebase.database.DatabaseReference databaseReference) {
        if (databaseError != null) {
            if (!this.syncListener.loadListener.screen.isFinishing() && this.syncListener.loadListener.dialog.isShowing()) {
                this.syncListener.loadListener.dialog.dismiss();
            }
            this.syncListener.loadListener.screen.showLoginError(databaseError.getCode(), this.syncListener.loadListener.credentialProvider, 5, null);
            return;
        }
        // buttonsReady starts true and becomes false only when reauthRequired is set and a login
        // button is still visible after this provider's button is hidden; it then gates the user
        // name display and is passed to the photo task.
        boolean buttonsReady = true;
        this.syncListener.loadListener.screen.reauthPending = true;
        // Without a reauth the whole login layout goes; with one, only the button of the provider
        // just used is made invisible, so a google sign-in hides googleButton, and a still-visible
        // facebookButton makes buttonsReady false.
        if (!this.syncListener.loadListener.screen.reauthRequired) {
            this.syncListener.loadListener.screen.loginLayout.setVisibility(View.GONE);
        } else {
            if (this.syncListener.loadListener.credentialProvider.equals("google")) {
                this.syncListener.loadListener.screen.googleButton.setVisibility(View.INVISIBLE);
            } else {
                this.syncListener.loadListener.screen.facebookButton.setVisibility(View.INVISIBLE);
            }
            if (this.syncListener.loadListener.screen.googleButton.getVisibility() == View.VISIBLE || this.syncListener.loadListener.screen.facebookButton.getVisibility() == View.VISIBLE) {
                buttonsReady = false;
            }
        }
        // The photo task starts only when the credential carries a photo Uri, while the body image
        // task below always starts, using selectedCharacter as set by RatingLoadListener.
        if (this.syncListener.loadListener.credentialPhoto != null) {
            new PhotoDownloadTask(this.syncListener.loadListener.screen, buttonsReady).execute(new String[]{this.syncListener.loadListener.credentialPhoto.toString()});
        }
        new BodyImageTask(this.syncListener.loadListener.screen, this.syncListener.loadListener.screen.selectedCharacter).execute(new Void[0]);
        // pendingToken holds the encoded email and pendingEmail holds credentialDisplay;
        // ChatNameToggleClickListener later switches between these two.
        this.syncListener.loadListener.screen.pendingToken = this.syncListener.loadListener.screen.gameHelper.encode(this.syncListener.loadListener.credentialEmail);
        this.syncListener.loadListener.screen.pendingEmail = this.syncListener.loadListener.credentialDisplay;
        if (buttonsReady) {
            this.syncListener.loadListener.screen.userNameView.setText(this.syncListener.loadListener.screen.gameHelper.decode(this.syncListener.loadListener.screen.pendingToken));
            this.syncListener.loadListener.screen.userNameView.setVisibility(View.VISIBLE);
        }
        // The chat name starts as pendingEmail, and isInvitee is reset to false with the self
        // label, which is the state ChatNameToggleClickListener expects before its first click.
        this.syncListener.loadListener.screen.pendingChatName = this.syncListener.loadListener.screen.pendingEmail;
        this.syncListener.loadListener.screen.chatNameView.setText(this.syncListener.loadListener.screen.gameHelper.decode(this.syncListener.loadListener.screen.pendingEmail));
        this.syncListener.loadListener.screen.bottomView.setPadding(0, 0, 0, 0);
        this.syncListener.loadListener.screen.inviteeView.setVisibility(View.VISIBLE);
        this.syncListener.loadListener.screen.inviteeView.setText(this.syncListener.loadListener.screen.getString(R.string.account_chat_name_self));
        this.syncListener.loadListener.screen.isInvitee = false;
        // Counts are formatted with the default locale's grouping; for example, a pendingRating of
        // 12345 shows as 12,345 in an English locale.
        this.syncListener.loadListener.screen.ratingView.setText(this.syncListener.loadListener.screen.getString(R.string.shop_ratings_message, new Object[]{NumberFormat.getNumberInstance(Locale.getDefault()).format((long) this.syncListener.loadListener.screen.pendingRating)}));
        this.syncListener.loadListener.screen.charactersView.setText(this.syncListener.loadListener.screen.getString(R.string.shop_characters_message, new Object[]{NumberFormat.getNumberInstance(Locale.getDefault()).format((long) this.syncListener.loadListener.screen.pendingCoins), NumberFormat.getNumberInstance(Locale.getDefault()).format((long) this.syncListener.loadListener.screen.totalCharacters)}));
        this.syncListener.loadListener.screen.invitationRef = this.syncListener.loadListener.screen.rootRef.child("users/uid/" + this.syncListener.loadListener.credentialUid + "/invitation");
        // matchListener is replaced before the invitation listener is attached, so a callback
        // routed to matchListener finds the new manager instead of an old or missing one.
        this.syncListener.loadListener.screen.matchListener = new InviteManager(this.syncListener.loadListener.screen.context, this.syncListener.loadListener.screen.rootRef, 5, this.syncListener.loadListener.screen.gameHelper, -1, -1);
        this.syncListener.loadListener.screen.invitationRef.addValueEventListener(this.syncListener.loadListener.screen.invitationListener);
        // When firebaseFirstName is present, credentialUid is written under
        // users/email/<firebaseLastName>/uid and EmailUidListener closes the dialog afterwards;
        // otherwise the dialog is closed here.
        if (this.syncListener.loadListener.firebaseFirstName != null) {
            this.syncListener.loadListener.screen.rootRef.child("users/email/" + this.syncListener.loadListener.firebaseLastName + "/uid").setValue(this.syncListener.loadListener.credentialUid, new EmailUidListener(this));
        } else if (!this.syncListener.loadListener.screen.isFinishing() && this.syncListener.loadListener.dialog.isShowing()) {
            this.syncListener.loadListener.dialog.dismiss();
        }
    }
}
