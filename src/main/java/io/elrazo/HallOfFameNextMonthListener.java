/*
 * Moves the history tab one month forward. It hides both navigation buttons and the list, shows
 * screen.container, advances the zero-padded month and year filters with year rollover, and asks
 * the screen to load that month's days. HallOfFameMonthListener sets the buttons' visibility again
 * once the firstDay query returns.
 */
package io.elrazo;

import android.view.View;

import java.util.Locale;

/**
 * Next month button listener
 */
class HallOfFameNextMonthListener implements View.OnClickListener
{
    final HallOfFameScreen screen;

    HallOfFameNextMonthListener(HallOfFameScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(View view)
    {
        screen.nextButton.setVisibility(View.INVISIBLE);
        screen.prevButton.setVisibility(View.INVISIBLE);
        screen.recyclerView.setAdapter(null);
        screen.container.setVisibility(View.VISIBLE);

        int monthNumber = Integer.parseInt(screen.monthFilter),
                yearNumber = Integer.parseInt(screen.yearFilter);

        // Month 12 of year Y becomes month 1 of year Y+1; any other month just adds one.
        if(monthNumber == 12)
        {
            yearNumber++;
            monthNumber = 1;
        }
        else
        {
            monthNumber++;
        }

        screen.yearFilter = String.valueOf(yearNumber);
        // %02d keeps two digits, so 3 becomes "03"; Locale.US keeps the digits ASCII.
        screen.monthFilter = String.format(Locale.US, "%02d", monthNumber);

        screen.loadDays(screen.yearFilter, screen.monthFilter);
    }
}
