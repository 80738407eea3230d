package io.elrazo.adapters;

import android.content.Context;

/**
 * The settings and account menus' rows: a MenuAdapter, one row per array entry.
 */
public class AccountMenuAdapter extends MenuAdapter {

    /**
     * Adds nothing to MenuAdapter; rows use the same menu_item layout.
     */
    public AccountMenuAdapter(Context context, String[] items) {
        super(context, items);
    }
}
