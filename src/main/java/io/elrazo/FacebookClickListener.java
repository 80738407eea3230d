package io.elrazo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Facebook icon of the settings dialog: opens the game's Facebook page.
 */
class FacebookClickListener implements View.OnClickListener {
    final SettingsDialogOpener parent;

    FacebookClickListener(SettingsDialogOpener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // ACTION_VIEW on the address in the facebook_page resource lets the system pick the app
        // that opens it.
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(parent.screen.getString(R.string.facebook_page)));
        parent.screen.startActivity(page);
    }
}
