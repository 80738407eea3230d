/*
 * Receives the clicked view and its adapter position from an event row.
 */
package io.elrazo.adapters;

import android.view.View;

public interface ViewClickCallback {
	public void onItemClick (View view, int position);
}
