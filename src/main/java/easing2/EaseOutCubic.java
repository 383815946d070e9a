/*
 * Cubic ease-out that returns b + c*((t/d - 1)^3 + 1); at t = d/2 that is b + 0.875c.
 */
package easing2;

import com.daimajia.easing.BaseEasingMethod;

public class EaseOutCubic extends BaseEasingMethod {
    public EaseOutCubic(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return (float) (c * ((t = t/d - 1) * t * t + 1) + b);
	}
}
