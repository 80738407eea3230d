/*
 * Keeps image list entries keyed by a hash string: three maps hold each entry's name, score and
 * bitmap, and keys holds the display order. addEntry and removeEntry update all four together,
 * sort keys again with the highest score first and tell the RecyclerView to redraw everything.
 * bindItem looks an entry up by its index in keys.
 */
package io.elrazo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import io.elrazo.R;

public class ImageListAdapter
extends RecyclerView.Adapter {

    private Context context;
    private HashMap names;
    /**
     * Package-visible so the comparators can read scores while sorting keys.
     */
    HashMap scores;
    private HashMap images;
    private ArrayList keys;

    public ImageListAdapter(Context context) {
        this.context = context;
        names = new HashMap();
        scores = new HashMap();
        images = new HashMap();
        keys = new ArrayList();
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_image, parent, false);

        return new ImageHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParam, int pos) {
        bindItem((ImageHolder)holderParam, pos);
    }

    public void bindItem(ImageHolder holder, int pos) {
        int score = 0;
        String hash = (String)keys.get(pos);
        if (hash != null) {
            Integer scoreValue = (Integer)scores.get(hash);
            // An entry without a score is not bound.
            if (scoreValue != null) score = scoreValue.intValue();
            else return;
            // The score is grouped for the device locale, so 12345 shows as "12,345" under US
            // English, and is then placed into the highscore format string.
            String scoreDisplay = context.getString(R.string.leaderboard_item_highscore_format_text,NumberFormat.getNumberInstance(Locale.getDefault()).format(score));
            holder.bind((Bitmap)images.get(hash), (String)names.get(hash), scoreDisplay);
        }
    }

    public void removeEntry(String hash) {
        keys.remove(hash);
        names.remove(hash);
        scores.remove(hash);
        images.remove(hash);
        Collections.sort(keys,new ScoreOrderComparator(this));
        notifyDataSetChanged();
    }

    public void addEntry(String hash, String username, int score, Bitmap image) {
        // A hash already present is not added twice; its name, score and image are overwritten,
        // and the sort below finds its new place.
        if (!keys.contains(hash)) keys.add(hash);
        names.put(hash, username);
        scores.put(hash, Integer.valueOf(score));
        images.put(hash, image);
        Collections.sort(keys,new ScoreComparator(this));
        notifyDataSetChanged();
    }

    public Bitmap getImage(String hash) {
        return (Bitmap)images.get(hash);
    }
}
