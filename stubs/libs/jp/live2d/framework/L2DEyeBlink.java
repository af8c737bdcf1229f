// Stand-in for the Live2D Cubism 2 framework's L2DEyeBlink (not the SDK's code). The app makes one
// but never applies it, so it holds nothing.
package jp.live2d.framework;

public class L2DEyeBlink {
}
