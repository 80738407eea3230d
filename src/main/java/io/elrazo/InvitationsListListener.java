/*
 * Turns the invitations snapshot into the screen's list. Children are collected and reversed so
 * the last one comes first. They are wrapped in an EventAdapter whose row clicks go to an
 * InvitationItemClickListener sharing the same list. The container is hidden in every case. With
 * children, the label and dates background appear and the adapter is attached; with none, only
 * invite_text is shown. On cancellation the container is hidden and the error code is reported.
 */
package io.elrazo;

import android.view.View;

import io.elrazo.adapters.EventAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Invitation list listener
 */
class InvitationsListListener implements com.google.firebase.database.ValueEventListener
{
    final InvitationsScreen screen;

    InvitationsListListener(InvitationsScreen screen)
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

        Collections.reverse(players);

        // players is shared with the click listener, so a clicked position indexes the same
        // reversed order the adapter shows.
        screen.adapter = new EventAdapter(screen.context, players, new
                InvitationItemClickListener(this, players));

        screen.container.setVisibility(View.GONE);
        // The adapter is stored on the screen even when empty, but it is attached only when there
        // is at least one child.
        if(snapshot.getChildrenCount() > 0)
        {
            screen.findViewById(R.id.label_text).setVisibility(View.VISIBLE);
            screen.findViewById(R.id.dates_background).setVisibility(View.VISIBLE);

            screen.recyclerView.setAdapter(screen.adapter);
        }
        else
        {
            screen.findViewById(R.id.invite_text).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {
        screen.container.setVisibility(View.GONE);
        screen.formatter.showError(error.getCode(), 1);
    }
}
