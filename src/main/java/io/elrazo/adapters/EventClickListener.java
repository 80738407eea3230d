/*
 * Forwards a click on an event row to the adapter's ViewClickCallback, together with the holder's
 * current adapter position.
 */
package io.elrazo.adapters;

import android.view.View;

class EventClickListener
implements View.OnClickListener {

    final EventHolder holder;
    final EventAdapter adapter;

    EventClickListener(EventHolder holder, EventAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        holder.adapter.listener.onItemClick(view, holder.getAdapterPosition());
    }
}
