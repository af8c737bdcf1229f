// Stand-in for Google Mobile Ads' AdRequest (not the library's code): a request carries nothing
// here, since no ad network is reached.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
