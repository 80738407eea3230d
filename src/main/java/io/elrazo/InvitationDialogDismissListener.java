/*
 * Closes an invitation dialog from its cancel button. It reaches the screen through the item
 * listener's owner chain and skips dismiss when that screen is already finishing.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog dismiss listener
 */
class InvitationDialogDismissListener implements View.OnClickListener
{
    final InvitationItemClickListener owner;
    final Dialog dialog;

    InvitationDialogDismissListener(InvitationItemClickListener owner, Dialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        if(!owner.owner.screen.isFinishing())
        {
            dialog.dismiss();
        }
    }
}
