/*
 * Exponential ease-out: c·(1 − 2^(−10t/d)) + b, returning exactly b + c at t = d.
 */
package app.easing;

import com.daimajia.easing.BaseEasingMethod;

public class EaseOutExpo extends BaseEasingMethod  {
    public EaseOutExpo(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return (t == d) ? b + c : c * (-(float) Math.pow(2, -10 * t / d) + 1) + b;
    }
}
