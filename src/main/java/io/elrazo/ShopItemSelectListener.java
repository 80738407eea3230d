/*
 * Handles taps on shop character images. A selected tap switches the current skin, loads that
 * skin's body image and passes the skin to the invitation helper's setRoomSize. An unselected tap
 * shows the result dialog with false.
 */
package io.elrazo;

import android.view.View;

import io.elrazo.adapters.OnImageClickListener;

class ShopItemSelectListener implements OnImageClickListener {

    final ShopListLoadListener owner;

    ShopItemSelectListener(ShopListLoadListener shopListLoadListener) {
        this.owner = shopListLoadListener;
    }

    @Override
    public void onImageClick(View v, int position, boolean isSelected) {
        if(isSelected) {
            int userChar = owner.screen.items.get(position); //actual character not position
            // Example: with userCharacter 3 and no skin set (-1), a tap on 3 is ignored and a tap
            // on 4 is applied. Once 4 is the skin, tapping 4 again is ignored, while tapping 3 is
            // applied.
            if((owner.screen.currentSkin != -1 || userChar != owner.screen.userCharacter) && userChar != owner.screen.currentSkin) {

                //set current skin
                owner.screen.currentSkin = userChar;

                new BodyImageLoadTask(owner.screen, owner.screen.currentSkin).execute();

                // The invitation helper may be null, and then only the local skin changes.
                if(owner.screen.invitationHelper != null) {
                    owner.screen.invitationHelper.setRoomSize(owner.screen.currentSkin);
                }
            }
        } else {
            owner.screen.showResultDialog(false);
        }
    }
}
