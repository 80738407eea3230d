package io.elrazo;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * User online status handler
 */
class PlayerOnlineListener implements com.google.firebase.database.ValueEventListener
{
    final MainScreen screen;

    PlayerOnlineListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
    {
        // Unboxing throws if the value is missing, since dataReady is used as a boolean.
        screen.dataReady = snapshot.getValue(Boolean.class);

        if(screen.dataReady && screen.auth.getCurrentUser() != null)
        {
            // playersOnline of -1 or below means no count has arrived to show.
            if(screen.playersOnline > -1)
            {
                NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
                screen.playersText.setText(screen.getString(R.string.max_players, formatter
                        .format(screen.playersOnline)));
            }

            // The online flag is written only for accounts that are not anonymous; the disconnect
            // handler resets it to false when the connection drops.
            if(!screen.auth.getCurrentUser().isAnonymous())
            {
                com.google.firebase.database.DatabaseReference onlineRef = screen.databaseRef
                        .child("users/uid/" + screen.userId + "/online");
                onlineRef.setValue(true);
                onlineRef.onDisconnect().setValue(false);
            }
        }
        else
        {
            screen.playersText.setText(screen.getString(R.string.login));
        }

        // The room listener gets the ready state on every update, including false.
        if(screen.roomListener != null)
        {
            screen.roomListener.setHost(screen.dataReady);
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {

    }
}
