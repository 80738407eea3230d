/*
 * Closes the invitations screen on click by calling its detachListener step first and then finish,
 * in that order.
 */
package io.elrazo;

import android.view.View;

/**
 * Close button listener
 */
class InvitationsCloseListener implements View.OnClickListener
{
    final InvitationsScreen screen;

    InvitationsCloseListener(InvitationsScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(View view)
    {
        screen.detachListener();
        screen.finish();
    }
}
