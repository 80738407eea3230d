/*
 * Builds the leaderboard list from a database snapshot. The children are collected in snapshot
 * order, reversed, and wrapped in a new LeaderboardAdapter stored on the screen. The adapter is
 * attached only while the leaderboard tab (selectedTab 0) is showing; otherwise
 * HallOfFameFirstTabListener attaches it when that tab is chosen.
 */
package io.elrazo;

import android.view.View;

import io.elrazo.adapters.LeaderboardAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Hall of fame values listener
 */
class HallOfFameListListener implements com.google.firebase.database.ValueEventListener
{
    final HallOfFameScreen screen;

    HallOfFameListListener(HallOfFameScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
    {
        ArrayList<com.google.firebase.database.DataSnapshot> players = new ArrayList<>();

        for(com.google.firebase.database.DataSnapshot child : snapshot.getChildren())
        {
            players.add(child);
        }

        // Reversal puts the last child first; for example, children A, B, C are listed as C, B, A.
        Collections.reverse(players);

        screen.adapter = new LeaderboardAdapter(screen.context, players);

        // The adapter is stored either way, so switching back to this tab later reuses it without
        // a new query.
        if(screen.selectedTab == 0)
        {
            screen.container.setVisibility(View.GONE);
            screen.recyclerView.setAdapter(screen.adapter);
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {

    }
}
