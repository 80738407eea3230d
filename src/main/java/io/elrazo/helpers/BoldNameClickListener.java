/*
 * Click handler that dismisses its dialog unless the owning activity is already finishing, and
 * does nothing else.
 */
package io.elrazo.helpers;

import android.app.Dialog;
import android.view.View;

class BoldNameClickListener implements View.OnClickListener {
    final GameDialogHelper owner;
    final Dialog dialog;

    BoldNameClickListener(GameDialogHelper owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!owner.activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
