/*
 * Shows the sign-in message as a long toast through the screen's soundPlayer whenever the attached
 * view is clicked.
 */
package io.elrazo;

import android.view.View;
import android.widget.Toast;

/**
 * Shows a toast on click
 */
class ShowToastListener implements View.OnClickListener
{
    final MainScreen screen;

    ShowToastListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(View view)
    {
        screen.soundPlayer.showToast(screen.getString(R.string.sign_in_toast), Toast.LENGTH_LONG);
    }
}
