package io.elrazo;

class AccountListener implements com.google.firebase.database.t {
    final MyAccountScreen screen;

    AccountListener(MyAccountScreen screen) {
        this.screen = screen;
    }

    /**
     * Each update replaces the stored snapshot on the screen; errors are ignored and leave the
     * last snapshot in place.
     */
    @Override
    public void a(com.google.firebase.database.b dataSnapshot) {
        screen.database = dataSnapshot;
    }

    @Override
    public void a(com.google.firebase.database.c databaseError) {

    }
}
