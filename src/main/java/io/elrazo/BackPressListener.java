/*
 * Sends a click on the attached view to the main screen's back-press handling, so an on-screen
 * button acts like the system back key.
 */
package io.elrazo;

import android.view.View;

/**
 * Back button click listener
 */
class BackPressListener implements View.OnClickListener
{
    final MainScreen screen;

    BackPressListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(View view)
    {
        screen.onBackPressed();
    }
}
