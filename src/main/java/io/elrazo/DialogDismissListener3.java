/*
 * Cancel button of the data-sharing dialog: it dismisses the dialog unless MainScreen is finishing
 * and leaves the data_collection preference unchanged.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener3 implements View.OnClickListener {
    final AccountMenuItemClickListener outer;
    final Dialog dialog;

    DialogDismissListener3(AccountMenuItemClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!outer.screen.isFinishing()) {
            dialog.dismiss();
        }
    }
}
