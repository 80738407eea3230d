/*
 * Switches the hall-of-fame screen to its leaderboard tab. It shows the selected icon, pads the
 * tab container on the left, hides the month button row and sets the list's bottom padding. If a
 * leaderboard adapter already exists it is attached at once. Otherwise the list is emptied and
 * screen.container is shown until HallOfFameListListener builds the adapter; that listener
 * attaches it only while selectedTab is 0.
 */
package io.elrazo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Listener for leaderboard tab
 */
class HallOfFameFirstTabListener implements View.OnClickListener
{
    final HallOfFameScreen screen;
    final ImageView selectedIcon, unselectedIcon;
    final LinearLayout container;
    final TextView label;

    HallOfFameFirstTabListener(HallOfFameScreen screen, ImageView selectedIcon,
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
        // selectedTab 0 marks the leaderboard tab as current, so a leaderboard load that arrives later
        // shows its list only while this tab stays selected.
        screen.selectedTab = 0;
        selectedIcon.setVisibility(View.VISIBLE);
        unselectedIcon.setVisibility(View.GONE);
        // Left padding of one menu-bar height offsets the tab content; the history tab uses right
        // padding instead.
        container.setPadding(screen.getResources().getDimensionPixelSize(R.dimen
                .menu_bar_max_height),
                0, 0, 0);
        label.setText(screen.getString(R.string.information));
        screen.buttonLayout.setVisibility(View.GONE);
        screen.recyclerView.setPadding(0, 0, 0, screen.getResources()
                .getDimensionPixelSize(R.dimen.recycler_leaderboard_padding));

        // adapter stays null until the first leaderboard snapshot arrives, so an early tap shows
        // container with an empty list.
        if(screen.adapter != null)
        {
            screen.container.setVisibility(View.GONE);
            screen.recyclerView.setAdapter(screen.adapter);
        }
        else
        {
            screen.recyclerView.setAdapter(null);
            screen.container.setVisibility(View.VISIBLE);
        }
    }
}
