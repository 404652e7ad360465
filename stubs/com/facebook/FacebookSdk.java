/* Stand-in for the Facebook SDK: no sign-in service exists here, so there is nothing to set up. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /**
     * Empty here; Facebook's sets up the SDK.
     */
    public static void sdkInitialize(Context context) {
    }
}
