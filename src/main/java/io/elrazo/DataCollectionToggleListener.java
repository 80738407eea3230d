/*
 * Flips the data-collection setting offered by the account menu's data-sharing dialog. The new
 * value goes to analytics and to the data_collection preference.
 */
package io.elrazo;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class DataCollectionToggleListener implements View.OnClickListener {
    final AccountMenuItemClickListener outer;
    final Dialog dialog;
    final boolean collecting;
    final SharedPreferences preferences;

    DataCollectionToggleListener(AccountMenuItemClickListener outer, Dialog dialog, boolean collecting, SharedPreferences preferences) {
        this.outer = outer;
        this.dialog = dialog;
        this.collecting = collecting;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        if (!outer.screen.isFinishing()) {
            dialog.dismiss();
        }
        // collecting holds the state from when the dialog was built, so true becomes false and
        // false becomes true. Both stores receive the same value.
        boolean collect = !this.collecting;
        outer.screen.analytics.setDataCollection(collect);
        preferences.edit().putBoolean("data_collection", collect).apply();
    }
}
