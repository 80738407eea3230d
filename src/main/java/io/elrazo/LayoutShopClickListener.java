/*
 * Opens a list menu dialog whose rows come from the menu_options string array, shown through
 * MenuAdapter. Row clicks go to MenuOptionListener, which dismisses this dialog and acts on the
 * chosen index.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import io.elrazo.adapters.MenuAdapter;

class LayoutShopClickListener implements View.OnClickListener {
    final MainScreen screen;

    LayoutShopClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        Dialog menuDialog = new Dialog(screen.context, R.style.TransDialog);
        menuDialog.setContentView(R.layout.menu_dialog);
        ListView listView= (ListView) menuDialog.findViewById(R.id.listView);
        String[] values = screen.getResources().getStringArray(R.array.menu_options);
        MenuAdapter adapter = new MenuAdapter(screen.context, values);
        listView.setAdapter(adapter);
        menuDialog.setCancelable(true);
        listView.setOnItemClickListener(new MenuOptionListener(this, menuDialog));
        // The dialog is created and wired even when the screen is finishing; only showing it is
        // skipped.
        if (!screen.isFinishing()) {
            menuDialog.show();
        }
    }
}
