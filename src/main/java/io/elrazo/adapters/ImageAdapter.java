/*
 * Supplies a RecyclerView with one card per integer resource id in the list it is given.
 * onCreateViewHolder inflates item_image into an ImageViewHolder tied back to this adapter, and
 * onBindViewHolder passes each holder and its id to a new BodyImageTask. The adapter also carries
 * selection state: selectedPosition comes from the constructor, and ImageViewHolder.bind writes
 * selectedView when a row binds as selected.
 */
package io.elrazo.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import io.elrazo.R;

public class ImageAdapter extends RecyclerView.Adapter {

    ArrayList resourceIds;
    int selectedPosition;
    AssetManager assets;
    OnImageClickListener listener;
    View selectedView;

    public ImageAdapter(Context context, ArrayList values, int pos, OnImageClickListener listener) {
        resourceIds = values;
        selectedPosition = pos;
        assets = context.getAssets();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return resourceIds.size();
    }

    public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View imageView = inflater.inflate(R.layout.item_image, parent, false);
        return new ImageViewHolder(this, imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    public void bindImage(ImageViewHolder holder, int position) {

        // The list is raw, so each element must be an Integer; any other element type throws
        // ClassCastException here.
        int resourceId = (Integer) resourceIds.get(position);

        // A new task starts on every bind, including rebinds of recycled holders.
        new BodyImageTask(this, holder, resourceId).execute();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
