package su.daltavia.waterbalance.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Example of View with animation (incapsulate animation logic).
 */
public abstract class BalanceAnimatedView extends View {
    /**
     * begin constants
     */
    protected static final int MAX_ANIMATION_DURATION = 3500;
    /**
     * Percent values are clamped to 0..MAX_PERCENT.
     */
    protected static final float MAX_PERCENT = 100f;
    /**
     * Relative tolerance used by isEqual.
     */
    protected static final float PRECISION = 0.0001f;
    /**
     * end constants
     */
    /**
     * To calculate delay without work with date.
     */
    private Interpolator interpolator;
    /**
     * This is delay for animation. For calculate it has to use interpolator.
     */
    private int animationDuration = MAX_ANIMATION_DURATION;
    /**
     * Offset to correct animation duration.
     */
    private int animationOffset = 0;

    /**
     * Start time of animation.
     */
    private long startTime = -1;
    /**
     * This is current "from percent" to calculate "to percent".
     */
    private float fromPercent = 0f;
    /**
     * This is current "to percent".
     */
    private float currentPercent = 0f;
    /**
     * This is target percent that has to reach the animation.
     */
    private float percent = 0f;
    Rect invalidateRect = new Rect();
    /**
     * Listeners of animation state.
     */
    private OnAnimationStateChangeListener animListener;
    private int maxAnimationDuration = MAX_ANIMATION_DURATION;
    /**
     * If animation is started begins true.
     */
    private boolean animationStarted = false;

    public BalanceAnimatedView(Context context) {
        super(context);
        init();
    }

    public BalanceAnimatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BalanceAnimatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets a floor of 600 ms on the animation so short changes stay visible; the offset is reset
     * along with it.
     */
    private void checkForMinDuration() {
        if (animationDuration < 600) {
            animationDuration = 600;
            animationOffset = 0;
        }
    }

    private void init() {
        interpolator = loadInterpolator();
    }

    /**
     * Empty and final, so subclasses draw through doDraw instead.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
		/*
		 * This is final - to override the method doDraw, because this
		 * animation view draws the source view with animated level.
		 */
    }// onDraw

    /**
     * Relative comparison scaled by the larger magnitude, e.g. 50 and 50.004 are equal; when one
     * value is 0 only an exact 0 matches.
     */
    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) <= PRECISION * Math.max(Math.abs(a), Math.abs(b));
    }

    /**
     * The started flag changes only when a listener is set, so without one no start or stop pair
     * is ever recorded.
     */
    private void sendStart() {
        if (!animationStarted) {
            if (animListener != null) {
                animationStarted = true;
                animListener.onStart((int) currentPercent);
            }
        }
    }

    private void sendStop() {
        if (animationStarted) {
            if (animListener != null) {
                animationStarted = false;
                animListener.onStop((int) currentPercent);
            }
        }
    }

    protected abstract Rect doDraw(Canvas canvas);

    protected void calculateAnimationDuration() {
        // Duration grows with distance: a 0 to 50 move gives 0.5, which the decelerate curve maps
        // to 0.75, so 0.75 × 3500 = 2625 ms.
        float calculatePercent = Math.abs(percent - fromPercent) / MAX_PERCENT;
        animationDuration = (int) (interpolator.getInterpolation(calculatePercent) * maxAnimationDuration);

        animationOffset = 0;

        checkForMinDuration();
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    protected float getCurrentPercent() {
        return currentPercent;
    }

    protected float getFromPercent() {
        return fromPercent;
    }

    public int getMaxAnimationDuration() {
        return maxAnimationDuration;
    }

    public int getPercent() {
        return (int) percent;
    }

    protected boolean isNeedToAnimate() {
        return !isEqual(percent, currentPercent);
    }

    protected Interpolator loadInterpolator() {
        return AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator);
    }

    protected void setAnimationDuration(int animationOffset, int animationDuration) {
        this.animationDuration = animationDuration;
        this.animationOffset = animationOffset;
        checkForMinDuration();
    }

    public void setMaxAnimationDuration(int maxAnimationDuration) {
        this.maxAnimationDuration = maxAnimationDuration;
    }

    public void setOnAnimationStateChangeListener(OnAnimationStateChangeListener listener) {
        animListener = listener;
    }

    /**
     * Sets the percent clamped to 0..MAX_PERCENT without animation.
     */
    protected void setValidPercent(int newPercent, boolean animate) {
        float validPercent = MAX_PERCENT;
        fromPercent = currentPercent;
        if (newPercent < 0) {
            validPercent = 0;
        } else if (newPercent < validPercent) {
            validPercent = newPercent;
        }
        percent = validPercent;
        currentPercent = percent;
        fromPercent = percent;

        // -1 marks that no animation start time is set.
        startTime = -1;
    }

}
