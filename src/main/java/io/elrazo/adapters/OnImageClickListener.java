/*
 * Callback that receives a clicked image view, its position and its highlight flag.
 */
package io.elrazo.adapters;

import android.view.View;

public interface OnImageClickListener {
    void onImageClick(View imageView, int position, boolean highlighted);
}
