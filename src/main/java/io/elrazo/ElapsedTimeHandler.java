/*
 * One-shot read of the server timestamp just written to current_timestamp. It turns that value,
 * the challenge time zone and the level into remaining-time text through formatTimeRemaining and
 * appends it in bold to the cooldown message snapshot, but only while the cooldown dialog is still
 * open.
 */
package io.elrazo;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;

class ElapsedTimeHandler implements com.google.firebase.database.ValueEventListener {

    final ElapsedTimeListener owner;

    ElapsedTimeHandler(ElapsedTimeListener owner) {
        this.owner = owner;
    }

    public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
        if (dataSnapshot.getValue(Long.class) != null) {
            long timestamp = dataSnapshot.getValue(Long.class);
            String cooldownTime = owner.owner.screen.soundPlayer.formatTimeRemaining(timestamp,
                    owner.timeZone, owner.level);
            if (owner.dialog.isShowing()) {
                int start = owner.message.length();
                owner.message.append(cooldownTime);
                owner.message.setSpan(new StyleSpan(Typeface.BOLD), start, cooldownTime.length() + start,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                owner.view.setText(owner.message);
            }
        }
    }

    /**
     * A cancelled read leaves the placeholder text in place.
     */
    public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

    }
}
