// Stand-in for the Live2D Cubism 2 framework's L2DMotionManager (not the SDK's code): plays motions
// on a model, one at a time (a new motion replaces the one playing), and keeps the priorities that
// decide whether a new motion may start: the playing one's and the one reserved for a motion about
// to start.
package jp.live2d.framework;

import jp.live2d.ALive2DModel;
import jp.live2d.motion.AMotion;
import jp.live2d.util.UtSystem;

public class L2DMotionManager {
    private AMotion motion;
    private long startTimeMSec;
    private int currentPriority;
    private int reservePriority;

    /** Starts [motion] now, in place of the one playing. */
    public synchronized void startMotion(AMotion motion, boolean autoDelete) {
        this.motion = motion;
        this.startTimeMSec = UtSystem.getUserTimeMSec();
    }

    /** Starts [motion] at [priority], which also ends a reservation made for it. */
    public synchronized void startMotionPrio(AMotion motion, int priority) {
        if (priority == reservePriority) reservePriority = 0;
        currentPriority = priority;
        startMotion(motion, false);
    }

    public synchronized void stopAllMotions() {
        motion = null;
        currentPriority = 0;
    }

    public synchronized void setReservePriority(int priority) {
        reservePriority = priority;
    }

    /** Reserves [priority] for a motion about to start: refused unless above both priorities held. */
    public synchronized boolean reserveMotion(int priority) {
        if (priority <= reservePriority || priority <= currentPriority) return false;
        reservePriority = priority;
        return true;
    }

    public synchronized boolean isFinished() {
        return motion == null;
    }

    /** Applies the playing motion to [model]; false when none was playing. */
    public synchronized boolean updateParam(ALive2DModel model) {
        if (motion == null) return false;
        long elapsed = UtSystem.getUserTimeMSec() - startTimeMSec;
        if (motion.isFinished(elapsed)) {
            stopAllMotions();
            return false;
        }
        motion.updateParam(model, elapsed);
        return true;
    }
}
