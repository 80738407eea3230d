package io.elrazo;

import android.view.View;

import io.elrazo.adapters.LeaderboardAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Hall of fame values listener
 */
class HallOfFameListListener implements com.google.firebase.database.t
{
    final HallOfFameScreen screen;

    HallOfFameListListener(HallOfFameScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void a(com.google.firebase.database.b snapshot)
    {
        ArrayList<com.google.firebase.database.b> players = new ArrayList<>();

        for(com.google.firebase.database.b child : snapshot.g())
        {
            players.add(child);
        }

        // The children are reversed so the list runs opposite to the snapshot's child order.
        Collections.reverse(players);

        screen.adapter = new LeaderboardAdapter(screen.context, players);

        // The adapter is always stored, but it is shown only if the leaderboard tab is still
        // current.
        if(screen.offset == 0)
        {
            screen.container.setVisibility(View.GONE);
            screen.recyclerView.setAdapter(screen.adapter);
        }
    }

    @Override
    public void a(com.google.firebase.database.c error)
    {

    }
}
