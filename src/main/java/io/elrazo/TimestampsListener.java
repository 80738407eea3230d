package io.elrazo;

/**
 * Timestamps query listener
 */
class TimestampsListener implements com.google.firebase.database.t
{
    final MainScreen screen;

    TimestampsListener(MainScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void a(com.google.firebase.database.b snapshot)
    {
        // Slot order: 0 accounts, 1 co_op, 2 daily_challenge, 3 leaderboards, 4 settings, 5 shop,
        // 6 versus. The same slots are used in both arrays.
        if(snapshot.b("shop/timestamp_up")
                && snapshot.a("shop/timestamp_up").a(Long.class) != null)
        {
            screen.shopVersionTimestamps[5] = snapshot.a("shop/timestamp_up").a(Long.class);
        }

        if(snapshot.b("accounts/timestamp_up")
                && snapshot.a("accounts/timestamp_up").a(Long.class) != null)
        {
            screen.shopVersionTimestamps[0] = snapshot.a("accounts/timestamp_up").a(Long.class);
        }

        if(snapshot.b("co_op/timestamp_up")
                && snapshot.a("co_op/timestamp_up").a(Long.class) != null)
        {
            screen.shopVersionTimestamps[1] = snapshot.a("co_op/timestamp_up").a(Long.class);
        }

        if(snapshot.b("daily_challenge/timestamp_up")
                && snapshot.a("daily_challenge/timestamp_up").a(Long.class) != null)
        {
            screen.shopVersionTimestamps[2] = snapshot.a("daily_challenge/timestamp_up").a(Long.class);
        }

        if(snapshot.b("leaderboards/timestamp_up")
                && snapshot.a("leaderboards/timestamp_up").a(Long.class) != null)
        {
            screen.shopVersionTimestamps[3] = snapshot.a("leaderboards/timestamp_up").a(Long.class);
        }

        if(snapshot.b("settings/timestamp_up")
                && snapshot.a("settings/timestamp_up").a(Long.class) != null)
        {
            screen.shopVersionTimestamps[4] = snapshot.a("settings/timestamp_up").a(Long.class);
        }

        if(snapshot.b("versus/timestamp_up")
                && snapshot.a("versus/timestamp_up").a(Long.class) != null)
        {
            screen.shopVersionTimestamps[6] = snapshot.a("versus/timestamp_up").a(Long.class);
        }

        // Each missing code falls back to 10.
        if(snapshot.a("shop/code").a(Integer.class) != null)
        {
            screen.shopVersionCodes[5] = snapshot.a("shop/code").a(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[5] = 10;
        }

        if(snapshot.a("accounts/code").a(Integer.class) != null)
        {
            screen.shopVersionCodes[0] = snapshot.a("accounts/code").a(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[0] = 10;
        }

        if(snapshot.a("co_op/code").a(Integer.class) != null)
        {
            screen.shopVersionCodes[1] = snapshot.a("co_op/code").a(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[1] = 10;
        }

        if(snapshot.a("daily_challenge/code").a(Integer.class) != null)
        {
            screen.shopVersionCodes[2] = snapshot.a("daily_challenge/code").a(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[2] = 10;
        }

        if(snapshot.a("leaderboards/code").a(Integer.class) != null)
        {
            screen.shopVersionCodes[3] = snapshot.a("leaderboards/code").a(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[3] = 10;
        }

        if(snapshot.a("settings/code").a(Integer.class) != null)
        {
            screen.shopVersionCodes[4] = snapshot.a("settings/code").a(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[4] = 10;
        }

        if(snapshot.a("versus/code").a(Integer.class) != null)
        {
            screen.shopVersionCodes[6] = snapshot.a("versus/code").a(Integer.class);
        }
        else
        {
            screen.shopVersionCodes[6] = 10;
        }

        // Only the versus slot goes to the room listener, and only when one exists.
        if(screen.roomListener != null)
        {
            screen.roomListener.setVersusStatus(screen.shopVersionCodes[6],
                    screen.shopVersionTimestamps[6]);
        }
    }

    @Override
    public void a(com.google.firebase.database.c error)
    {

    }
}
