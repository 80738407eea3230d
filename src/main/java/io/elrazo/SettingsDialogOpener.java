package io.elrazo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import io.elrazo.adapters.AccountMenuAdapter;

/**
 * Opens the settings menu dialog when the menu button is tapped.
 */
class SettingsDialogOpener implements View.OnClickListener {
    final MainScreen screen;
    final View.OnTouchListener touchListener;

    SettingsDialogOpener(MainScreen previousScreen, View.OnTouchListener touchListener) {
        this.screen = previousScreen;
        this.touchListener = touchListener;
    }

    @Override
    public void onClick(View v) {
        // Create a new dialog
        final Dialog dialog = new Dialog(screen.context, 2131820738);
        // A new dialog and new listeners are built on every tap; nothing is reused between
        // openings.
        dialog.setContentView(2131492935);

        // Get dialog buttons
        final ImageView mail = dialog.findViewById(R.id.dialog_new);
        final ImageView facebook = dialog.findViewById(R.id.dialog_following);
        final ImageView twitter = dialog.findViewById(R.id.close_btn);

        // All three icons share the caller's touch listener for the dimming feedback, and since it
        // does not consume touches the click listeners below still run.
        mail.setOnTouchListener(touchListener);
        facebook.setOnTouchListener(touchListener);
        twitter.setOnTouchListener(touchListener);

        // Get wrapper
        final ListView list = dialog.findViewById(R.id.dialog_list);
        list.setAdapter(new AccountMenuAdapter(screen.context, screen.getResources().getStringArray(2130903047)));
        // Tapping outside or pressing back closes the menu without a selection.
        dialog.setCancelable(true);

        // Set click behaviour of list items
        list.setOnItemClickListener(new SettingsItemClickListener(this, dialog));

        // Set tap listener for the first button
        mail.setOnClickListener(new MailClickListener(this));

        // Set tap listener for the second button
        facebook.setOnClickListener(new FacebookClickListener(this));

        // Set tap listener for the third button
        twitter.setOnClickListener(new TwitterClickListener(this));

        // If the screen is not finishing
        if (!screen.isFinishing()) {
            // Show settings dialog
            dialog.show();
        }
    }

    /**
     * Support e-mail of the settings menu's first row and its mail icon.
     */
    void sendSupportMail() {
        // Send email to support
        Intent send = new Intent(Intent.ACTION_SENDTO);
        send.setData(Uri.parse("mailto:"));
        send.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@puzzleapp.example"});
        send.putExtra(Intent.EXTRA_SUBJECT, screen.getString(2131755051));
        // If the send intent can be resolved to a valid action
        if (send.resolveActivity(screen.getPackageManager()) != null)
            // Start activity to send an email
            screen.startActivity(send);
    }
}
