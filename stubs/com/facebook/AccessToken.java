/*
 * Stand-in for Facebook's access token: no sign-in service exists here, so nobody is signed in
 * unless a test's own call sets a token. A change is told to the started AccessTokenTrackers.
 */
package com.facebook;

import java.util.ArrayList;

public class AccessToken {

    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Trackers hear even unchanged sets, which Facebook's SDK skips.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(AccessTokenTracker.tracking)) {
            tracker.onCurrentAccessTokenChanged(old, token);
        }
    }
}
