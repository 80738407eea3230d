/*
 * Handles clicks on image rows. It reports the position and the holder's highlighted flag to the
 * adapter's listener, and for a highlighted holder it moves the shared indicator to this row and
 * stores the value that resourceIds holds at that position as the selected position.
 */
package io.elrazo.adapters;

import android.view.View;

class CardClickListener
implements View.OnClickListener {

    final ImageViewHolder holder;
    final ImageAdapter adapter;

    CardClickListener(ImageViewHolder holder, ImageAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        holder.adapter.listener.onImageClick(v,pos,holder.highlighted);
        if (holder.highlighted) {
            if (holder.adapter.selectedView != null) holder.adapter.selectedView.setVisibility(View.INVISIBLE);
            holder.indicator.setVisibility(View.VISIBLE);
            holder.adapter.selectedView = holder.indicator;
            holder.adapter.selectedPosition = (Integer)holder.adapter.resourceIds.get(pos);
        }
    }
}
