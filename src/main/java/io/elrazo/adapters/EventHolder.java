/*
 * Holds one event row, a header with the formatted timestamp and the event name, and passes clicks
 * on the card box on through an EventClickListener.
 */
package io.elrazo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import io.elrazo.R;

public class EventHolder
extends RecyclerView.ViewHolder {

    final EventAdapter adapter;
    private LinearLayout container;
    private TextView titleView;
    private TextView nameView;

    public EventHolder(EventAdapter adapterParam, View v) {
        super(v);

        adapter = adapterParam;
        titleView = (TextView)v.findViewById(R.id.header);
        nameView = (TextView)v.findViewById(R.id.name);
        container = (LinearLayout)v.findViewById(R.id.card_box);

        container.setOnClickListener(new EventClickListener(this, adapter));
    }

    /**
     * The name comes from the record's name child and goes through the adapter's capitalizeWords,
     * so for example "ace  o'kay" becomes "Ace O'Kay".
     */
    public void bind(DataSnapshot record, String timestamp) {
        titleView.setText(timestamp);
        nameView.setText(adapter.capitalizeWords(record.child("name").getValue(String.class)));
    }
}
