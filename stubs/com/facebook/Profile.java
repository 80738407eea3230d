/* Stand-in for the Facebook SDK's com.facebook.Profile (the logged-in account's profile), which can't be had here. */
package com.facebook;

public class Profile {
    private static Profile currentProfile;
    private final String firstName;

    public Profile(String firstName) {
        this.firstName = firstName;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getFirstName() {
        return firstName;
    }
}
