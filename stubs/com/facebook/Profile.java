/*
 * Stand-in for Facebook's profile: no sign-in service exists here, so there is no current profile
 * unless a test's own call sets one. A change is told to the started ProfileTrackers.
 */
package com.facebook;

import java.util.ArrayList;

public class Profile {

    private static Profile current;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /**
     * Trackers hear even unchanged sets, which Facebook's SDK skips.
     */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.tracking)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
