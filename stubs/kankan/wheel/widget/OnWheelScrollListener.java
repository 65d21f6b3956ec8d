/*
 * Stand-in for android-wheel's OnWheelScrollListener (kankan.wheel.widget): a small replacement
 * written for this project.
 */
package kankan.wheel.widget;

/**
 * Told when a drag on a WheelView starts and ends.
 */
public interface OnWheelScrollListener {

    /** Called when the user puts a finger on the wheel. */
    void onScrollingStarted(WheelView wheel);

    /** Called when the user lifts the finger (or the gesture is cancelled). */
    void onScrollingFinished(WheelView wheel);
}
