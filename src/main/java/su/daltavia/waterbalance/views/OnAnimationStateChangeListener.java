/*
 * Callback pair that reports when an animation, identified by an integer id, starts and when it
 * stops.
 */
package su.daltavia.waterbalance.views;

public interface OnAnimationStateChangeListener {
    void onStart(int animationId);
    void onStop(int animationId);
}
