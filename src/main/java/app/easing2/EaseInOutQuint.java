/*
 * Quintic ease-in-out: accelerates over the first half of end and decelerates over the second
 * half.
 */
package app.easing2;

import com.daimajia.easing.BaseEasingMethod;

/**
 * ease: function (t,b,c,d,s) {
 *      if ((t/=d/2) < 1) return c/2*t*t*t*t*t + b;
 *      return c/2*((t-=2)*t*t*t*t + 2) + b;
 * }
 */
public class EaseInOutQuint extends BaseEasingMethod {
    public EaseInOutQuint(float duration) {
        super(duration);
    }


    @Override
    public Float calculate(float time, float begin, float change, float end) {

        // At time = end/2, v is 1, so the second branch runs and returns begin + change/2.
        float v = time / (end / 2);
        if(v < 1f) {
            return change /2 * v * v * v * v * v + begin;
        }
        v -= 2;
        return change /2 * (v * v * v * v * v + 2) + begin;
    }
}
