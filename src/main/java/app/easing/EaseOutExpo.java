package app.easing;

import u8.a_2;

/**
 * At t == d the formula alone would give b + c·1023/1024.
 */
public class EaseOutExpo extends a_2  {
    @Override
    public Float b(float t, float b, float c, float d) {
        return (t == d) ? b + c : c * (-(float) Math.pow(2, -10 * t / d) + 1) + b;
    }
}
