/*
 * Closes the hall-of-fame screen on click by calling its detachListener step first and then
 * finish, in that order.
 */
package io.elrazo;

import android.view.View;

/**
 * Close listener
 */
class HallOfFameCloseListener implements View.OnClickListener
{
    final HallOfFameScreen screen;

    HallOfFameCloseListener(HallOfFameScreen screen)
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
