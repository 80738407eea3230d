package io.elrazo.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import io.elrazo.R;

public class LeaderboardAdapter
extends RecyclerView.Adapter {

    Drawable bronzeMedal;
    Drawable silverMedal;
    Drawable goldMedal;
    private Context context;
    private ArrayList items;

    public LeaderboardAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        goldMedal = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.rating_gold_medal);
        silverMedal = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.rating_silver_medal);
        bronzeMedal = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.rating_bronze_medal);
    }

    private String capitalizeWords(String value) {

        if (value.length() > 0) {
            value = value.trim().replaceAll("\\s+", " ");

            if (value.contains(" ")) {
                //If the string has more than one word, capitalize each one
                value = splitAndCapitalize(value, " ");
            }
            else if (value.length() > 0) {
                //If the string has only one word, just capitalize it
                value = value.substring(0, 1).toUpperCase() + value.substring(1);
            }

            //If the user put a period in their username, capitalize the one from each string
            if (value.contains(".")) {
                value = splitAndCapitalize(value, "\\.");
            }

            //If the string contains a hyphen, capitalize the letter after it
            if (value.contains("-")) {
                value = splitAndCapitalize(value, "-");
            }

            //If the string contains an apostrophe, capitalize the letter after it
            if (value.contains("'")) {
                value = splitAndCapitalize(value, "'");
            }

            //If the string is still empty, assign a default value
            if (value.length() == 0) value = context.getString(R.string.default_player_name);
        }
        return value;
    }

    private String splitAndCapitalize(String value, String delimeter) {
        String[] valueArray = value.split(delimeter);
        String newValue = "";

        if (delimeter.equals("\\.")) delimeter = ".";

        //Capitalize each chunk of the hyphenated or regular separation as well as the ones separated by apostrophes
        for (String i: valueArray) {
            if (i.length() > 1) {
                newValue += i.substring(0, 1).toUpperCase() + i.substring(1) + delimeter;
            }
            else if (i.length() == 1) {
                newValue += i.substring(0, 1).toUpperCase() + delimeter;
            }
            else {
                newValue += delimeter;
            }
        }

        if (newValue.length() == 0) newValue += delimeter;
        return newValue.substring(0, newValue.length()-1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public LeaderboardHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_leaderboard, parent, false);

        return new LeaderboardHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParam, int pos) {
        bindRow((LeaderboardHolder)holderParam, pos);
    }

    public void bindRow(LeaderboardHolder holder, int pos) {
        String name = "";
        String rating = "";
        DataSnapshot record = (DataSnapshot)items.get(pos);

        name = capitalizeWords(record.child("name").getValue(String.class));
        int rating_value = record.child("rating").getValue(Integer.class);

        rating = context.getString(R.string.leaderboard_item_rating_format_text,NumberFormat.getNumberInstance(Locale.getDefault()).format(rating_value));

        if (rating_value == 0) {
            name = "";
            rating = "";
        }

        holder.bind(name, rating, pos);
    }
}
