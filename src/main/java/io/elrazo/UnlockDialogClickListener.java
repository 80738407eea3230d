/*
 * OK button of the unlock result dialog. It cancels the repeating pulse before dismissing the
 * dialog, and does nothing while the shop screen, reached through the parent chain, is finishing.
 */
package io.elrazo;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.View;

class UnlockDialogClickListener implements View.OnClickListener {

    final CharacterUnlockListener parent;
    final ObjectAnimator animator;
    final Dialog dialog;

    UnlockDialogClickListener(CharacterUnlockListener parent, ObjectAnimator animator, Dialog dialog) {
        this.parent = parent;
        this.animator = animator;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!parent.handler.listener.screen.isFinishing()) {
            animator.cancel();
            dialog.dismiss();
        }
    }
}
