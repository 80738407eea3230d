/*
 * Moves the history tab one month back. It hides both navigation buttons and the list, shows
 * screen.container, steps the zero-padded month and year filters back with year rollover, and asks
 * the screen to load that month's days. HallOfFameMonthListener sets the buttons' visibility again
 * once the firstDay query returns.
 */
package io.elrazo;

import android.view.View;

import java.util.Locale;

/**
 * Previous month button listener
 */
class HallOfFamePrevMonthListener implements View.OnClickListener
{
    final HallOfFameScreen screen;

    HallOfFamePrevMonthListener(HallOfFameScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(View view)
    {
        screen.prevButton.setVisibility(View.INVISIBLE);
        screen.nextButton.setVisibility(View.INVISIBLE);
        screen.recyclerView.setAdapter(null);
        screen.container.setVisibility(View.VISIBLE);

        int monthNumber = Integer.parseInt(screen.monthFilter),
                yearNumber = Integer.parseInt(screen.yearFilter);

        // Month 1 of year Y becomes month 12 of year Y-1; any other month just subtracts one.
        if(monthNumber == 1)
        {
            yearNumber--;
            monthNumber = 12;
        }
        else
        {
            monthNumber--;
        }

        screen.yearFilter = String.valueOf(yearNumber);
        // %02d keeps two digits, so 9 becomes "09"; Locale.US keeps the digits ASCII.
        screen.monthFilter = String.format(Locale.US, "%02d", monthNumber);

        screen.loadDays(screen.yearFilter, screen.monthFilter);
    }
}
