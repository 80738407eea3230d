package io.elrazo.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One plain text row per entry of a menu's string array; the row position is the array index.
 */
public class AccountMenuAdapter extends ArrayAdapter<String> {

    public AccountMenuAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
