// Stand-in for the IronSource mediation SDK's IronSource (not the library's code): the lifecycle
// calls the app makes, doing nothing visible; no ad network is reached.
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
    private IronSource() {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
