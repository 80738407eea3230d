/*
 * Click handler that shows the hint_2 text as a toast through the screen's toastHelper.
 */
package io.elrazo;

import android.view.View;

class ShowHintClickListener implements View.OnClickListener{
    final DailyChallengeScreen screen;

    ShowHintClickListener(DailyChallengeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        screen.toastHelper.showToast(screen.getString(R.string.hint_2), 1);
    }
}
