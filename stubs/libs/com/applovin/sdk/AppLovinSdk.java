// Stand-in for the AppLovin SDK's AppLovinSdk (not the library's code): the call the app makes,
// doing nothing visible; no ad network is reached.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
    }
}
