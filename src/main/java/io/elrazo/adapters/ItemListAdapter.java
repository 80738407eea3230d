/*
 * Adapts four parallel lists into RecyclerView cards. values supplies the item count and the
 * string reported on click, while titles, subtitles and details supply each card's text. Holders
 * are inflated from item_info and filled through ItemViewHolder.bind. selectedPosition and
 * selectedView are shared with ItemViewHolder and ItemClickListener, which update them as rows
 * bind and as cards are clicked.
 */
package io.elrazo.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import io.elrazo.R;

public class ItemListAdapter extends RecyclerView.Adapter {

    ArrayList values;
    /**
     * Each must be at least as long as values, because getItemCount uses values.size() and
     * bindItem reads all three lists at each position.
     */
    private ArrayList titles, subtitles, details;
    OnItemSelectedListener listener;
    View selectedView;
    int selectedPosition;

    /**
     * ItemViewHolder.bind picks one of these by row position: row 0 gets firstIcon, row 1 gets
     * secondIcon, and every later row gets thirdIcon.
     */
    Drawable firstIcon, secondIcon, thirdIcon;

    public ItemListAdapter(Context context, boolean altIcon, ArrayList values,
                           ArrayList titles, ArrayList subtitles,
                           ArrayList details,
                           OnItemSelectedListener listener) {

        this.values = values;
        this.titles = titles;
        this.subtitles = subtitles;
        this.details = details;
        this.listener = listener;

        // altIcon swaps the group and people icons between the first and third slots, while the
        // info icon stays second. With altIcon true, row 0 shows the group icon and rows 2 and up
        // show the people icon.
        if (altIcon) {
            firstIcon = ContextCompat.getDrawable(context, R.drawable.ic_group_black_24dp);
            secondIcon = ContextCompat.getDrawable(context, R.drawable.ic_info_outline_white_24dp);
            thirdIcon = ContextCompat.getDrawable(context, R.drawable.ic_people_black_24dp);
        } else {
            firstIcon = ContextCompat.getDrawable(context, R.drawable.ic_people_black_24dp);
            secondIcon = ContextCompat.getDrawable(context, R.drawable.ic_info_outline_white_24dp);
            thirdIcon = ContextCompat.getDrawable(context, R.drawable.ic_group_black_24dp);
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_info, parent, false);
        return new ItemViewHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * Only the last clicked position is bound as selected; the indicator starts on the first row.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        boolean selected = (position == selectedPosition);

        holder.bind((String) titles.get(position), (String) subtitles.get(position),
                (String) details.get(position), selected, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
