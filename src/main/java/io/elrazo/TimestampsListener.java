/*
 * Copies per-section version data from one snapshot into two parallel main-screen arrays with
 * fixed slots: accounts 0, co_op 1, daily_challenge 2, leaderboards 3, settings 4, shop 5, versus
 * 6. A timestamp_up is stored only when present, so a missing one keeps the slot's previous value.
 * A missing code is replaced by 10 instead. Once all slots are set, the versus pair in slot 6 goes
 * to the room listener when one exists.
 */
package io.elrazo;

/**
 * Timestamps query listener
 */
class TimestampsListener implements com.google.firebase.database.ValueEventListener
{
    final MainScreen screen;

    TimestampsListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot)
    {
        // Both hasChild and a non-null Long must hold; for example, a missing shop/timestamp_up
        // leaves shopVersionTimestamps[5] unchanged.
        if(snapshot.hasChild("shop/timestamp_up")
                && snapshot.child("shop/timestamp_up").getValue(Long.class) != null)
        {
            screen.shopVersionTimestamps[5] = snapshot.child("shop/timestamp_up").getValue(Long.class);
        }

        // Slots follow the fixed section mapping rather than the order of these checks, so
        // accounts lands in slot 0 after shop has filled slot 5.
        if(snapshot.hasChild("accounts/timestamp_up")
                && snapshot.child("accounts/timestamp_up").getValue(Long.class) != null)
        {
            screen.shopVersionTimestamps[0] = snapshot.child("accounts/timestamp_up").getValue(Long.class);
        }

        if(snapshot.hasChild("co_op/timestamp_up")
                && snapshot.child("co_op/timestamp_up").getValue(Long.class) != null)
        {
            screen.shopVersionTimestamps[1] = snapshot.child("co_op/timestamp_up").getValue(Long.class);
        }

        if(snapshot.hasChild("daily_challenge/timestamp_up")
                && snapshot.child("daily_challenge/timestamp_up").getValue(Long.class) != null)
        {
            screen.shopVersionTimestamps[2] = snapshot.child("daily_challenge/timestamp_up").getValue(Long.class);
        }

        if(snapshot.hasChild("leaderboards/timestamp_up")
                && snapshot.child("leaderboards/timestamp_up").getValue(Long.class) != null)
        {
            screen.shopVersionTimestamps[3] = snapshot.child("leaderboards/timestamp_up").getValue(Long.class);
        }

        if(snapshot.hasChild("settings/timestamp_up")
                && snapshot.child("settings/timestamp_up").getValue(Long.class) != null)
        {
            screen.shopVersionTimestamps[4] = snapshot.child("settings/timestamp_up").getValue(Long.class);
        }

        // versus uses slot 6, the one later passed to setStartTime.
        if(snapshot.hasChild("versus/timestamp_up")
                && snapshot.child("versus/timestamp_up").getValue(Long.class) != null)
        {
            screen.shopVersionTimestamps[6] = snapshot.child("versus/timestamp_up").getValue(Long.class);
        }

        // Codes behave differently from timestamps: an absent code writes 10 rather than keeping
        // the old value, so no co_op/code sets shopVersionCodes[1] to 10.
        if(snapshot.child("shop/code").getValue(Integer.class) != null)
        {
            screen.shopVersionCodes[5] = snapshot.child("shop/code").getValue(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[5] = 10;
        }

        if(snapshot.child("accounts/code").getValue(Integer.class) != null)
        {
            screen.shopVersionCodes[0] = snapshot.child("accounts/code").getValue(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[0] = 10;
        }

        if(snapshot.child("co_op/code").getValue(Integer.class) != null)
        {
            screen.shopVersionCodes[1] = snapshot.child("co_op/code").getValue(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[1] = 10;
        }

        if(snapshot.child("daily_challenge/code").getValue(Integer.class) != null)
        {
            screen.shopVersionCodes[2] = snapshot.child("daily_challenge/code").getValue(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[2] = 10;
        }

        if(snapshot.child("leaderboards/code").getValue(Integer.class) != null)
        {
            screen.shopVersionCodes[3] = snapshot.child("leaderboards/code").getValue(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[3] = 10;
        }

        if(snapshot.child("settings/code").getValue(Integer.class) != null)
        {
            screen.shopVersionCodes[4] = snapshot.child("settings/code").getValue(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[4] = 10;
        }

        // versus/code fills slot 6, paired with shopVersionTimestamps[6] for the room listener
        // below.
        if(snapshot.child("versus/code").getValue(Integer.class) != null)
        {
            screen.shopVersionCodes[6] = snapshot.child("versus/code").getValue(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[6] = 10;
        }

        // This runs last so setStartTime gets the versus code just written, together with whatever
        // timestamp slot 6 now holds.
        if(screen.roomListener != null)
        {
            screen.roomListener.setStartTime(screen.shopVersionCodes[6],
                    screen.shopVersionTimestamps[6]);
        }
    }

    @Override
    public void onCancelled(com.google.firebase.database.DatabaseError error)
    {

    }
}
