// Stand-in for the Facebook SDK's CallbackManager (not the library's code). The local sign-in
// (LoginManager) answers without opening another activity, so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Whether the activity result was a sign-in answer: never, with the local sign-in. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
