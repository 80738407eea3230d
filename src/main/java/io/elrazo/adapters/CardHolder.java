/*
 * Holds the views of one card row and fills them on bind: a title, a description, an optional
 * coloured badge and a selection indicator. Clicks on the card box go to a
 * CardHolderClickListener, which moves the adapter's shared selection to this holder.
 */
package io.elrazo.adapters;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.elrazo.R;

public class CardHolder
extends RecyclerView.ViewHolder {

    final CardAdapter adapter;
    private FrameLayout container;
    View indicator;
    private TextView titleView;
    private TextView subtitleView;
    private TextView badgeView;

    public CardHolder(CardAdapter adapterParam, View v) {
        super(v);

        adapter = adapterParam;
        container = (FrameLayout)v.findViewById(R.id.card_box);
        indicator = v.findViewById(R.id.highlighted);
        titleView = (TextView)v.findViewById(R.id.title);
        subtitleView = (TextView)v.findViewById(R.id.subtitle);
        badgeView = (TextView)v.findViewById(R.id.badge);

        container.setOnClickListener(new CardHolderClickListener(this, adapter));
    }

    /**
     * setBackground is only reached after the adapter's API 16 check has passed, so the lint
     * warning for it is suppressed.
     */
    @SuppressLint("NewApi")
    public void bind(String title, String description, String subtitle, boolean highlighted_val, int pos) {

        titleView.setText(title);
        subtitleView.setText(description);
        badgeView.setText(subtitle);

        // An empty subtitle hides the badge with INVISIBLE, which keeps its space in the layout.
        // Otherwise pos picks its background from the adapter's six drawables.
        if (subtitle.equals("")) {
            badgeView.setVisibility(View.INVISIBLE);
        }
        else {
            if (adapter.useNewBackground) {
                badgeView.setBackground(adapter.backgrounds[pos]);
            }
            else {
                badgeView.setBackgroundDrawable(adapter.backgrounds[pos]);
            }
            badgeView.setVisibility(View.VISIBLE);
        }

        if (!highlighted_val) {
            indicator.setVisibility(View.GONE);
        }
        else {
            // Registering the indicator lets the next click hide it before showing another.
            adapter.selectedView = indicator;
            indicator.setVisibility(View.VISIBLE);
        }
    }
}
