/*
 * Holds one leaderboard row showing rank, name and rating, with a medal from the adapter for the
 * top three.
 */
package io.elrazo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.elrazo.R;

public class LeaderboardHolder
extends RecyclerView.ViewHolder {

    final LeaderboardAdapter adapter;
    private ImageView medalView;
    private TextView rankView;
    private TextView nameView;
    private TextView scoreView;

    public LeaderboardHolder(LeaderboardAdapter adapterParam, View v) {
        super(v);

        adapter = adapterParam;
        rankView = (TextView)v.findViewById(R.id.rank);
        nameView = (TextView)v.findViewById(R.id.name);
        scoreView = (TextView)v.findViewById(R.id.info);
        medalView = (ImageView)v.findViewById(R.id.medal);
    }

    public void bind(String name, String score, int pos) {
        // Ranks start at one: position 0 shows "1.".
        rankView.setText(String.valueOf(pos+1).concat("."));
        nameView.setText(name);
        scoreView.setText(score);

        // Positions 0, 1 and 2 get gold, silver and bronze. Later rows hide the medal with
        // INVISIBLE, which keeps its space so the columns line up and stops a recycled holder from
        // keeping a medal.
        if (pos < 3) {
            if (pos == 0) {
                medalView.setImageDrawable(adapter.goldMedal);
            }
            else if (pos ==1) {
                medalView.setImageDrawable(adapter.silverMedal);
            }
            else {
                medalView.setImageDrawable(adapter.bronzeMedal);
            }
            medalView.setVisibility(View.VISIBLE);
        }
        else {
            medalView.setVisibility(View.INVISIBLE);
        }
    }
}
