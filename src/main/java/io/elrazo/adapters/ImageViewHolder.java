/*
 * Holds one image card. It finds the container, image and indicator views and routes container
 * clicks to a CardClickListener built with this holder and its adapter; bind then shows a bitmap
 * and the selection indicator.
 */
package io.elrazo.adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.elrazo.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    final ImageAdapter adapter;
    private FrameLayout container;
    private ImageView imageView;
    View indicator;
    boolean highlighted;

    public ImageViewHolder(ImageAdapter a, View itemView) {
        super(itemView);

        adapter = a;
        container = (FrameLayout) itemView.findViewById(R.id.card_container);
        imageView = (ImageView) itemView.findViewById(R.id.body_image);
        indicator = itemView.findViewById(R.id.indicator);

        container.setOnClickListener(new CardClickListener(this, adapter));
    }

    public void bind(final Bitmap image, boolean selected, boolean highlight) {
        // A null bitmap leaves the image view unchanged, so a recycled card keeps its previous
        // picture.
        if (image != null) {
            imageView.setImageBitmap(image);
        }

        if (!selected) {
            // INVISIBLE keeps the indicator's space in the layout, unlike ItemViewHolder, which
            // uses GONE.
            indicator.setVisibility(View.INVISIBLE);
        } else {
            adapter.selectedView = indicator;
            indicator.setVisibility(View.VISIBLE);
        }

        highlighted = highlight;
    }
}
