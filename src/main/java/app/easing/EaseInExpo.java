package app.easing;

import u8.a_2;

/**
 * At t == 0 the formula alone would give b + c/1024.
 */
public class EaseInExpo extends a_2 {
    @Override
    public Float b(float t, float b, float c, float d) {
        return (t == 0) ? b : c *  (float) Math.pow(2, 10 * (t / d - 1)) + b;
    }
}
