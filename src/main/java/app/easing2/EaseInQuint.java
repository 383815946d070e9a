/*
 * Quintic ease-in: starts slow and speeds up, returning begin + change * (time/end)^5 with end
 * acting as duration.
 */
package app.easing2;

import com.daimajia.easing.BaseEasingMethod;

/**
 * ease: function (t,b,c,d,s) {
 *      return c*(t/=d)*t*t*t*t + b;
 * }
 */
public class EaseInQuint extends BaseEasingMethod {
    public EaseInQuint(float duration) {
        super(duration);
    }


    @Override
    public Float calculate(float time, float begin, float change, float end) {

        float v = time / end;
        return change * v * v * v * v * v + begin;
    }
}
