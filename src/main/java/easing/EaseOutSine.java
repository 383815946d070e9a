/*
 * Sine ease-out, starting fast: it returns b at t = 0 and b + c at t = d.
 */
package easing;

public class EaseOutSine extends com.daimajia.easing.BaseEasingMethod {
    public EaseOutSine(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return c * (float)Math.sin(t / d * (Math.PI / 2)) + b;
    }
}
