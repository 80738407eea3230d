package io.elrazo;

// Holds the app's C2D_MESSAGE permission name
public final class NotificationPermissions {

    /**
     * A holder for the constant only; the class is final and has no state.
     */
    public static final String c2dMessagePermission = "io.elrazo.permission.C2D_MESSAGE";
}
