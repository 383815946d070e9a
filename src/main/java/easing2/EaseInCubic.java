/*
 * Cubic ease-in that returns b + c*(t/d)^3, so at half the duration it has covered one eighth of
 * c.
 */
package easing2;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInCubic extends BaseEasingMethod {
    public EaseInCubic(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return (float) (c * (t/=d) * t * t + b);
    }
}
