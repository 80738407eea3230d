/*
 * Closes the removal dialog, then asks the system for an app that can send an email to the fixed
 * support recipient with the about_subj subject.
 */
package io.elrazo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ContactSupportListener implements View.OnClickListener {
    final AccountMenuItemClickListener outer;
    final Dialog dialog;

    ContactSupportListener(AccountMenuItemClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!outer.screen.isFinishing()) {
            dialog.dismiss();
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. The recipient is
        // passed in EXTRA_EMAIL instead.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, outer.screen.getString(R.string.about_subj));
        // Starts the intent only when some activity resolves it, which avoids
        // ActivityNotFoundException. If none does, the click ends silently.
        if (intent.resolveActivity(outer.screen.getPackageManager()) != null) {
            outer.screen.startActivity(intent);
        }
    }
}
