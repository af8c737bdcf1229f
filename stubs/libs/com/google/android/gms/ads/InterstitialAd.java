// Stand-in for Google Mobile Ads' InterstitialAd (not the library's code): a local ad that loads on
// the main thread and, once shown, has to be loaded again.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> loaded = true);
    }

    public void show() {
        loaded = false;
    }
}
