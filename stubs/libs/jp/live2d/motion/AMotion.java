// Stand-in for the Live2D Cubism 2 SDK's AMotion (not the SDK's code): something that moves a
// model's parameters over time, faded in at its start and out at its end.
package jp.live2d.motion;

import jp.live2d.ALive2DModel;

public abstract class AMotion {
    private int fadeInMSec;
    private int fadeOutMSec;

    public void setFadeIn(int fadeInMSec) {
        this.fadeInMSec = Math.max(0, fadeInMSec);
    }

    public void setFadeOut(int fadeOutMSec) {
        this.fadeOutMSec = Math.max(0, fadeOutMSec);
    }

    /** How long the motion lasts, or -1 when it lasts until it is replaced. */
    public abstract long getDurationMSec();

    /** Whether the motion is over [elapsedMSec] after it started. */
    public boolean isFinished(long elapsedMSec) {
        long duration = getDurationMSec();
        return duration >= 0 && elapsedMSec >= duration;
    }

    /** Applies the motion as it stands [elapsedMSec] after its start, weighted by its fades. */
    public void updateParam(ALive2DModel model, long elapsedMSec) {
        float weight = 1f;
        if (fadeInMSec > 0 && elapsedMSec < fadeInMSec) {
            weight = (float) elapsedMSec / fadeInMSec;
        }
        long duration = getDurationMSec();
        if (duration >= 0 && fadeOutMSec > 0 && duration - elapsedMSec < fadeOutMSec) {
            weight = Math.min(weight, Math.max(0f, (float) (duration - elapsedMSec) / fadeOutMSec));
        }
        apply(model, elapsedMSec, weight);
    }

    protected abstract void apply(ALive2DModel model, long elapsedMSec, float weight);
}
