/*
 * Callback that ItemClickListener calls with the clicked row's value string.
 */
package io.elrazo.adapters;

public interface OnItemSelectedListener {
    void onItemSelected(String serverId);
}
