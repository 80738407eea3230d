/*
 * Starts a shop purchase for a selected package. When the "rb" default preference is empty or
 * missing, it plays the bleep and goes straight to the purchase flow. Otherwise it shows a yes/no
 * disclosure dialog: the confirm button, ConfirmPurchaseListener, runs the same purchase steps,
 * and the cancel button, CancelPurchaseListener, only closes the dialog.
 */
package io.elrazo;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import io.elrazo.adapters.OnItemSelectedListener;

class ShopPurchaseDialogListener implements OnItemSelectedListener {

    final ShopScreen screen;

    ShopPurchaseDialogListener(ShopScreen screen){
        this.screen = screen;
    }

    @Override
    public void onItemSelected(String packageName) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(screen.context);
        // A missing key returns the default "", so it takes the direct path as well.
        String regID = settings.getString("rb", "");

        if(regID.equals("")) {
            screen.playSound(R.raw.bleep);
            String value = screen.skinAdapter.decodeId(packageName);
            screen.skinAdapter.launchPurchaseFlow(value);
            return;
        }

        //confirmation dialog with disclosure
        final Dialog dialog = new Dialog(screen.context, R.style.Theme_LightDialog);
        dialog.setContentView(R.layout.dialog_yes_no);

        TextView text = (TextView) dialog.findViewById(R.id.message);
        text.setText(screen.getString(R.string.text_disclosure_title));

        text = (TextView) dialog.findViewById(R.id.content);
        text.setText(screen.getString(R.string.text_disclosure));

        // Cancelable lets the back key close the dialog without either button being pressed.
        dialog.setCancelable(true);

        TextView dialogOk = (TextView) dialog.findViewById(R.id.button_yes);
        dialogOk.setText(screen.getString(R.string.text_watch));
        // The raw package name is handed over, and decoding happens only when the user confirms.
        dialogOk.setOnClickListener(new ConfirmPurchaseListener(this, dialog, packageName));

        // if button is clicked, close the custom dialog
        TextView dialogCancel = (TextView) dialog.findViewById(R.id.button_no);
        dialogCancel.setText(screen.getString(R.string.cancel_text));
        dialogCancel.setOnClickListener(new CancelPurchaseListener(this, dialog));

        // No dialog is shown on a finishing screen, so no window is attached to a closing
        // activity.
        if(!screen.isFinishing()) {
            dialog.show();
        }
    }
}
