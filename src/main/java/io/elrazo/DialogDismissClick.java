/*
 * Dismisses the progress dialog passed in when the view is clicked, and leaves it alone if the
 * screen is already finishing, so no dismiss hits a closing activity.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

class DialogDismissClick implements View.OnClickListener {
    final Dialog progress;
    final MyAccountScreen screen;

    DialogDismissClick(MyAccountScreen screen, Dialog progress) {
        this.screen = screen;
        this.progress = progress;
    }

    @Override
    public void onClick(View v) {
        if (!this.screen.isFinishing()) {
            this.progress.dismiss();
        }
    }
}
