// Stand-in for the Live2D Cubism 2 framework's Live2DFramework (not the SDK's code).
package jp.live2d.framework;

public final class Live2DFramework {
    private static IPlatformManager platformManager;

    private Live2DFramework() {
    }

    public static IPlatformManager getPlatformManager() {
        return platformManager;
    }

    public static void setPlatformManager(IPlatformManager manager) {
        platformManager = manager;
    }
}
