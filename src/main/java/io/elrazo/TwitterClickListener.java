package io.elrazo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Twitter icon of the settings dialog: opens the game's Twitter page.
 */
class TwitterClickListener implements View.OnClickListener {
    final SettingsDialogOpener parent;

    TwitterClickListener(SettingsDialogOpener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // The page address comes from a string resource, so resource qualifiers can vary it per
        // locale.
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(parent.screen.getString(R.string.twitter_page)));
        parent.screen.startActivity(page);
    }
}
