/*
 * Stand-in for android-wheel's OnWheelChangedListener (kankan.wheel.widget): a small replacement
 * written for this project.
 */
package kankan.wheel.widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {

    /**
     * Called after the current item changed from oldValue to newValue.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
