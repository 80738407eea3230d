/*
 * Receives the id of the card picked in a CardAdapter list.
 */
package io.elrazo.adapters;

public interface SelectionCallback {
    public void onSelected(String id);
}
