/*
 * Shows the player's account screen (name, chat name, rating, character count and character image)
 * and turns an anonymous Firebase user into a Facebook or Google account. A Google result arrives
 * in onActivityResult and goes to checkExistingAccount. The other sign-in steps
 * (signInWithCredential, resolveCredential, completeSignIn, onSignInComplete) are passed between
 * separate listener and callback objects, each given this activity. Failures end in showLoginError
 * or showAccountCollision, and both sign out and start a new anonymous session. The two long-lived
 * database listeners (connection state and invitation) are shared state that removeListeners
 * detaches on back, destroy and error paths. The bound music service is muted in onPause and
 * restored in onResume.
 */
package io.elrazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import io.elrazo.helpers.AnalyticsLogger;
import io.elrazo.helpers.GameDialogHelper;
import io.elrazo.helpers.MusicService;
import io.elrazo.listeners.InviteManager;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyAccountScreen extends AppCompatActivity {
    /**
     * onActivityResult treats this request code as a Google sign-in result; every other request
     * code goes to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 9001;

    FirebaseAuth auth = FirebaseAuth.getInstance();

    /**
     * Created in onCreate; onActivityResult forwards every non-Google result to it, so it must
     * exist before any Facebook login result arrives.
     */
    private CallbackManager callbackManager;

    SignInButton googleButton;
    LoginButton facebookButton;
    TextView bottomView, charactersView, inviteeView, chatNameView, ratingView, userNameView;
    ImageView characterView, badgeView;
    LinearLayout loginLayout;
    GameDialogHelper gameHelper;

    String chatName;
    /**
     * Filled from the launching intent's extras in onCreate; selectedCharacter alone starts at -1
     * instead.
     */
    int userRating, userCharacter, shopVersionCode, totalCharacters, userTotalCharacters,
        selectedCharacter = -1;
    long userCoins, shopVersionTimestamp, characterPrice;
    AssetManager assets;
    Context context;
    /**
     * Created only for a signed-in, non-anonymous user and null otherwise, which is why onPause,
     * onResume and onDestroy check it for null before use.
     */
    InviteManager matchListener = null;
    /**
     * Firebase's .info/connected location reports whether this client is connected; its listener
     * is attached in onCreate for every user and detached in removeListeners.
     */
    private DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
    /**
     * Assigned only on the signed-in, non-anonymous path of onCreate, so removeListeners checks it
     * for null before detaching.
     */
    DatabaseReference invitationRef;
    private com.google.firebase.database.ValueEventListener connectedListener;
    com.google.firebase.database.ValueEventListener invitationListener;

    long lastSyncTime = -1;
    AnalyticsLogger analytics;

    MusicService musicService;
    /**
     * Bound in onCreate; serviceBound records whether bindService succeeded, and onPause (when
     * finishing) and onDestroy clear it before unbinding, so unbindService runs at most once.
     */
    private ServiceConnection musicConnection = new ProfileServiceConnection(this);
    /**
     * While googleSignInEnabled is false, checkExistingAccount rejects "google" and
     * onActivityResult shows the login-required dialog. When reauthPending and reauthRequired are
     * both true, resolveCredential links the credential instead of signing in; onCreate resets
     * both to false.
     */
    boolean serviceBound, isInvitee, suppressMusic,
        googleSignInEnabled = false, reauthRequired = false, reauthPending = false;
    /**
     * Set true only when onPause mutes the service; onResume restores the volume only when it is
     * set, so it never raises a volume this activity did not lower.
     */
    private boolean musicPausedByUs;
    /**
     * onSignInComplete writes rbHours, rbMinutes and rbTimestamp under properties/rb only when all
     * three are positive; at their zero defaults nothing is written.
     */
    int rbHours = 0, rbMinutes = 0, pendingCoins = -1, pendingRating = -1;
    long rbTimestamp = 0;

    /**
     * Stays null until a snapshot is stored here; showRankingsDialog reads it without a null
     * check.
     */
    com.google.firebase.database.DataSnapshot winningsSnapshot = null;

    DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();

    private final int limit = 5;
    int retryCount = 0;

    String pendingEmail = null, pendingToken = null, pendingChatName = null;

    /**
     * Created empty in onCreate just before the one-time game_winnings read is attached.
     */
    Map gameWinnings;

    // Builds a two-character segment from the fifth argument's first digit and the first character of x
    private String composeSegment(String x, int n, int t, int k, int k2, int k3) {
        // The loop copies x and the builder is then reversed, so the last character of revS is the
        // first character of x; an empty x makes the final charAt throw.
        char[] chars = x.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            sb.append((char) (chars[i]));
        }
        sb.reverse();
        String revS = sb.toString();
        // Takes the decimal digits of k2; for a negative k2 the first character would be '-', not
        // a digit.
        char[] kvals = String.valueOf(k2).toCharArray();

        // The +4 and -4 cancel, so the key is the character whose code is twice the code of that
        // first digit character.
        String key = String.valueOf((char) (kvals[0] * 2 + 4 - 4));

        return key + revS.charAt(revS.length()-1);
    }

    /**
     * The error code shown and logged is errorCode followed by firstFail when credErr is null,
     * else errorCode followed by credErr; for example errorCode 7 with credErr "newUserNull" gives
     * "7newUserNull".
     */
    void showLoginError(int firstFail, String provider, int errorCode, String credErr) {
        String error;
        if (credErr == null) {
            error = String.valueOf(errorCode) + String.valueOf(firstFail);
        } else {
            error = String.valueOf(errorCode) + String.valueOf(credErr);
        }

        // Any provider session is dropped, and registerAuthListener then starts a fresh anonymous
        // sign-in, so a failed provider login leaves the app on an anonymous user.
        if (auth.getCurrentUser() != null) {
            auth.signOut();
        }
        registerAuthListener();

        Dialog dialog = new Dialog(context, R.style.ConfirmationDialogTheme);
        dialog.setContentView(R.layout.dialog_confirmation);
        ((TextView) dialog.findViewById(R.id.title))
                .setText(context.getString(R.string.sign_in_dialog_title));
        String explanation;
        // With a credential error only the numeric errorCode goes into the dialog, while the full
        // error string still reaches analytics below.
        if (credErr == null) {
            explanation = getString(R.string.sign_in_rejected_notification, error);
        } else {
            explanation = getString(R.string.sign_in_rejected_notification, String.valueOf(errorCode));
        }
        ((TextView) dialog.findViewById(R.id.explanation)).setText(explanation);
        ((TextView) dialog.findViewById(R.id.label))
                .setText(context.getString(R.string.sign_in_dialog_subtitle_try_again));
        dialog.setCancelable(true);
        TextView confirmButton = (TextView) dialog.findViewById(R.id.button_positive);
        confirmButton.setText(context.getString(R.string.home_submenu_ok));
        confirmButton.setOnClickListener(new DialogDismissClick(this, dialog));

        // Showing a dialog on a finishing activity would fail, so the dialog is only shown while
        // the activity is alive; the other dialogs here use the same guard.
        if (!isFinishing()) {
            dialog.show();
        }

        // For Facebook failures the Facebook SDK session is also ended, so the next attempt starts
        // logged out there too.
        if (provider.equals("facebook")) {
            LoginManager.getInstance().logOut();
        }

        // Logged as the error string plus the provider, for example "7newUserNull_facebook".
        analytics.logErrorDialog("signing_in", error + "_" + provider);
    }

    /**
     * For Facebook the name comes from the SDK's current Profile rather than displayName. When
     * that profile is still null, a ProfileWaitRunnable is posted 500 ms later (250*2) on a
     * Handler for this thread, and the rest of the work is left to it.
     */
    final void completeSignIn(final Task task, final Dialog dialog,
                              final String provider, String displayName, final String purchaseToken) {
        if (provider.equals("facebook")) {
            Profile profile = Profile.getCurrentProfile();
            if (profile == null) {
                final Handler handler = new Handler();

                Runnable runnable = new ProfileWaitRunnable(this, handler, task, dialog, provider,
                                                            purchaseToken);

                handler.postDelayed(runnable, 250*2);
            } else {
                // Here the displayName argument is ignored and the Facebook profile's first name
                // is used.
                onSignInComplete(task, dialog, provider, Profile.getCurrentProfile().getFirstName(), purchaseToken);
            }
        } else {
            onSignInComplete(task, dialog, provider, displayName, purchaseToken);
        }
    }

    /**
     * When the "rb" preference is missing or empty, or there is no current user, the credential
     * goes straight to resolveCredential. Otherwise the user's properties/rb value is read once
     * and the credential, provider, dialog and token are handed to AccountCredentialListener.
     */
    void signInWithCredential(final AuthCredential credential, final String provider,
                                      final Dialog dialog, final String purchaseToken) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getString("rb", "").equals("")) {
            resolveCredential(credential, provider, dialog, purchaseToken);
        } else {
            final FirebaseUser user = auth.getCurrentUser();
            if (user == null) {
                resolveCredential(credential, provider, dialog, purchaseToken);
            } else {
                final com.google.firebase.database.ValueEventListener listener =
                        new AccountCredentialListener(this, credential, provider, dialog,
                                                      purchaseToken);
                rootRef.child("users/uid/" + user.getUid() + "/properties/rb").addListenerForSingleValueEvent(listener);
            }
        }
    }

    /**
     * Rejects Google while googleSignInEnabled is false. Otherwise it shows a progress dialog that
     * cannot be cancelled and has its close control hidden, so the later step must dismiss it. It
     * then reads the current user's skins/characters once through AccountLinkListener.
     */
    void checkExistingAccount(final AuthCredential credential, final String provider,
                                      final String purchaseToken) {
        if (!googleSignInEnabled && provider.equals("google")) {
            showLoginRequired();
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.dialog_progress);
        TextView label = (TextView) dialog.findViewById(R.id.label);
        label.setText(getString(R.string.sign_in_error_check_try_again));
        label.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.small_padding));
        dialog.setCancelable(false);
        dialog.findViewById(R.id.closeDialog).setVisibility(View.GONE);

        if (!isFinishing()) {
            dialog.show();
        }

        // Without a current user there is nothing to link to, so listeners are removed, the
        // progress dialog is closed and error dialog 57 is shown.
        final FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            final com.google.firebase.database.ValueEventListener listener =
                    new AccountLinkListener(this, credential, provider, dialog, purchaseToken);
            rootRef.child("users/uid/" + user.getUid() + "/skins/characters").addListenerForSingleValueEvent(listener);
        } else {
            removeListeners();
            if (!isFinishing()) {
                dialog.dismiss();
            }
            gameHelper.showErrorDialog(57);

            if (provider.equals("facebook")) {
                LoginManager.getInstance().logOut();
            }
        }
    }

    /**
     * Shown when the provider sign-in collides with another account. cProvider names the provider
     * just tried, and the dialog names the other provider as the alternate; for example "facebook"
     * gives old = Facebook, alternate = Google.
     */
    private void showAccountCollision(final String cProvider) {
        if (auth.getCurrentUser() != null) {
            auth.signOut();
        }
        registerAuthListener();
        String alternateProvider, oldProvider;
        // Any provider other than "facebook" is treated as Google.
        if (cProvider.equals("facebook")) {
            alternateProvider = getString(R.string.provider_google);
            oldProvider = getString(R.string.provider_facebook);
        } else {
            alternateProvider = getString(R.string.provider_facebook);
            oldProvider = getString(R.string.provider_google);
        }

        Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.dialog_choice);
        ((TextView) dialog.findViewById(R.id.title))
                .setText(getString(R.string.change_alternate_provider_title));
        String dialogLabel;

        dialogLabel = getString(R.string.provider_switch_change_account_or_cancel, oldProvider,
                                alternateProvider);

        ((TextView) dialog.findViewById(R.id.label))
                .setText(dialogLabel);
        dialog.setCancelable(true);
        TextView positiveButton = (TextView) dialog.findViewById(R.id.button_positive);
        positiveButton.setText(getString(R.string.delete));
        // The positive button (labelled delete) receives both provider names; what it does lives
        // in ErrorDialogClickListener.
        positiveButton.setOnClickListener(
            new ErrorDialogClickListener(this, dialog, oldProvider, alternateProvider));
        TextView negativeButton = (TextView) dialog.findViewById(R.id.button_negative);
        negativeButton.setText(getString(R.string.signin_option_cancel));
        negativeButton.setOnClickListener(new DialogDismissTap(this, dialog));
        if (!isFinishing()) {
            dialog.show();
        }
        // The Facebook session is ended after the dialog is set up, as in showLoginError.
        if (cProvider.equals("facebook")) {
            LoginManager.getInstance().logOut();
        }
    }

    // Returns false only when finAvailable is between 1 and 9
    boolean handleRewardResult(int finAvailable, long rewardTimestamp, String cResult) {
        // Values above 9 show the update-required dialog and return true; 0 shows login-required;
        // any negative value shows the unavailable-until message with cResult and rewardTimestamp.
        // For example 12 gives update required, 5 returns false with no dialog, and -1 gives
        // unavailable.
        if (finAvailable > 0) {
            if (9 >= finAvailable) {
                return false;
            }
            gameHelper.showUpdateRequired();
            return true;
        } else if (finAvailable == 0) {
            showLoginRequired();
        } else {
            gameHelper.showUnavailableUntil(cResult, rewardTimestamp);
        }

        return true;
    }

    /**
     * On success it looks for the signed-in user's provider entry whose provider id contains the
     * provider string (for example "google" matches "google.com"), builds a map of profile
     * updates, and hands that map to RatingLoadListener. Only the first matching entry is used
     * because of the return. On failure it closes the dialog and shows either the collision dialog
     * or the login error.
     */
    final void onSignInComplete(Task task, final Dialog dialog, String provider,
                                String displayName, final String purchaseToken) {
        if (task.isSuccessful()) {
            final FirebaseUser newUser = auth.getCurrentUser();
            if (newUser != null) {
                final String uid = newUser.getUid();

                for (UserInfo profile : newUser.getProviderData()) {
                    if (profile.getProviderId().contains(provider)) {
                        analytics.logLogin(provider);
                        analytics.logUserAccount(provider, 0);

                        // Runs of whitespace in the provider name collapse to one space after
                        // trimming, so "  Ana   Maria " becomes "Ana Maria" before encoding; a
                        // null provider display name would throw here.
                        String profileName = gameHelper.encode(
                                profile.getDisplayName().trim().replaceAll("\\s+", " "));

                        String email = newUser.getEmail();
                        Uri photoUrl = profile.getPhotoUrl();

                        String userEmail;
                        // A null email still puts a fixed value under /email_address, so that key
                        // is always present in the update map.
                        if (email != null) {
                            userEmail = gameHelper.encode(email);
                        } else {
                            userEmail = "emailwasnull@emailwasnull%2E.null";
                        }

                        // Keys start with "/" and are paths below a user node; the map is not
                        // written here but passed on to RatingLoadListener.
                        final Map propertiesUpdates = new HashMap();
                        propertiesUpdates.put("/properties/name", profileName);
                        String newChatName;

                        // Without a displayName the chat name is the first name taken from the
                        // provider display name, lowercased; otherwise displayName is lowercased,
                        // trimmed and has its whitespace collapsed, so "Ana  Maria" gives "ana
                        // maria".
                        if (displayName == null) {
                            newChatName = gameHelper.extractFirstName(profile.getDisplayName()).toLowerCase();
                        } else {
                            newChatName =
                                    displayName.toLowerCase().trim().replaceAll("\\s+", " ");
                        }

                        // The same value is stored as both chat_name and first_name.
                        propertiesUpdates.put("/properties/chat_name", newChatName);
                        propertiesUpdates.put("/properties/first_name", newChatName);
                        propertiesUpdates.put("/email_address", userEmail);
                        // The FCM registration token can be null before registration finishes, so
                        // only a non-null token is added, as a key under fcm_tokens.
                        String instanceId = FirebaseInstanceId.getInstance().getToken();
                        if (instanceId != null) {
                            propertiesUpdates.put("/fcm_tokens/" + instanceId, true);
                        }

                        // All three rb values must be positive: hours 2 with minutes 0 writes
                        // nothing. When they are written, rb_check is set to null, which deletes
                        // it in a Firebase update.
                        if (rbHours > 0 && rbMinutes > 0 && rbTimestamp > 0) {
                            propertiesUpdates.put("/properties/rb/m", rbMinutes);
                            propertiesUpdates.put("/properties/rb/h", rbHours);
                            propertiesUpdates.put("/properties/rb/ts", rbTimestamp);
                            propertiesUpdates.put("/rb_check", null);
                        }

                        // The purchase token is recorded only when the iap_gp preference is true.
                        if (purchaseToken != null && PreferenceManager
                                .getDefaultSharedPreferences(context)
                                .getBoolean("iap_gp", false)) {
                            propertiesUpdates.put("/ppuids/" + purchaseToken, true);
                        }

                        final String fDisplay = profileName;
                        final String email1 = email;
                        final String fEmail = userEmail;
                        final com.google.firebase.database.ValueEventListener listener =
                            new RatingLoadListener(this, propertiesUpdates, dialog, provider,
                                                   uid, fDisplay, photoUrl, newChatName,
                                                   email1, fEmail);

                        // The user's properties are read once, and the listener gets everything
                        // gathered above to finish the sign-in.
                        rootRef.child("users/uid/" + uid + "/properties").addListenerForSingleValueEvent(listener);

                        return;
                    }
                }
            } else {
                showLoginError(0, provider, 7, "newUserNull");
            }
        } else {
            // The failure path closes the progress dialog first so the error dialogs below are not
            // stacked under it.
            if (!isFinishing() && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Collision is detected by the exception's text containing the collision class name,
            // and takes priority over the generic error handling below.
            if (task.getException().toString().contains("FirebaseAuthUserCollisionException")) {
                showAccountCollision(provider);
            } else {
                String credErr = null;
                // firstFail 0 and errorCode 2 are fixed for this path; if getMessage returns null,
                // credErr stays null and showLoginError builds "20".
                int firstFail = 0, errorCode = 2;

                // Only an exception whose text contains that exact class name is cast to read its
                // Firebase error code; any other failure reports its message.
                if (task.getException().toString().contains("FirebaseAuthException")) {
                    credErr = ((FirebaseAuthException) task.getException()).getErrorCode();
                } else {
                    credErr = task.getException().getMessage();
                }

                showLoginError(firstFail, provider, errorCode, credErr);
            }
        }
    }

    /**
     * Three paths exist. With reauth pending and required, the credential is linked to the current
     * user. Otherwise, with no user, it signs in with the credential directly. Otherwise, with a
     * user, that user's game data is cleared first and EmailUserCheckListener continues. oldUid is
     * captured before any of this and is null when there is no user.
     */
    final void resolveCredential(final AuthCredential credential, final String provider,
                                 final Dialog dialog, final String newToken) {
        FirebaseUser user = auth.getCurrentUser();
        String oldUid = null;
        if (user != null) {
            oldUid = user.getUid();
        }

        // Linking needs an existing user; without one the flow stops with error dialog 55.
        if (reauthPending && reauthRequired) {
            if (user == null) {
                removeListeners();
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                gameHelper.showErrorDialog(55);
                if (provider.equals("facebook")) {
                    LoginManager.getInstance().logOut();
                }
                return;
            } else {
                user.linkWithCredential(credential).addOnCompleteListener((Activity) context,
                        new CredentialLinkCallback(this, dialog, provider, newToken, oldUid));
            }
        } else {
            // The locally cached coins preference is removed before the credential sign-in starts,
            // and the result goes to CredentialRelinkCallback.
            if (user == null) {
                auth.signOut();
                SharedPreferences.Editor preferencesEditor = PreferenceManager
                        .getDefaultSharedPreferences(context).edit();
                preferencesEditor.remove("coins");
                preferencesEditor.apply();
                auth.signInWithCredential(credential).addOnCompleteListener((Activity) context,
                        new CredentialRelinkCallback(this, dialog, provider, newToken, oldUid));
            } else {
                // Clears daily_challenge_position for the current uid in a second database whose
                // host name is built with composeSegment.
                FirebaseDatabase.getInstance("https://your-project-id-" + composeSegment("lovelong", 9, 5, 1, 2, 7) + ".firebaseio.com").getReference()
                        .child("uid/" + user.getUid() + "/daily_challenge_position").setValue(null);

                // In updateChildren a null value deletes that child, so this single multi-path
                // update wipes the listed game state of the old user node before
                // EmailUserCheckListener runs.
                final DatabaseReference userRef =
                        rootRef.child("users/uid/" + oldUid);
                final Map<String, Object> userRefMap = new HashMap();
                userRefMap.put("current_timestamp", null);
                userRefMap.put("properties/current_skin", null);
                userRefMap.put("properties/total_characters", null);
                userRefMap.put("properties/rating", null);
                userRefMap.put("properties/coins", null);
                userRefMap.put("properties/rb", null);
                userRefMap.put("mock", null);
                userRefMap.put("rb_check", null);
                userRefMap.put("skins/characters", null);
                userRef.updateChildren(userRefMap,
                           new EmailUserCheckListener(this, user, credential, dialog, provider,
                                                      newToken, oldUid));
            }
        }
    }

    /**
     * Cancelable notice with one OK button whose click is handled by DialogCloseClick.
     */
    final void showLoginRequired() {
        Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.dialog_choice);
        ((TextView) dialog.findViewById(R.id.title))
                .setText(getString(R.string.sign_in_error_2));
        ((TextView) dialog.findViewById(R.id.label))
                .setText(getString(R.string.sign_in_action_required_warning));
        dialog.setCancelable(true);
        TextView confirmButton = (TextView) dialog.findViewById(R.id.button_positive);
        confirmButton.setText(getString(R.string.home_submenu_ok));
        confirmButton.setOnClickListener(new DialogCloseClick(this, dialog));
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Starts an anonymous Firebase sign-in tied to this activity's lifecycle; the result goes to
     * SaveProfileCallback.
     */
    private void registerAuthListener() {
        auth.signInAnonymously().addOnCompleteListener(this, new SaveProfileCallback(this));
    }

    /**
     * Builds one styled text block: an intro, an optional sign-in prompt, the prize notice, then
     * bold co-op and versus headers each followed by four difficulty lines with the coins text in
     * bold, and finally the credits header and closing note.
     */
    final void showRankingsDialog() {
        String easyRating, normalRating, hardRating, extremeRating, vEasyRatingString,
            vNormalRatingString, vHardRatingString, vExtremeRatingString;
        int easyCoins, normalCoins, hardCoins, extremeCoins, vEasyCoins, vNormalCoins,
                vHardCoins, vExtremeCoins;

        // This method needs `winningsSnapshot` to hold a loaded snapshot, and every co_op/versus rating
        // and coins child must be present. The values are unboxed to int, so a missing child fails
        // here.
        easyRating = NumberFormat.getNumberInstance(Locale.getDefault())
                .format(winningsSnapshot.child("co_op/easy/rating").getValue(Integer.class));
        easyCoins = winningsSnapshot.child("co_op/easy/coins").getValue(Integer.class);
        normalRating = NumberFormat.getNumberInstance(Locale.getDefault())
                .format(winningsSnapshot.child("co_op/normal/rating").getValue(Integer.class));
        normalCoins = winningsSnapshot.child("co_op/normal/coins").getValue(Integer.class);
        hardRating = NumberFormat.getNumberInstance(Locale.getDefault())
                .format(winningsSnapshot.child("co_op/hard/rating").getValue(Integer.class));
        hardCoins = winningsSnapshot.child("co_op/hard/coins").getValue(Integer.class);
        extremeRating = NumberFormat.getNumberInstance(Locale.getDefault())
                .format(winningsSnapshot.child("co_op/extreme/rating").getValue(Integer.class));
        extremeCoins = winningsSnapshot.child("co_op/extreme/coins").getValue(Integer.class);

        vEasyRatingString = NumberFormat.getNumberInstance(Locale.getDefault())
                .format(winningsSnapshot.child("versus/easy/rating").getValue(Integer.class));
        vEasyCoins = winningsSnapshot.child("versus/easy/coins").getValue(Integer.class);
        vNormalRatingString = NumberFormat.getNumberInstance(Locale.getDefault())
                .format(winningsSnapshot.child("versus/normal/rating").getValue(Integer.class));
        vNormalCoins = winningsSnapshot.child("versus/normal/coins").getValue(Integer.class);
        vHardRatingString = NumberFormat.getNumberInstance(Locale.getDefault())
                .format(winningsSnapshot.child("versus/hard/rating").getValue(Integer.class));
        vHardCoins = winningsSnapshot.child("versus/hard/coins").getValue(Integer.class);
        vExtremeRatingString = NumberFormat.getNumberInstance(Locale.getDefault())
                .format(winningsSnapshot.child("versus/extreme/rating").getValue(Integer.class));
        vExtremeCoins = winningsSnapshot.child("versus/extreme/coins").getValue(Integer.class);
        Dialog dialog = new Dialog(context, R.style.AlertDialogTheme);
        dialog.setContentView(R.layout.dialog_highscores);
        ((TextView) dialog.findViewById(R.id.title))
                .setText(getString(R.string.task_complete_highscore_dialog_title_rankings));
        SpannableStringBuilder fullText = new SpannableStringBuilder(),
                coopHeader = new SpannableStringBuilder(
                getString(R.string.task_complete_highscore_dialog_co_op_header)),
                vHeader = new SpannableStringBuilder(
                getString(R.string.task_complete_highscore_dialog_versus_header)),
                creditsHeader = new SpannableStringBuilder(
                getString(R.string.credits_title));

        coopHeader.setSpan(new StyleSpan(Typeface.BOLD), 0,
                           getString(R.string.task_complete_highscore_dialog_co_op_header)
                                   .length(),
                           Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        coopHeader.append(getString(R.string.task_complete_highscore_dialog_co_op_ranking));

        vHeader.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        getString(R.string.task_complete_highscore_dialog_versus_header)
                                .length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vHeader.append(getString(R.string.task_complete_highscore_dialog_versus_ranking));

        creditsHeader.setSpan(new StyleSpan(Typeface.BOLD), 0,
                              getString(R.string.credits_title).length(),
                              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // getQuantityString picks the plural form from the coins count and formats it with the
        // coins and the rating string; for example easyCoins 1 selects the "one" form.
        String quantityString = getResources()
                .getQuantityString(R.plurals.credits_count, easyCoins, easyCoins,
                                  easyRating);
        SpannableStringBuilder easy = new SpannableStringBuilder(getString(
                R.string.multiple_player_ranking_line_expansion_space_coins_achieved,
                quantityString));
        // The position of "%1$s" in the unformatted template is taken as the start of the inserted
        // text in the formatted one. This only holds if nothing before the placeholder changes
        // length, and a template without "%1$s" gives -1, which makes setSpan throw.
        int index = getString(R.string.multiple_player_ranking_line_expansion_space_coins_achieved)
                .indexOf("%1$s");
        easy.setSpan(new StyleSpan(Typeface.BOLD), index, index + quantityString.length(),
                     Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        quantityString = getResources()
                .getQuantityString(R.plurals.credits_count, normalCoins, normalCoins,
                                  normalRating);
        SpannableStringBuilder normal = new SpannableStringBuilder(getString(
                R.string.multiple_player_ranking_line_expansion_space_coins_would_have_achieved,
                quantityString));
        index = getString(
                R.string.multiple_player_ranking_line_expansion_space_coins_would_have_achieved)
                .indexOf("%1$s");
        normal.setSpan(new StyleSpan(Typeface.BOLD), index, index + quantityString.length(),
                       Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        quantityString = getResources()
                .getQuantityString(R.plurals.credits_count, hardCoins, hardCoins,
                                  hardRating);
        SpannableStringBuilder hard = new SpannableStringBuilder(
                getString(R.string.multiple_player_ranking_line_expansion_space_space_achieved,
                          quantityString));
        index = getString(
                R.string.multiple_player_ranking_line_expansion_space_space_achieved)
                .indexOf("%1$s");
        hard.setSpan(new StyleSpan(Typeface.BOLD), index, index + quantityString.length(),
                     Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        quantityString = getResources()
                .getQuantityString(R.plurals.credits_count, extremeCoins, extremeCoins,
                                  extremeRating);

        SpannableStringBuilder extreme = new SpannableStringBuilder(
                getString(R.string.multiple_player_ranking_line_expansion_space_spaces_achieved,
                          quantityString));
        index = getString(
                R.string.multiple_player_ranking_line_expansion_space_spaces_achieved)
                .indexOf("%1$s");
        extreme.setSpan(new StyleSpan(Typeface.BOLD), index, index + quantityString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The versus lines reuse the same four templates as the co-op lines, in the same order.
        quantityString = getResources()
                .getQuantityString(R.plurals.credits_count, vEasyCoins, vEasyCoins,
                                  vEasyRatingString);
        SpannableStringBuilder vEasy = new SpannableStringBuilder(
                getString(R.string.multiple_player_ranking_line_expansion_space_coins_achieved,
                          quantityString));
        index = getString(R.string.multiple_player_ranking_line_expansion_space_coins_achieved)
                .indexOf("%1$s");
        vEasy.setSpan(new StyleSpan(Typeface.BOLD), index, index + quantityString.length(),
                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        quantityString = getResources()
                .getQuantityString(R.plurals.credits_count, vNormalCoins, vNormalCoins,
                                  vNormalRatingString);
        SpannableStringBuilder vNormal = new SpannableStringBuilder(
                getString(R.string.multiple_player_ranking_line_expansion_space_coins_would_have_achieved,
                          quantityString));
        index = getString(
                R.string.multiple_player_ranking_line_expansion_space_coins_would_have_achieved)
                .indexOf("%1$s");
        vNormal.setSpan(new StyleSpan(Typeface.BOLD), index, index + quantityString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        quantityString = getResources()
                .getQuantityString(R.plurals.credits_count, vHardCoins, vHardCoins,
                                  vHardRatingString);
        SpannableStringBuilder vHard = new SpannableStringBuilder(
                getString(R.string.multiple_player_ranking_line_expansion_space_space_achieved,
                          quantityString));
        index = getString(
                R.string.multiple_player_ranking_line_expansion_space_space_achieved)
                .indexOf("%1$s");
        vHard.setSpan(new StyleSpan(Typeface.BOLD), index, index + quantityString.length(),
                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        quantityString = getResources()
                .getQuantityString(R.plurals.credits_count, vExtremeCoins, vExtremeCoins,
                                  vExtremeRatingString);

        SpannableStringBuilder vExtreme = new SpannableStringBuilder(
                getString(R.string.multiple_player_ranking_line_expansion_space_spaces_achieved,
                          quantityString));
        index = getString(
                R.string.multiple_player_ranking_line_expansion_space_spaces_achieved)
                .indexOf("%1$s");
        vExtreme.setSpan(new StyleSpan(Typeface.BOLD), index, index + quantityString.length(),
                         Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The pieces are appended in display order, so rearranging these appends rearranges the
        // dialog text.
        fullText.append(getString(R.string.credits_header_congrats_leaders));

        // The sign-in prompt is added when there is no user or when user.isAnonymous() is true.
        if (auth.getCurrentUser() == null || auth.getCurrentUser().isAnonymous()) {
            fullText.append(" ").append(getString(R.string.credits_header_congrats_login));
        }

        fullText.append(getString(R.string.credits_header_notify_prizes));
        fullText.append(coopHeader);
        fullText.append(easy).append(normal).append(hard).append(extreme);
        fullText.append(vHeader);

        // Each versus line is followed by a space and the super-prize note; co-op lines get no
        // such note.
        fullText.append(vEasy).append(" ")
                .append(getString(R.string.credits_header_notify_super_prize))
                .append(vNormal).append(" ")
                .append(getString(R.string.credits_header_notify_super_prize))
                .append(vHard).append(" ")
                .append(getString(R.string.credits_header_notify_super_prize))
                .append(vExtreme).append(" ")
                .append(getString(R.string.credits_header_notify_super_prize));

        fullText.append(creditsHeader);
        fullText.append(getString(R.string.credits_header_notify_future_announcements));
        ((TextView) dialog.findViewById(R.id.label)).setText(fullText);
        dialog.setCancelable(true);
        TextView confirmButton = (TextView) dialog.findViewById(R.id.button_positive);
        confirmButton.setText(getString(R.string.home_submenu_ok));
        confirmButton.setOnClickListener(new DialogCancelClick(this, dialog));
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * The invitation listener is detached only when both the reference and the listener exist,
     * which is true only for signed-in, non-anonymous users.
     */
    final void removeListeners() {
        if (connectedListener != null) {
            connectedRef.removeEventListener(connectedListener);
        }
        if (invitationRef != null && invitationListener != null) {
            invitationRef.removeEventListener(invitationListener);
        }
    }

    /**
     * Same order as getActiveListeners: index 0 is the invitation entry (possibly null) and index
     * 1 the connection entry, so refs[i] pairs with listeners[i].
     */
    final DatabaseReference[] getActiveRefs() {
        return new DatabaseReference[] {invitationRef, connectedRef};
    }

    final com.google.firebase.database.ValueEventListener[] getActiveListeners() {
        return new com.google.firebase.database.ValueEventListener[] {invitationListener, connectedListener};
    }

    /**
     * Returns a new bitmap the same size as the source, transparent outside a centered circle.
     */
    public Bitmap circleCrop(Bitmap source) {
        final int width = source.getWidth();
        final int height = source.getHeight();
        // The halving is integer division before widening, so for 201x101 the radius is 50, and
        // for 200x100 a circle of radius 50 is centered at (100, 50).
        final float radius = width >= height ? height / 2 : width/2;

        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(width/2, height/2, radius, paint);
        // SRC_IN keeps source pixels only where the opaque circle was drawn; the circle's gray
        // color itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return outputBitmap;
    }

    /**
     * A Google result continues to checkExistingAccount only when it succeeded and Google sign-in
     * is enabled; any other Google result shows the login-required dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result =
                    Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess() && googleSignInEnabled) {
                GoogleSignInAccount account = result.getSignInAccount();
                checkExistingAccount(
                        GoogleAuthProvider.getCredential(account.getIdToken(), null), "google",
                        account.getGivenName());
            } else {
                showLoginRequired();
            }
        } else {
            // Facebook's LoginButton delivers its result through this activity, so it has to be
            // forwarded for FacebookLoginCallback to fire.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Database listeners are detached before the activity finishes so they stop calling into it.
     */
    @Override
    public void onBackPressed() {
        removeListeners();
        super.onBackPressed();
    }

    /**
     * Requires intent extras: a missing bundle makes extras.getString throw. For signed-in users
     * firstName must be non-null because of the equals call below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        context = this;
        analytics = new AnalyticsLogger(this);
        // BIND_AUTO_CREATE starts the service if needed; the return value is kept so teardown only
        // unbinds a successful bind.
        serviceBound = bindService(new Intent(this, MusicService.class), musicConnection, Context.BIND_AUTO_CREATE);
        gameHelper = new GameDialogHelper(context, 5);
        reauthPending = false;
        reauthRequired = false;
        GoogleSignInOptions googleSignInOptions =
                new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();
        // enableAutoManage ties the Google API client's connect and disconnect to this activity's
        // lifecycle.
        GoogleApiClient googleApiClient =
                new GoogleApiClient.Builder(this)
                        .enableAutoManage(this, new GoogleConnectionFailureListener(this))
                        .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                        .build();
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        String userName, firstName;

        // The user name, first name and chat name are stored encoded and decoded by gameHelper
        // only when shown.
        userName = extras.getString("userName");
        firstName = extras.getString("firstName");
        chatName = extras.getString("chatName");
        totalCharacters = extras.getInt("totalCharacters");
        userTotalCharacters = extras.getInt("userTotalCharacters");
        characterPrice = extras.getLong("characterPrice");
        userCharacter = extras.getInt("userCharacter");
        characterView = (ImageView) findViewById(R.id.userCharacter);
        assets = getAssets();
        new BodyImageTask(this, userCharacter).execute();
        userRating = extras.getInt("userRating");
        userCoins = extras.getLong("userCoins");
        shopVersionCode = extras.getInt("shopVersionCode");
        shopVersionTimestamp = extras.getLong("shopVersionCodeTimestampUp");

        userNameView = (TextView) findViewById(R.id.userName);
        chatNameView = (TextView) findViewById(R.id.myChatName);
        ratingView = (TextView) findViewById(R.id.myRating);
        inviteeView = (TextView) findViewById(R.id.chatNameHeader);
        charactersView = (TextView) findViewById(R.id.charactersCount);
        bottomView = (TextView) findViewById(R.id.bottomView);
        badgeView = (ImageView) findViewById(R.id.badgeView);
        loginLayout = (LinearLayout) findViewById(R.id.loginLayout);
        FirebaseUser user = auth.getCurrentUser();
        // With no Firebase user, error dialog 81 is shown but setup still continues with the
        // anonymous layout.
        if (user == null) {
            gameHelper.showErrorDialog(81);
        }

        // The connection listener is attached for every user; the invitation listener is created
        // for every user but attached only below for signed-in, non-anonymous ones.
        connectedListener = new ConnectionStateListener(this);
        connectedRef.addValueEventListener(connectedListener);
        invitationListener = new InvitationLoadListener(this, userName);
        // Anonymous or missing users get the default chat name, a hidden user name and no
        // chat-name header, with extra top padding on the bottom view instead.
        if (user == null || user.isAnonymous()) {
            inviteeView.setVisibility(View.GONE);
            bottomView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.large_padding),
                                  0, 0);
            userNameView.setVisibility(View.INVISIBLE);
            chatNameView.setText(getString(R.string.default_chat_name));
        } else {
            new SavedPhotoTask(this).execute();

            userNameView.setText(gameHelper.decode(userName));

            chatNameView.setText(gameHelper.decode(chatName));
            // isInvitee is true when the chat name differs from the first name, and the header
            // then shows the custom-name picker title.
            if (firstName.equals(chatName)) {
                inviteeView.setText(getString(R.string.chat_name_picker_title));
                isInvitee = false;
            } else {
                inviteeView.setText(getString(R.string.custom_chat_name_picker_title));
                isInvitee = true;
            }

            // The invitation path is under the user's uid; InviteManager is created here, so
            // matchListener is non-null only on this path.
            invitationRef = rootRef.child("users/uid/" + user.getUid() + "/invitation");
            matchListener = new InviteManager(context, rootRef, 5, gameHelper, -1, -1);
            invitationRef.addValueEventListener(invitationListener);
        }
        ratingView.setText(getString(R.string.rating, NumberFormat.getNumberInstance(
                Locale.getDefault()).format(userRating)));
        charactersView.setText(getString(R.string.user_characters_count,
                                         NumberFormat.getNumberInstance(Locale.getDefault())
                                                 .format(userTotalCharacters),
                                         NumberFormat.getNumberInstance(Locale.getDefault())
                                                 .format(totalCharacters)));

        final PressFeedbackTouchListener touchListener = new PressFeedbackTouchListener(this);
        inviteeView.setOnTouchListener(touchListener);
        inviteeView.setOnClickListener(new ChatNameToggleClickListener(this, firstName,
                                                                       userName));

        callbackManager = CallbackManager.Factory.create();

        facebookButton = (LoginButton) findViewById(R.id.facebookSignInButton);
        facebookButton.setReadPermissions("public_profile", "email");
        facebookButton.registerCallback(callbackManager, new FacebookLoginCallback(this));

        googleButton = (SignInButton) findViewById(R.id.googleSignInButton);
        // Size 1 is SignInButton.SIZE_WIDE.
        googleButton.setSize(1);
        googleButton.setOnClickListener(new SignInClickListener2(this, googleApiClient));
        // The login buttons are hidden only for a signed-in user for whom user.isAnonymous() is false.
        if (user != null && !user.isAnonymous()) {
            loginLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.logoutLink).setOnClickListener(new LogoutClickListener(this));

        gameWinnings = new HashMap();
        // game_winnings is read once for the screen's lifetime; later changes to it are not picked
        // up.
        rootRef.child("game_winnings").addListenerForSingleValueEvent(new AccountListener(this));

        findViewById(R.id.seeWinningsLink).setOnClickListener(
                new WinningsClickListener(this));

        TextView shopButton = (TextView) findViewById(R.id.shopButton);
        shopButton.setOnTouchListener(touchListener);
        shopButton.setOnClickListener(new ShopButtonClickListener(this, userName));
    }

    /**
     * Unbinds only if onPause has not already done so, then detaches the database listeners and
     * the invite manager's listeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceBound) {
            serviceBound = false;
            unbindService(musicConnection);
        }
        removeListeners();

        if (matchListener != null) {
            matchListener.detachListeners();
        }
    }

    /**
     * Marks the app hidden in preferences. Music is muted only when the activity is not finishing,
     * music is not suppressed, and neither matchListener nor gameHelper is enabled (a null one
     * counts as not enabled).
     */
    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("app_visible", false).apply();
        if (!isFinishing() && !suppressMusic && (matchListener != null ? !matchListener.enabled : true)
                && (gameHelper != null ? !gameHelper.enabled : true)) {
            if (serviceBound && musicService != null) {
                musicPausedByUs = true;
                musicService.mute();
            }
        }
        // A finishing activity unbinds here instead of muting, and serviceBound is cleared so
        // onDestroy does not unbind again.
        if (isFinishing() && serviceBound) {
            serviceBound = false;
            unbindService(musicConnection);
        }
    }

    /**
     * Marks the app visible again and restores the music volume only if onPause lowered it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("app_visible", true).apply();
        // suppressMusic and both enabled flags are reset on each resume, so the next onPause mutes
        // music unless something sets them again in between.
        suppressMusic = false;
        if (matchListener != null) {
            matchListener.enabled = false;
        }
        if (gameHelper != null) {
            gameHelper.enabled = false;
        }
        if (gameHelper != null) {
            gameHelper.hideSystemUi();
        }

        if (musicPausedByUs) {
            musicPausedByUs = false;
            if (serviceBound && musicService != null) {
                musicService.restoreVolume();
            }
        }
    }

    /**
     * The system UI is hidden again whenever the window regains focus, for example after a dialog
     * closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            gameHelper.hideSystemUi();
        }
    }
}
