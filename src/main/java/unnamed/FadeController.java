package unnamed;

import android.animation.ValueAnimator;

/**
 * Fades something in and out with one animator of float values. animationState: 1 fading in,
 * 2 shown, 3 fading out. DispatchRunnable(5, fader) starts the fade-out from states 1 and 2.
 */
public class FadeController {
    public final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    public int animationState;
}
