// Stand-in for the Live2D Cubism 2 framework's IPlatformManager (not the SDK's code): what the app
// supplies so that the framework can read a model's files and log.
package jp.live2d.framework;

import jp.live2d.ALive2DModel;

public interface IPlatformManager {
    byte[] loadBytes(String path);

    String loadString(String path);

    ALive2DModel loadLive2DModel(String path);

    void loadTexture(ALive2DModel model, int no, String path);

    void log(String text);
}
