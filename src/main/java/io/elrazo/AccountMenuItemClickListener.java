/*
 * Responds to a choice in an account menu list by closing that menu and opening one of two dialogs
 * on the shared dialog layout. Position 0 opens a data-sharing dialog whose text and button
 * reflect the stored data_collection flag. Any other position opens an account removal dialog
 * whose send button starts an email through ContactSupportListener. Each dialog's cancel button
 * gets its own listener that only dismisses it, and each show is skipped while MainScreen is
 * finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class AccountMenuItemClickListener implements AdapterView.OnItemClickListener {
    final MainScreen screen;
    final Dialog dialog;

    AccountMenuItemClickListener(MainScreen screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (!screen.isFinishing()) {
            dialog.dismiss();
        }

        // Only position 0 is handled specially; every other position, not just 1, falls through to
        // the removal dialog.
        if (position == 0) {
            final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(screen.context);
            // A missing preference counts as enabled, so a user who never toggled it is offered
            // the disable action.
            final boolean isDataSharingEnabled = sharedPrefs.getBoolean("data_collection", true);

            final Dialog dataSharingOptionsDialog = new Dialog(screen.context, R.style.Dialog);

            dataSharingOptionsDialog.setContentView(R.layout.dialog);

            TextView dialogHeader = (TextView) dataSharingOptionsDialog.findViewById(R.id.alertTitle);
            dialogHeader.setText(screen.getString(R.string.data_header));
            dialogHeader.setTextColor(ContextCompat.getColor(screen.context, R.color.whiteColor));

            TextView dialogText = (TextView) dataSharingOptionsDialog.findViewById(R.id.dialogMsg);
            dialogText.setTextColor(ContextCompat.getColor(screen.context, R.color.whiteColor));
            // A back press can also close this dialog; no listener runs then, and the flag stays
            // as it was.
            dataSharingOptionsDialog.setCancelable(true);

            TextView dataSharingAction = (TextView) dataSharingOptionsDialog.findViewById(R.id.okBtn);
            if (isDataSharingEnabled) {
                // Both branches fill the same info_data_1 format with two arguments. The enabled
                // case uses info_data_2 and info_data_3, the disabled case uses info_data_4 and
                // info_data_5, and the button offers the opposite state.
                dialogText.setText(screen.getString(R.string.info_data_1, screen.getString(R.string.info_data_2), screen.getString(R.string.info_data_3)));
                dataSharingAction.setText(screen.getString(R.string.disable_data));
            } else {
                dialogText.setText(screen.getString(R.string.info_data_1, screen.getString(R.string.info_data_4), screen.getString(R.string.info_data_5)));
                dataSharingAction.setText(screen.getString(R.string.enable_data));
            }
            dataSharingAction.setTextColor(ContextCompat.getColor(screen.context, R.color.whiteColor));
            // The state read above is passed in so the toggle listener can write its negation; the
            // preference is not read again at click time.
            dataSharingAction.setOnClickListener(new DataCollectionToggleListener(this, dataSharingOptionsDialog, isDataSharingEnabled, sharedPrefs));

            TextView cancelAction = (TextView) dataSharingOptionsDialog.findViewById(R.id.cancelBtn);
            cancelAction.setText(screen.getString(R.string.cancel));
            cancelAction.setTextColor(ContextCompat.getColor(screen.context, R.color.whiteColor));
            cancelAction.setOnClickListener(new DialogDismissListener3(this, dataSharingOptionsDialog));

            if (!screen.isFinishing()) {
                dataSharingOptionsDialog.show();
            }
        } else {
            // Nothing is removed here: confirming only opens an email through
            // ContactSupportListener, which first dismisses this dialog, and the back button just
            // dismisses it.
            final Dialog deleteAccountDialog = new Dialog(screen.context, R.style.Dialog);
            deleteAccountDialog.setContentView(R.layout.dialog);

            TextView dialogHeader = (TextView) deleteAccountDialog.findViewById(R.id.alertTitle);
            dialogHeader.setText(screen.getString(R.string.remove_header));
            dialogHeader.setTextColor(ContextCompat.getColor(screen.context, R.color.whiteColor));
            TextView dialogText = (TextView) deleteAccountDialog.findViewById(R.id.dialogMsg);
            dialogText.setText(screen.getString(R.string.remove_text));

            dialogText.setTextColor(ContextCompat.getColor(screen.context, R.color.whiteColor));
            deleteAccountDialog.setCancelable(true);
            TextView removeAction = (TextView) deleteAccountDialog.findViewById(R.id.okBtn);
            removeAction.setText(screen.getString(R.string.send));
            removeAction.setTextColor(ContextCompat.getColor(screen.context, R.color.whiteColor));
            removeAction.setOnClickListener(new ContactSupportListener(this, deleteAccountDialog));
            TextView backAction = (TextView) deleteAccountDialog.findViewById(R.id.cancelBtn);
            backAction.setText(screen.getString(R.string.cancel));
            backAction.setTextColor(ContextCompat.getColor(screen.context, R.color.whiteColor));
            backAction.setOnClickListener(new DialogCloseListener(this, deleteAccountDialog));

            if (!screen.isFinishing()) {
                deleteAccountDialog.show();
            }
        }
    }
}
