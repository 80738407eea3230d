/*
 * Acts on a row of the menu dialog opened by LayoutShopClickListener. After dismissing that
 * dialog, row 0 opens PublicRoomJoiner's mode dialog and every other row calls
 * MainScreen.showMenuDialog.
 */
package io.elrazo;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class MenuOptionListener implements AdapterView.OnItemClickListener {
    final LayoutShopClickListener outer;
    final Dialog dialog;

    MenuOptionListener(LayoutShopClickListener outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        if (!outer.screen.isFinishing()) {
            dialog.dismiss();
        }
        if (i == 0) {
            // A new joiner is created on each click; none is kept on the screen.
            PublicRoomJoiner joiner = new PublicRoomJoiner(outer.screen);
            joiner.showModeDialog();
        } else {
            outer.screen.showMenuDialog();
        }
    }
}
