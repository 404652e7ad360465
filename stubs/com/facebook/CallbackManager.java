/* Stand-in for Facebook's callback manager: no sign-in screen ever returns a result here. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false, unlike Facebook's, which claims its own results.
                    return false;
                }
            };
        }
    }
}
