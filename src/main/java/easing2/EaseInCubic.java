package easing2;

import easing.Easing;

public class EaseInCubic extends Easing {
    @Override
    public Float ease(float t, float b, float c, float d) {
        // Computes b + c*(t/d)^3. For example, t=1, d=2, c=8 gives b+1. d must be nonzero.
        return (float) (c * (t/=d) * t * t + b);
    }
}
