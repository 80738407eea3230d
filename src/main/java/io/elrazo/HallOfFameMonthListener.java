/*
 * Handles one day's history query within a month. The snapshot's entries become a flat list of
 * alternating name and formatted time strings stored at lists[index]. The lists array is shared by
 * every day query of that month. Only the listener whose day equals firstDay builds the
 * HistoryAdapter, sets the previous and next month buttons, and shows the list when the history
 * tab is selected.
 */
package io.elrazo;

import android.view.View;

import io.elrazo.adapters.HistoryAdapter;

import java.util.ArrayList;

/**
 * Month history page listener
 */
class HallOfFameMonthListener implements com.google.firebase.database.ValueEventListener
{
    final HallOfFameScreen screen;
    final ArrayList[] lists;
    final int index, day, firstDay, lastDay;
    final String month, year;
    final boolean currentMonth;

    HallOfFameMonthListener(HallOfFameScreen screen, ArrayList[] lists, int index, int day,
            int firstDay, int lastDay, String month, String year, boolean currentMonth)
    {
        this.screen = screen;
        this.lists = lists;
        this.index = index;
        this.day = day;
        this.firstDay = firstDay;
        this.lastDay = lastDay;
        this.month = month;
        this.year = year;
        this.currentMonth = currentMonth;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
    {
        // Each child adds two items, so a day with 3 entries gives a 6-element list: name, time,
        // name, time, name, time.
        lists[index] = new ArrayList<>();

        for(com.google.firebase.database.DataSnapshot child : snapshot.getChildren())
        {
            lists[index].add(child.child("name").getValue(String.class));
            lists[index].add(screen.formatter.formatTime(child.child("time").getValue(Integer.class)));
        }

        // Listeners for other days only fill their own slot of the shared array; this one also
        // finishes the page.
        if(day == firstDay)
        {
            screen.secondAdapter = new HistoryAdapter(screen.context,
                    lists, lastDay, month, year, currentMonth);

            // The previous button is hidden at startMonth/startYear and the next button at
            // currentMonth/currentYear, so navigation stops at both ends of the range.
            if(month.equals(screen.startMonth) && year.equals(screen.startYear))
            {
                screen.prevButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                screen.prevButton.setVisibility(View.VISIBLE);
            }

            if(month.equals(screen.currentMonth) && year.equals(screen.currentYear))
            {
                screen.nextButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                screen.nextButton.setVisibility(View.VISIBLE);
            }

            // The adapter is kept in secondAdapter regardless, so HallOfFameSecondTabListener can
            // attach it later.
            if(screen.selectedTab == 1)
            {
                screen.container.setVisibility(View.GONE);
                screen.recyclerView.setAdapter(screen.secondAdapter);
            }
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {

    }
}
