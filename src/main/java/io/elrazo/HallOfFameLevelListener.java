/*
 * Reads two eight-digit level numbers from the snapshot, the current level and the first
 * leaderboard level. It splits each into a four-digit year string, a two-digit month string and an
 * integer day, then loads the days for the current year and month.
 */
package io.elrazo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class HallOfFameLevelListener implements ValueEventListener {
    final HallOfFameScreen screen;

    HallOfFameLevelListener(HallOfFameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Relies on the digit layout: characters 0-3, 4-5 and 6-7 of the decimal text. The day
        // part is parsed, so a leading zero is dropped and "07" becomes 7.
        String today = String.valueOf(dataSnapshot.child("properties/current_level").getValue(Integer.class));
        screen.currentYear = today.substring(0, 4);
        screen.currentMonth = today.substring(4, 6);
        screen.currentDay = Integer.parseInt(today.substring(6, 8));
        String firstDay = String.valueOf(dataSnapshot.child("properties_leaderboards/first_level").getValue(Integer.class));
        screen.startYear = firstDay.substring(0, 4);
        screen.startMonth = firstDay.substring(4, 6);
        screen.startDay = Integer.parseInt(firstDay.substring(6, 8));
        screen.yearFilter = screen.currentYear;
        screen.monthFilter = screen.currentMonth;
        screen.loadDays(screen.yearFilter, screen.monthFilter);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
