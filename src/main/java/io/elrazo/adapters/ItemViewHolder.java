/*
 * Holds one list card. It caches its text, icon and indicator views and sends container clicks to
 * an ItemClickListener; bind fills the card and shows or hides the indicator.
 */
package io.elrazo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.elrazo.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    final ItemListAdapter adapter;
    private FrameLayout container;
    View indicator;
    private TextView titleView, subtitleView, detailView;
    private ImageView iconView;

    public ItemViewHolder(ItemListAdapter a, View itemView) {
        super(itemView);
        adapter = a;
        container = (FrameLayout) itemView.findViewById(R.id.card_container);
        indicator = itemView.findViewById(R.id.indicator);
        titleView = (TextView) itemView.findViewById(R.id.item_title);
        subtitleView = (TextView) itemView.findViewById(R.id.item_subtitle);
        detailView = (TextView) itemView.findViewById(R.id.item_details);
        iconView = (ImageView) itemView.findViewById(R.id.item_icon);
        container.setOnClickListener(new ItemClickListener(this, adapter));
    }

    public void bind(String title, String subtitle, String detail, boolean selected, int position) {

        titleView.setText(title);
        subtitleView.setText(subtitle);
        detailView.setText(detail);

        // The icon depends on the position passed in, not on the data, so the same item shows a
        // different icon if it lands on another row.
        if (position == 0) {
            iconView.setImageDrawable(adapter.firstIcon);
        } else if (position == 1) {
            iconView.setImageDrawable(adapter.secondIcon);
        } else {
            iconView.setImageDrawable(adapter.thirdIcon);
        }

        if (!selected) {
            // Hiding the indicator on every unselected bind clears indicators left visible on
            // recycled views.
            indicator.setVisibility(View.GONE);
        } else {
            // Recording the indicator lets ItemClickListener hide it when another card is clicked.
            adapter.selectedView = indicator;
            indicator.setVisibility(View.VISIBLE);
        }
    }
}
