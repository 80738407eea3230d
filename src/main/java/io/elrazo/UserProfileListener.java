/*
 * Applies the signed-in user's profile snapshot to the main screen. It fills the name fields,
 * which are blank when name is missing. It starts an rb_check write when rb/m exists, or else
 * clears the visible rank state. When rating and coins are both present, it updates character,
 * coins, rating, the coins text, room info, the hall of fame and rating analytics. A profile
 * without rating signs the user out and reconnects.
 */
package io.elrazo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * User profile listener
 */
class UserProfileListener implements com.google.firebase.database.ValueEventListener
{
    final MainScreen screen;

    UserProfileListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
    {
        String name = snapshot.child("name").getValue(String.class);

        // Chat and first names are read only when name exists; otherwise all three fields become
        // empty strings.
        if(name != null)
        {
            screen.chatName = snapshot.child("chat_name").getValue(String.class);
            screen.firstName = snapshot.child("first_name").getValue(String.class);
            // Only the main name goes through decode; chat_name and first_name are stored as read.
            screen.userName = screen.soundPlayer.decode(name);
        }
        else
        {
            screen.chatName = "";
            screen.firstName = "";
            screen.userName = "";
        }

        // The rb_check write carries rb/m and a server timestamp, and RollbackCheckListener
        // receives its result, clearing rb state when the write is rejected.
        if(snapshot.child("rb/m").getValue(Integer.class) != null)
        {
            Map<String, Object> pending = new HashMap<>();
            pending.put("m", snapshot.child("rb/m").getValue(Integer.class));
            pending.put("ts", com.google.firebase.database.ServerValue.TIMESTAMP);

            screen.databaseRef.child("users/uid/" + screen.userId + "/rb_check")
                    .updateChildren(pending, new RollbackCheckListener(this));
        }
        else if(screen.rankLayout.getVisibility() == View.VISIBLE)
        {
            // Without rb/m, the "rb" preference is removed and the rank layout hidden, but only
            // when that layout was visible.
            PreferenceManager.getDefaultSharedPreferences(screen.context)
                    .edit().remove("rb").apply();
            screen.rankLayout.setVisibility(View.GONE);
        }

        Integer rating = snapshot.child("rating").getValue(Integer.class);
        Long coins = snapshot.child("coins").getValue(Long.class);
        Integer totalCharacters = snapshot.child("total_characters").getValue(Integer.class);

        // rating decides whether the profile is usable; coins gates the bulk of the updates, while
        // totalCharacters is stored whenever rating exists.
        if(rating != null)
        {
            if(coins != null)
            {
                screen.userCharacter = snapshot.child("current_skin").getValue(Integer.class);
                screen.userCoins = coins;

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences
                        (screen.context);

                // The stored coin count is rewritten only when it differs; 1000 is the default
                // when none is saved, so 1000 server coins on a fresh install writes nothing.
                if(screen.userCoins != prefs.getLong("coins", 1000))
                {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("coins", screen.userCoins);
                    editor.apply();
                }

                screen.userRating = rating;

                NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
                screen.coinsText.setText(formatter.format(screen.userCoins));

                // The room listener may be null here, in which case room info is left unset.
                if(screen.roomListener != null)
                {
                    screen.roomListener.setRoomInfo(screen.userName, screen.chatName, screen
                            .userCharacter, screen.userRating);
                }

                // These calls run after userRating is assigned, so the hall of fame and analytics
                // both get the new rating.
                screen.updateHallOfFame(screen.userRating);
                screen.analytics.logUserRating(screen.userRating);
            }
            if(totalCharacters != null)
            {
                screen.userTotalCharacters = totalCharacters;
            }
        }
        else
        {
            // signOut runs before connectUser, so connectUser starts with no current user.
            screen.auth.signOut();
            screen.connectUser();
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {

    }
}
