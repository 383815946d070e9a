/*
 * Exponential ease-in: returns b at t = 0, and otherwise c·2^(10(t/d − 1)) + b, which reaches b +
 * c at t = d.
 */
package app.easing;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInExpo extends BaseEasingMethod {
    public EaseInExpo(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return (t == 0) ? b : c *  (float) Math.pow(2, 10 * (t / d - 1)) + b;
    }
}
