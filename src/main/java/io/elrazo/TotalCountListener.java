package io.elrazo;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Firebase listener that stores the received count and shows it
 * in the main screen.
 */
class TotalCountListener implements com.google.firebase.database.ValueEventListener {
    final MainScreen screen;

    TotalCountListener(MainScreen previousScreen) {
        this.screen = previousScreen;
    }

    /**
     * A null count leaves both the cached count and the label untouched, keeping whatever was
     * shown before.
     */
    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        // Get the count
        Integer value = dataSnapshot.getValue(Integer.class);
        // If value is not null
        if (value != null) {
            // Save the count
            screen.playersOnline = value;
            // Show the formatted count in the main screen
            screen.playersText.setText(screen.getString(
                    2131755364,
                    NumberFormat.getNumberInstance(Locale.getDefault()).format(value)
            ));

        }

    }

    /**
     * Errors are ignored, so the last shown count stays in place.
     */
    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
    }
}
