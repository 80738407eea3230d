/*
 * Reacts to a timestamp value read from the database by presenting a received room invite. When
 * the value is present and less than 60000 past the invite's roomTimestamp, it builds either a
 * modal dialog (gameMode 0) or an indefinite snackbar (gameModes 1 to 7) from the invite snapshot
 * held by the RoomCleanupListener. The inviter name is bolded in both, and in the dialog the
 * rating and mode name are bolded too. Each button or callback gets one of the small listener
 * classes built around this instance, and through it they reach the shared activity state:
 * waitingDialog, snackbar, snackbarShown and lastKey. A stale or missing value, or a cancelled
 * read, resets lastKey to empty instead.
 */
package io.elrazo.listeners;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.elrazo.R;

import java.text.NumberFormat;
import java.util.Locale;

class InviteEventListener implements ValueEventListener
{
	/**
	 * Source of the invite data: the snapshot, room key, timestamp, the current room's refs and
	 * listeners, and the activity whose state every listener created here reads and changes.
	 */
	final RoomCleanupListener invite;

	InviteEventListener(RoomCleanupListener invite)
	{
		this.invite = invite;
	}

	@Override
	public void onDataChange(DataSnapshot snapshot)
	{
		// getValue is called twice, and the second call unboxes to a long, which would throw on
		// null; this check comes first for that reason.
		if (snapshot.getValue(Long.class) != null)
		{
			long timestamp = snapshot.getValue(Long.class);
			// The invite counts as fresh when the timestamp is less than 60000 past roomTimestamp.
			// For example, roomTimestamp 1000 accepts values up to 60999 and sends 61000 to the
			// stale branch.
			if (invite.roomTimestamp + 60000 > timestamp)
			{
				if (!invite.activity.activity.isFinishing())
				{
					if (invite.activity.gameMode == 0)
					{

						String key = invite.snapshot.child("room_id").getValue(String.class);
						// lastKey must be non-null here. On a match nothing is shown and lastKey
						// is only reset, so the same room_id is skipped once; on a mismatch
						// lastKey is also reset before the dialog is built.
						if (invite.activity.lastKey.equals(key))
						{
							invite.activity.lastKey = "";
							return;
						}
						invite.activity.lastKey = "";
						// An open dialog is dismissed before waitingDialog is replaced below, so
						// it is not left showing with no reference to it.
						if ((invite.activity.waitingDialog != null) && invite.activity.waitingDialog.isShowing() && !invite.activity.activity.isFinishing())
							invite.activity.waitingDialog.dismiss();

						String hostName = invite.snapshot.child("invited_from_name").getValue(String.class);
						hostName = invite.activity.roomHelper.decode(hostName);
						// invited_from_rating and mode must be present in the snapshot, because
						// unboxing a missing value throws.
						int playerRating = invite.snapshot.child("invited_from_rating").getValue(Integer.class);
						// A new Dialog replaces waitingDialog on each fresh invite. Because the
						// handlers reach the dialog through this shared field, they dismiss
						// whichever dialog is current.
						invite.activity.waitingDialog = new Dialog(invite.activity.context, 2131820736);
						invite.activity.waitingDialog.setContentView(2131492928);
						TextView title = ((TextView) invite.activity.waitingDialog.findViewById(R.id.title));
						title.setText(invite.activity.context.getString(2131755219));
						int gameMode = invite.snapshot.child("mode").getValue(Integer.class);
						// A mode index below the length of the mode-name array gets the
						// accept/decline dialog. Any larger index gets the branch whose buttons
						// lead to openPlayStore or close the dialog.
						if (gameMode < invite.activity.context.getResources().getStringArray(2130903045).length)
						{
							String strMode = invite.activity.context.getResources().getStringArray(2130903045)[gameMode];
							strMode = invite.activity.roomHelper.decode(strMode);
							// The rating is formatted with grouping for the default locale, so the
							// offsets below use its formatted length rather than its digit count.
							// For example, 1200 may become "1,200", which is five characters.
							String strRating = NumberFormat.getNumberInstance(Locale.getDefault()).format(playerRating);
							String message = invite.activity.context.getString(2131755217);
							SpannableStringBuilder roomMessageSpannable = new SpannableStringBuilder(invite.activity.context.getString(2131755217, hostName, strRating, strMode));
							// Bold ranges come from placeholder positions in the unformatted
							// template. Each position is shifted by the length change of every
							// value substituted before it, which requires %1$s, %2$s and %3$s to
							// appear in that order.
							int firstStartPosition = message.indexOf("%1$s");
							roomMessageSpannable.setSpan(new StyleSpan(Typeface.BOLD), firstStartPosition, firstStartPosition + hostName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							int lastStartPosition = message.indexOf("%2$s");
							lastStartPosition = lastStartPosition + hostName.length() - "%1$s".length();
							roomMessageSpannable.setSpan(new StyleSpan(Typeface.BOLD), lastStartPosition, lastStartPosition + strRating.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							// Worked example with the template "%1$s (%2$s) %3$s", hostName "Ann"
							// and rating "1,200". %2$s sits at 6 and maps to 6 + 3 - 4 = 5. %3$s
							// sits at 12 and maps to 12 + 3 + 5 - 4 - 4 = 12.
							lastStartPosition = message.indexOf("%3$s");
							lastStartPosition = lastStartPosition + hostName.length();
							lastStartPosition = lastStartPosition + strRating.length();
							lastStartPosition = lastStartPosition - "%1$s".length();
							lastStartPosition = lastStartPosition - "%2$s".length();
							roomMessageSpannable.setSpan(new StyleSpan(Typeface.BOLD), lastStartPosition, lastStartPosition + strMode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							final TextView invitationMessage = (TextView) invite.activity.waitingDialog.findViewById(R.id.invite_message);
							invitationMessage.setText(roomMessageSpannable);
							// Not cancelable, so the back key cannot close the dialog; it closes
							// only through its buttons or code.
							invite.activity.waitingDialog.setCancelable(false);

							final TextView yesInvitation = (TextView) invite.activity.waitingDialog.findViewById(R.id.primary_button);
							yesInvitation.setText(invite.activity.context.getString(2131755284));
							// The listener captures the decoded hostName and the room_id key read
							// above at the moment it is created.
							yesInvitation.setOnClickListener(new AcceptInviteClickListener(this, hostName, gameMode, key));

							final TextView noInvitation = (TextView) invite.activity.waitingDialog.findViewById(R.id.secondary_button);
							noInvitation.setText(invite.activity.context.getString(2131755054));
							noInvitation.setOnClickListener(new CancelInviteClickListener(this));
						} else
						{
							String message = invite.activity.context.getString(2131755218);
							SpannableStringBuilder roomMessageSpannable = new SpannableStringBuilder(invite.activity.context.getString(2131755218, hostName));
							int firstStartPosition = message.indexOf("%1$s");
							roomMessageSpannable.setSpan(new StyleSpan(Typeface.BOLD), firstStartPosition, firstStartPosition + hostName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							final TextView invitationMessage = (TextView) invite.activity.waitingDialog.findViewById(R.id.invite_message);
							invitationMessage.setText(roomMessageSpannable);
							invite.activity.waitingDialog.setCancelable(false);

							final TextView yesInvitation = (TextView) invite.activity.waitingDialog.findViewById(R.id.primary_button);
							yesInvitation.setText(invite.activity.context.getString(2131755359));
							yesInvitation.setOnClickListener(new DismissDialogClickListener(this));

							final TextView noInvitation = (TextView) invite.activity.waitingDialog.findViewById(R.id.secondary_button);
							noInvitation.setText(invite.activity.context.getString(2131755054));
							noInvitation.setOnClickListener(new CloseDialogClickListener(this));
						}
						// The finishing state is checked again after the dialog is built. Sound,
						// show and keep-screen-on happen only for a live activity, and the decline
						// and close handlers clear that flag again.
						if (!invite.activity.activity.isFinishing())
						{
							invite.activity.playSound();
							invite.activity.waitingDialog.show();
							invite.activity.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}

					} else if ((invite.activity.gameMode == 2) || (invite.activity.gameMode == 1) || (invite.activity.gameMode == 3) || (invite.activity.gameMode == 4) || (invite.activity.gameMode == 6) || (invite.activity.gameMode == 5) || (invite.activity.gameMode == 7))
					{

						String key = invite.snapshot.child("room_id").getValue(String.class);
						// In mode 2, an invite whose room_id equals playerName is ignored. key
						// must be non-null for this comparison.
						if ((invite.activity.gameMode == 2) && key.equals(invite.activity.playerName))
							return;
						// A visible snackbar is dismissed and snackbarShown is reset first,
						// because the snackbar field is overwritten below.
						if ((invite.activity.snackbar != null) && invite.activity.snackbar.isShown() && !invite.activity.activity.isFinishing())
						{
							invite.activity.snackbar.dismiss();
							invite.activity.snackbarShown = false;
						}

						String hostName = invite.snapshot.child("invited_from_name").getValue(String.class);
						hostName = invite.activity.roomHelper.decode(hostName);
						int playerRating = invite.snapshot.child("invited_from_rating").getValue(Integer.class);
						int gameMode = invite.snapshot.child("mode").getValue(Integer.class);
						if (gameMode < invite.activity.context.getResources().getStringArray(2130903045).length)
						{
							String message;
							SpannableStringBuilder roomMessageSpannable = new SpannableStringBuilder();
							// The snackbar substitutes and bolds only the inviter name, so a
							// single offset taken from the template is enough.
							roomMessageSpannable.append(invite.activity.context.getString(2131755229, hostName));
							message = invite.activity.context.getString(2131755229);
							int firstStartPosition = message.indexOf("%1$s");
							roomMessageSpannable.setSpan(new StyleSpan(Typeface.BOLD), firstStartPosition, firstStartPosition + hostName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							invite.activity.snackbar = Snackbar.make(invite.activity.activity.findViewById(R.id.main_content), roomMessageSpannable, Snackbar.LENGTH_INDEFINITE);
							View sbView = invite.activity.snackbar.getView();
							sbView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(invite.activity.context, 2131099774));
							// Custom layout params are used only when navBarHeight is positive.
							if (invite.activity.navBarHeight > 0)
								sbView.setLayoutParams(invite.activity.roomHelper.applyNavBarMargin(sbView));
							TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
							textView.setTextColor(android.support.v4.content.ContextCompat.getColor(invite.activity.context, 2131099826));
							// Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value
							// returned by getDimensionPixelSize.
							textView.setTextSize(0, invite.activity.context.getResources().getDimensionPixelSize(2131165569));
							// The setTextAppearance overload without a context exists only from
							// API 23 (M); older releases use the overload that takes a context.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
								textView.setTextAppearance(2131820742);
							else
								textView.setTextAppearance(invite.activity.context, 2131820742);
							textView.setMaxLines(5);
							TextView tv = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_action);
							// The built-in action view is shown and wired directly instead of
							// through setAction.
							tv.setVisibility(View.VISIBLE);
							tv.setText(invite.activity.context.getString(2131755284));
							tv.setTextColor(android.support.v4.content.ContextCompat.getColor(invite.activity.context, 2131099826));
							tv.setTextSize(0, invite.activity.context.getResources().getDimensionPixelSize(2131165567));
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
								tv.setTextAppearance(2131820743);
							else
								tv.setTextAppearance(invite.activity.context, 2131820743);
							tv.setOnClickListener(new SnackbarAcceptClickListener(this, hostName, gameMode, key));
							// Tapping the action accepts, while SnackbarAcceptCallback turns a
							// swipe into a decline.
							invite.activity.snackbar.addCallback(new SnackbarAcceptCallback(this));
							// Unlike the out-of-range branch below, this branch plays the invite
							// sound before showing the snackbar.
							if (!invite.activity.activity.isFinishing())
							{
								invite.activity.playSound();
								invite.activity.snackbar.show();
								invite.activity.snackbarShown = true;
							}
						} else
						{
							SpannableStringBuilder roomMessageSpannable = new SpannableStringBuilder();
							roomMessageSpannable.append(invite.activity.context.getString(2131755218, hostName));
							String message = invite.activity.context.getString(2131755218);
							int firstStartPosition = message.indexOf("%1$s");
							roomMessageSpannable.setSpan(new StyleSpan(Typeface.BOLD), firstStartPosition, firstStartPosition + hostName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							invite.activity.snackbar = Snackbar.make(invite.activity.activity.findViewById(R.id.main_content), roomMessageSpannable, Snackbar.LENGTH_INDEFINITE);
							View sbView = invite.activity.snackbar.getView();
							sbView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(invite.activity.context, 2131099774));
							if (invite.activity.navBarHeight > 0)
								sbView.setLayoutParams(invite.activity.roomHelper.applyNavBarMargin(sbView));
							TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
							textView.setTextColor(android.support.v4.content.ContextCompat.getColor(invite.activity.context, 2131099826));
							textView.setTextSize(0, invite.activity.context.getResources().getDimensionPixelSize(2131165569));
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
								textView.setTextAppearance(2131820742);
							else
								textView.setTextAppearance(invite.activity.context, 2131820742);
							textView.setMaxLines(10);
							TextView tv = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_action);
							tv.setVisibility(View.VISIBLE);
							tv.setText(invite.activity.context.getString(2131755359));
							tv.setTextColor(android.support.v4.content.ContextCompat.getColor(invite.activity.context, 2131099826));
							tv.setTextSize(0, invite.activity.context.getResources().getDimensionPixelSize(2131165567));
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
								tv.setTextAppearance(2131820743);
							else
								tv.setTextAppearance(invite.activity.context, 2131820743);
							// The action runs ContinueClickListener, which finishes the activity,
							// while a swipe only clears the invitation through
							// SnackbarDismissCallback.
							tv.setOnClickListener(new ContinueClickListener(this));
							invite.activity.snackbar.addCallback(new SnackbarDismissCallback(this));
							if (!invite.activity.activity.isFinishing())
							{
								invite.activity.snackbar.show();
								invite.activity.snackbarShown = true;
							}
						}
					}
				} else
				{
					invite.activity.lastKey = "";
				}
			} else
			{
				invite.activity.lastKey = "";
				// For a stale invite, the invitation is cleared in any mode other than 0, and in
				// mode 0 only when the user is host; a non-host in mode 0 leaves it in place.
				if ((invite.activity.gameMode != 0) || invite.activity.isHost)
					invite.activity.roomHelper.clearInvitation(invite.activity.rootRef, invite.roomKey);
			}
		} else
		{
			invite.activity.lastKey = "";
		}
	}

	@Override
	public void onCancelled(DatabaseError error)
	{
		// A cancelled read resets lastKey just as a missing value does, so no skip-once key is
		// left set.
		invite.activity.lastKey = "";
	}
}
