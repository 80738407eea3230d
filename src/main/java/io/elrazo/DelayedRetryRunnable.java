/*
 * Runs MainScreen.connectUser when posted. SignInCompleteListener uses it to retry a failed
 * sign-in after a delay.
 */
package io.elrazo;

class DelayedRetryRunnable implements Runnable {
    final SignInCompleteListener outer;

    DelayedRetryRunnable(SignInCompleteListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.screen.connectUser();
    }
}
