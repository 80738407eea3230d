/*
 * Handles a click on a list card: it reports the row's value to the adapter's listener, then moves
 * the single selection indicator to this card.
 */
package io.elrazo.adapters;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final ItemViewHolder holder;
    final ItemListAdapter adapter;

    ItemClickListener(ItemViewHolder h, ItemListAdapter a) {
        holder = h;
        adapter = a;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        holder.adapter.listener.onItemSelected((String) holder.adapter.values.get(position));
        // The previously selected indicator is hidden first so only one row shows as selected;
        // null means no row has been bound as selected or clicked yet.
        if (holder.adapter.selectedView != null) {
            holder.adapter.selectedView.setVisibility(View.GONE);
        }
        holder.indicator.setVisibility(View.VISIBLE);
        holder.adapter.selectedView = holder.indicator;
        holder.adapter.selectedPosition = position;
    }
}
