/*
 * Sine ease-in, starting slowly: it returns b at t = 0 and b + c at t = d.
 */
package easing;

public class EaseInSine extends com.daimajia.easing.BaseEasingMethod {
    public EaseInSine(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return -c * (float)Math.cos(t/d * (Math.PI/2)) + c + b;
    }
}
