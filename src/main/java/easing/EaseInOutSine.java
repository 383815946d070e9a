/*
 * Sine ease-in-out in (t, b, c, d) form: at t = d/2 it returns b + c/2.
 */
package easing;

public class EaseInOutSine extends com.daimajia.easing.BaseEasingMethod {
    public EaseInOutSine(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return -c/2 * ((float)Math.cos(Math.PI*t/d) - 1) + b;
    }
}
