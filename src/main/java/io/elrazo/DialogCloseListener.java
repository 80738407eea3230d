/*
 * Back button of the removal dialog: it dismisses that dialog unless MainScreen is finishing, and
 * has no other effect.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final AccountMenuItemClickListener outer;
    final Dialog dialog;

    DialogCloseListener(AccountMenuItemClickListener outer, Dialog dialog) {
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
