// Stand-in for an obfuscated outside class that LauncherActivity calls at start. What it does is
// unknown and is not decoded; the called method does nothing.
package UA.wK.LjKlmlpgshNc.XOhXYhDjwWAEx.SMDnnarQyjQPtg;

import android.content.Context;

public final class RUtZZfoqgc {
    private RUtZZfoqgc() {
    }

    public static void GTSLJepkUSmtbBMGSyG(Context context) {
    }
}
