/*
 * Holds one image list row showing a bitmap, a name and a formatted score. bind changes nothing
 * unless all three values are non-null, so a row with a missing piece keeps whatever it showed
 * before.
 */
package io.elrazo.adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.elrazo.R;

public class ImageHolder
extends RecyclerView.ViewHolder {

    final ImageListAdapter adapter;
    private ImageView imageView;
    private TextView nameView;
    private TextView scoreView;

    public ImageHolder(ImageListAdapter adapterParam, View v) {
        super(v);

        adapter = adapterParam;
        imageView = (ImageView)v.findViewById(R.id.image);
        nameView = (TextView)v.findViewById(R.id.name);
        scoreView = (TextView)v.findViewById(R.id.info);
    }

    public void bind(Bitmap image, String name, String score) {
        if (image != null && name != null && score != null) {
            imageView.setImageBitmap(image);
            nameView.setText(name);
            scoreView.setText(score);
        }
    }
}
