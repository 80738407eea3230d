/*
 * On click, replaces the progress dialog with an error dialog saying reauthentication failed,
 * naming the two providers passed in. It also sets the screen's reauthRequired flag, which
 * ProfileDisplayListener later reads to decide whether to hide only one login button instead of
 * the whole login layout.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

class ErrorDialogClickListener implements View.OnClickListener {
    final Dialog progress;
    final String providerNameOne;
    final String providerNameTwo;
    final MyAccountScreen screen;

    ErrorDialogClickListener(MyAccountScreen screen, Dialog progress, String providerNameOne, String providerNameTwo) {
        this.screen = screen;
        this.progress = progress;
        this.providerNameOne = providerNameOne;
        this.providerNameTwo = providerNameTwo;
    }

    @Override
    public void onClick(View v) {
        if (!this.screen.isFinishing()) {
            this.progress.dismiss();
        }
        this.screen.reauthRequired = true;
        // The second argument is passed to the Dialog constructor as its theme resource id.
        Dialog dialog = new Dialog(this.screen.context, 2131820732);
        dialog.setContentView(R.layout.dialog_message);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(this.screen.getString(R.string.error_title));
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(this.screen.getString(R.string.account_reauth_failure, new Object[]{this.providerNameOne, this.providerNameTwo}));
        dialog.setCancelable(true);
        // The cancel button is relabelled and wired to ErrorDialogCloseListener, so tapping it
        // only closes this error dialog.
        TextView dismissButton = (TextView) dialog.findViewById(R.id.dialog_cancel_button);
        dismissButton.setText(this.screen.getString(R.string.yes_exclaim));
        dismissButton.setOnClickListener(new ErrorDialogCloseListener(this, dialog));
        // The dialog is built either way but shown only while the screen is not finishing.
        if (!this.screen.isFinishing()) {
            dialog.show();
        }
    }
}
