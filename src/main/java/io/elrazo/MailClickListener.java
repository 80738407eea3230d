package io.elrazo;

import android.view.View;

/**
 * Mail icon of the settings dialog: composes the support e-mail.
 */
class MailClickListener implements View.OnClickListener {
    final SettingsDialogOpener parent;

    MailClickListener(SettingsDialogOpener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // Composing the mail is left to the settings dialog opener that owns this listener.
        parent.sendSupportMail();
    }
}
