/*
 * Shows a history list with one card per day, and each card lists up to five name and value rows.
 * groups holds one list per day. Row i stands for day count minus i, which is joined after
 * dateTail and dateBase to fit a yyyyMMdd pattern, so row 0 is the latest day. bindSection builds
 * the card title from that date, with an optional prefix for today's entry, and hands the group to
 * a HistoryHolder, which capitalizes names through capitalizeWords and fills unused rows with
 * placeholder text.
 */
package io.elrazo.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import io.elrazo.R;

public class HistoryAdapter
extends RecyclerView.Adapter {

    /**
     * Day number of row 0; each later row is one day earlier.
     */
    private int count;
    private String headerText;
    private String footerText;
    private String dateBase;
    private String dateTail;
    /**
     * When true, row 0 is treated as today's entry.
     */
    private boolean showFirstHeader;
    private Context context;
    /**
     * One list per row; a null entry is skipped on bind but still counts toward getItemCount.
     */
    private ArrayList[] groups;

    public HistoryAdapter(Context context, ArrayList[] groups, int count, String dateBase, String dateTail, boolean showFirstHeader) {
        super();
        this.context = context;
        this.groups = groups;

        this.count = count;
        this.headerText = context.getString(R.string.label_for_info_column);
        this.footerText = context.getString(R.string.label_for_empty_values);
        this.dateBase = dateBase;
        this.dateTail = dateTail;
        this.showFirstHeader = showFirstHeader;
    }

    /**
     * The day part is padded to two digits, so with count 10 and i 3 it is "07" and the parsed
     * string is tail + base + "07". The parsed date is then formatted again in the device locale.
     */
    private String formatDate(int i, String base, String tail){

        Date date = null;
        String dateEntry = tail + base + String.format(Locale.US, "%02d", (count - i));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        try {
            date = sdf.parse(dateEntry);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        //Assign the format of date. There are two formats, one for Android 4.3 and higher, the other for older versions.
        String dateFormat;
        // On API 18 and above the system picks a locale pattern with day, abbreviated month and
        // year. Older versions use a string resource, with a separate one for the US locale.
        if (Build.VERSION.SDK_INT >= 18) {
            dateFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMyyyy");
        }
        else {
            if (Locale.getDefault().equals(Locale.US)) dateFormat = context.getString(R.string.date_format_for_android_42_plus_en_US);
            else dateFormat = context.getString(R.string.date_format_for_android_42_plus);
        }
        SimpleDateFormat newFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return newFormat.format(date);
    }

    /**
     * Input made only of whitespace, such as "   ", trims to "" and comes back as the default
     * player name. Truly empty input fails the first check and is returned unchanged. Each step
     * works on the result of the one before, so "jo-ann o'day" gives "Jo-ann O'day" after the
     * space split, "Jo-Ann O'day" after the hyphen and "Jo-Ann O'Day" after the apostrophe.
     */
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
                // The dot is escaped because split takes a regular expression; splitAndCapitalize
                // turns it back into "." before rejoining.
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

    /**
     * Upper-cases the first letter of each chunk, joins the chunks with the delimiter and then
     * drops the last character, which is the delimiter added after the final chunk. Leading empty
     * chunks keep their delimiter, so "-ab" gives "-Ab". String.split drops trailing empty chunks,
     * so "ab-" gives "Ab" and "..." gives "".
     */
    private String splitAndCapitalize(String value, String delimeter) {
        String[] valueArray = value.split(delimeter);
        String newValue = "";

        if (delimeter.equals("\\.")) delimeter = ".";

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

        // When the split result is empty, newValue is still empty here; one added delimiter lets
        // the substring below return "" instead of getting a negative end index.
        if (newValue.length() == 0) newValue += delimeter;
        return newValue.substring(0, newValue.length()-1);
    }

    @Override
    public int getItemCount() {
        return groups.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public HistoryHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_history, parent, false);

        return new HistoryHolder(this, v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderParam, int i) {
        bindSection((HistoryHolder)holderParam, i);
    }

    public void bindSection(HistoryHolder holder, int i) {
        ArrayList info = groups[i];
        if (info != null) {
            String title = formatDate(i, dateBase, dateTail);
            String empty = footerText;
            // For the first row, the title gets today's label in front and empty rows show
            // headerText instead of footerText.
            if (showFirstHeader && i == 0) {
                title = context.getString(R.string.label_for_todays_entry) + title;
                empty = headerText;
            }
            holder.bindRows(info,title,empty);
        }
    }
}
