/*
 * Quintic ease-out: fast at first and slowing at the end; v runs from -1 to 0, so output goes from
 * begin to begin + change.
 */
package app.easing2;

import com.daimajia.easing.BaseEasingMethod;

/**
 * ease: function (t,b,c,d,s) {
 *      return c*((t=t/d-1)*t*t*t*t + 1) + b;
 *      }
 */
public class EaseOutQuint extends BaseEasingMethod {
    public EaseOutQuint(float duration) {
        super(duration);
    }


    @Override
    public Float calculate(float time, float begin, float change, float end) {

        float v = time / end - 1;
        return change * (v * v * v * v * v + 1) + begin;
    }
}
