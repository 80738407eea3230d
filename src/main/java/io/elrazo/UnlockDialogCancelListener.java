/*
 * Stops the endlessly repeating pulse on the unlock result dialog when that dialog is cancelled,
 * e.g. by back press or a tap outside. It skips this while the shop screen is finishing.
 */
package io.elrazo;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;

class UnlockDialogCancelListener implements DialogInterface.OnCancelListener {

    final CharacterUnlockListener parent;
    final ObjectAnimator animator;

    UnlockDialogCancelListener(CharacterUnlockListener parent, ObjectAnimator animator) {
        this.parent = parent;
        this.animator = animator;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (!parent.handler.listener.screen.isFinishing()) {
            animator.cancel();
        }
    }
}
