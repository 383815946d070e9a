package app.easing;

import u8.a_2;

/**
 * t /= d / 2 maps t to 0..2; t = 1 gives b + c/2.
 */
public class EaseInOutExpo extends a_2  {
    @Override
    public Float b(float t, float b, float c, float d) {
        if (t == 0) return b;
        if (t == d) return b + c;
        if ((t /= d / 2) < 1) return c / 2 * (float) Math.pow(2, 10 * (t - 1)) + b;
        return c / 2 * (-(float) Math.pow(2, -10 * --t) + 2) + b;
    }
}
