// Stand-in for the Live2D Cubism 2 SDK's Live2D class (not the SDK's code). The stand-in renderer
// draws nothing, so there is no native library to set up.
package jp.live2d;

public final class Live2D {
    private Live2D() {
    }

    public static void init() {
    }
}
