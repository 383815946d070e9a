/*
 * Exponential ease-in-out: in the first half the value rises as c/2·2^(10(2t/d − 1)), the second
 * half mirrors it, and the ends return exactly b and b + c.
 */
package app.easing;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInOutExpo extends BaseEasingMethod  {
    public EaseInOutExpo(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        if (t == 0) return b;
        if (t == d) return b + c;
        if ((t /= d / 2) < 1) return c / 2 * (float) Math.pow(2, 10 * (t - 1)) + b;
        return c / 2 * (-(float) Math.pow(2, -10 * --t) + 2) + b;
    }
}
