// Stand-in for the Live2D Cubism 2 SDK's UtSystem (not the SDK's code).
package jp.live2d.util;

import android.os.SystemClock;

public final class UtSystem {
    private UtSystem() {
    }

    /** Milliseconds of the clock that animations run on (uptime, so a Robolectric clock drives it). */
    public static long getUserTimeMSec() {
        return SystemClock.uptimeMillis();
    }
}
