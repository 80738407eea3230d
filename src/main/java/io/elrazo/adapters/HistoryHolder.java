/*
 * Holds one history card: a header and five fixed name and value rows. bindRows reads info as
 * alternating name and value entries, fills one row per pair in order, and writes the given
 * placeholder into each row left over.
 */
package io.elrazo.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import io.elrazo.R;

public class HistoryHolder
extends RecyclerView.ViewHolder {

    final HistoryAdapter adapter;
    private TextView headerView;
    /**
     * There are five rows, so info is expected to hold at most five pairs.
     */
    private TextView[] nameViews = new TextView[5];
    private TextView[] valueViews = new TextView[5];

    public HistoryHolder(HistoryAdapter adapterParam, View view) {
        super(view);

        adapter = adapterParam;

        headerView = (TextView) view.findViewById(R.id.header);
        nameViews[0] = (TextView) view.findViewById(R.id.name0);
        valueViews[0] = (TextView) view.findViewById(R.id.col0);
        nameViews[1] = (TextView) view.findViewById(R.id.name1);
        valueViews[1] = (TextView) view.findViewById(R.id.col1);
        nameViews[2] = (TextView) view.findViewById(R.id.name2);
        valueViews[2] = (TextView) view.findViewById(R.id.col2);
        nameViews[3] = (TextView) view.findViewById(R.id.name3);
        valueViews[3] = (TextView) view.findViewById(R.id.col3);
        nameViews[4] = (TextView) view.findViewById(R.id.name4);
        valueViews[4] = (TextView) view.findViewById(R.id.col4);
    }

    public void bindRows(ArrayList info, String title, String footerText) {
        headerView.setText(title);

        int size = info.size();
        int count = 0;

        // Names sit at even indexes and each value at the odd index after it, so info needs an
        // even size.
        for (int i = 0; i < size; i+=2) {

            //Capitalize the name of the info
            nameViews[count].setText(adapter.capitalizeWords((String) info.get(i)));
            valueViews[count].setText((CharSequence) info.get(i+1));
            count++;
        }

        // Same as count below 5. With four entries in info, rows 0 and 1 are filled and rows 2 to
        // 4 get the placeholder and an empty value.
        if (count-1 < 4) {
            for (int i = count; i <= 4; i++) {
                nameViews[i].setText(footerText);
                // Clearing the value stops a recycled holder from showing values of an earlier
                // card.
                valueViews[i].setText("");
            }
        }
    }
}
