/*
 * Feeds a RecyclerView of selectable cards from four parallel lists that share one index per card:
 * ids, names, descriptions and subtitles. Each row is a CardHolder. The adapter keeps the
 * selection state, the visible indicator view and its position, and holders and their click
 * listeners read and update it so that one card at a time shows as selected. Badge backgrounds
 * come from a six-entry colour ramp chosen by position.
 */
package io.elrazo.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import io.elrazo.R;

public class CardAdapter
extends RecyclerView.Adapter {

    /**
     * Its size sets the item count, so names, descriptions and subtitles need at least as many
     * entries.
     */
    ArrayList ids;
    private ArrayList names;
    private ArrayList descriptions;
    private ArrayList subtitles;
    SelectionCallback listener;
    /**
     * True on API 16 and above, where holders call setBackground instead of setBackgroundDrawable.
     */
    boolean useNewBackground;
    /**
     * One badge drawable per position 0 to 5, running from light blue to dark red, or from dark
     * red to light blue when reversed is set.
     */
    Drawable[] backgrounds;
    /**
     * Indicator of the card now highlighted; it is hidden when another card gets selected.
     */
    View selectedView;
    /**
     * Stays at its default of 0 until a card is clicked, so the first card binds as highlighted at
     * first.
     */
    int selectedPosition;

    public CardAdapter(Context context, boolean reversed, ArrayList ids, ArrayList names, ArrayList descriptions, ArrayList subtitles, SelectionCallback listener) {
        this.ids = ids;
        this.names = names;
        this.descriptions = descriptions;
        this.subtitles = subtitles;
        this.listener = listener;
        this.useNewBackground = (Build.VERSION.SDK_INT >= 16);
        backgrounds = new Drawable[6];
        if (reversed) {
            backgrounds[0] = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tile_dark_red);
            backgrounds[1] = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tile_red);
            backgrounds[2] = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tile_orange);
            backgrounds[3] = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tile_yellow);
            backgrounds[4] = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tile_light_blue);
            backgrounds[5] = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tile_light_blue);
        }
        else {
            backgrounds[0] = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tile_light_blue);
            backgrounds[1] = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tile_light_blue);
            backgrounds[2] = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tile_yellow);
            backgrounds[3] = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tile_orange);
            backgrounds[4] = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tile_red);
            backgrounds[5] = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tile_dark_red);
        }
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public CardHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_card_box, parent, false);

        return new CardHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParam, int pos) {
        bindItem((CardHolder)holderParam, pos);
    }

    /**
     * Highlighting is worked out again on every bind from selectedPosition, so a recycled holder
     * drops the highlight of the card it showed before.
     */
    public void bindItem(CardHolder holder, int pos) {
        boolean highlighted = false;
        if (pos == selectedPosition) highlighted = true;

        holder.bind((String)names.get(pos), (String)descriptions.get(pos), (String)subtitles.get(pos), highlighted, pos);
    }
}
