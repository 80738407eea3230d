package io.elrazo.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import io.elrazo.R;

/**
 * One text row per entry of a menu's string array; the row position is the array index.
 */
public class MenuAdapter extends ArrayAdapter<String> {

    public MenuAdapter(Context context, String[] items) {
        // With no field id, ArrayAdapter needs menu_item to be a single TextView.
        super(context, R.layout.menu_item, items);
    }
}
