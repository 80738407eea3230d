/*
 * On selection, plays the bleep, decodes the package name through the skin adapter and starts the
 * purchase flow. This is the same path ShopPurchaseDialogListener takes when it shows no dialog.
 */
package io.elrazo;

import io.elrazo.adapters.SelectionCallback;

class ShopPurchaseListener implements SelectionCallback {

    final ShopScreen screen;

    ShopPurchaseListener(ShopScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onSelected(String packageName) {
        screen.playSound(R.raw.bleep);
        String value = screen.skinAdapter.decodeId(packageName);
        screen.skinAdapter.launchPurchaseFlow(value);
    }
}
