// Stand-in for an obfuscated outside class that LauncherActivity calls at start. What it does is
// unknown and is not decoded; the called method does nothing.
package com.dDlAFTm.MvHMzprVS.gIJANnCiBJvOsJq;

import android.content.Context;

public final class rXVWEVIi {
    private rXVWEVIi() {
    }

    public static void CCSxPeDidinabqyyZQaFyCyYz(Context context) {
    }
}
