/*
 * Switches the hall-of-fame screen to its history tab. It shows the selected icon, pads the tab
 * container on the right, labels it with the month string, shows the month button row and sets the
 * history bottom padding. If a month adapter already exists it is attached at once. Otherwise the
 * list is emptied and screen.container is shown until HallOfFameMonthListener attaches its
 * adapter, which it does only while selectedTab is 1.
 */
package io.elrazo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Listener for history tab
 */
class HallOfFameSecondTabListener implements View.OnClickListener
{
    final HallOfFameScreen screen;
    final ImageView selectedIcon, unselectedIcon;
    final LinearLayout container;
    final TextView label;

    HallOfFameSecondTabListener(HallOfFameScreen screen, ImageView selectedIcon,
            ImageView unselectedIcon, LinearLayout container, TextView label)
    {
        this.screen = screen;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        this.container = container;
        this.label = label;
    }

    @Override
    public void onClick(View view)
    {
        // selectedTab 1 marks the history tab as current, so a month load that finishes later fills the
        // list only while this tab is selected.
        screen.selectedTab = 1;
        selectedIcon.setVisibility(View.VISIBLE);
        unselectedIcon.setVisibility(View.GONE);
        // Right padding here mirrors the leaderboard tab's left padding of one menu-bar height.
        container.setPadding(0, 0, screen.getResources().getDimensionPixelSize(R.dimen
                .menu_bar_max_height),
                0);
        label.setText(screen.getString(R.string.month));
        screen.buttonLayout.setVisibility(View.VISIBLE);
        screen.recyclerView.setPadding(0, 0, 0, screen.getResources()
                .getDimensionPixelSize(R.dimen.recycler_history_padding));

        // secondAdapter stays null until the firstDay query of a month returns, so an early tap
        // shows container with an empty list.
        if(screen.secondAdapter != null)
        {
            screen.container.setVisibility(View.GONE);
            screen.recyclerView.setAdapter(screen.secondAdapter);
        }
        else
        {
            screen.recyclerView.setAdapter(null);
            screen.container.setVisibility(View.VISIBLE);
        }
    }
}
