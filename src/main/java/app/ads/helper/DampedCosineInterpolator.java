/*
 * Animation interpolator whose curve starts at 0 for input 0, overshoots and rings around 1, with
 * decay setting how fast the swings shrink and frequency how fast they alternate.
 */
package app.ads.helper;

import android.view.animation.Interpolator;

public class DampedCosineInterpolator implements Interpolator {

    public double decay = 1.0;
    public double frequency = 10.0;

    public DampedCosineInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    // 1 - e^(-t / decay) * cos(frequency * t): an oscillation that settles at 1
    @Override
    public float getInterpolation(float input) {
        // With decay 1 and frequency 10, input 1 gives 1 - 0.368 × cos(10) ≈ 1.31, an overshoot.
        return (float) (1.0 + (-1.0 * Math.pow(Math.E, ((-input) / decay))) * Math.cos(frequency * (double) input));
    }
}
