/*
 * Moves the selection to the clicked card. The card's id goes to the callback first, then the
 * previous indicator is hidden and this one shown, and the view and position are saved on the
 * adapter so later binds keep the highlight.
 */
package io.elrazo.adapters;

import android.view.View;

class CardHolderClickListener
implements View.OnClickListener {

    final CardHolder holder;
    final CardAdapter adapter;

    CardHolderClickListener(CardHolder holder, CardAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        holder.adapter.listener.onSelected((String)holder.adapter.ids.get(pos));
        if (holder.adapter.selectedView != null) {
            holder.adapter.selectedView.setVisibility(View.GONE);
        }
        holder.indicator.setVisibility(View.VISIBLE);
        holder.adapter.selectedView = holder.indicator;
        holder.adapter.selectedPosition = pos;
    }
}
