/*
 * Dismisses the dialog and opens a mail composer. The subject is built from the app name, and the
 * body from the app name and package name. When no mail app can take the intent, it falls back to
 * owner.showInfoDialog().
 */
package io.elrazo.helpers;

import io.elrazo.R;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class InviteByEmailClickListener implements View.OnClickListener {
    final GameDialogHelper owner;
    final Dialog dialog;
    final String email;

    InviteByEmailClickListener(GameDialogHelper owner, Dialog dialog, String email) {
        this.owner = owner;
        this.dialog = dialog;
        this.email = email;
    }

    @Override
    public void onClick(View view) {
        if (!owner.activity.isFinishing()) {
            dialog.dismiss();
        }

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the matching apps to email handlers.
        emailIntent.setData(Uri.parse("mailto:"));

        // The recipient is set only when the string contains "@"; otherwise the user fills it in.
        if (email.contains("@")) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        }

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, owner.context.getString(R.string.text_oc_dialog_email_subject, owner.context.getString(R.string.app_name)));
        emailIntent.putExtra(Intent.EXTRA_TEXT, owner.context.getString(R.string.text_oc_dialog_email_body, owner.context.getString(R.string.app_name), owner.context.getPackageName()));

        // resolveActivity is checked first. The catch covers the case where the handler disappears
        // between that check and the start.
        if (emailIntent.resolveActivity(owner.context.getPackageManager()) != null) {
            try {
                owner.context.startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                owner.showInfoDialog();
            }
        } else {
            owner.showInfoDialog();
        }
    }
}
