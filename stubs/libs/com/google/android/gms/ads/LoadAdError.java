// Stand-in for Google Mobile Ads' LoadAdError (not the library's code). The local ads always load,
// so none is ever made; the type exists for the callback that receives it.
package com.google.android.gms.ads;

public final class LoadAdError {
    private LoadAdError() {
    }
}
