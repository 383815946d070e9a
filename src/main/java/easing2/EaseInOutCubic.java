/*
 * Cubic ease-in-out: the first half accelerates as b + c/2*(2t/d)^3 and the second mirrors it, so
 * at t = d/2 it returns b + c/2.
 */
package easing2;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInOutCubic extends BaseEasingMethod {
    public EaseInOutCubic(float duration) {
        super(duration);
    }

    public Float calculate(float t, float b, float c, float d) {
        if ((t/=d/2) < 1) return (float) (c/2*t*t*t + b);
        return (float) (c/2*((t-=2)*t*t + 2) + b);
	}
}
