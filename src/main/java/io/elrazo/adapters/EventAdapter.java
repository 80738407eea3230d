package io.elrazo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;

import io.elrazo.R;

public class EventAdapter
extends RecyclerView.Adapter {

    ViewClickCallback listener;
    private ArrayList items;
    private Context context;

    public EventAdapter(Context context, ArrayList events, ViewClickCallback listener) {
        this.context = context;
        this.items = events;
        this.listener = listener;
    }

    private String formatTimestamp(long timestamp) {
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NO_YEAR);
    }

    String capitalizeWords(String value) {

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
            if (value.length() == 0) value = "";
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

    public EventHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_event, parent, false);

        return new EventHolder(this, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParam, int pos) {
        bindItem((EventHolder)holderParam, pos);
    }

    public void bindItem(EventHolder holder, int pos) {

        DataSnapshot record = (DataSnapshot)items.get(pos);
        holder.bind(record, formatTimestamp(record.child("timestamp").getValue(Long.class)));
    }

}
