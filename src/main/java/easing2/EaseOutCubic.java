package easing2;

import easing.Easing;

public class EaseOutCubic extends Easing {
    @Override
    public Float ease(float t, float b, float c, float d) {
        // Computes b + c*((t/d-1)^3+1). For example, t=1, d=2, c=8 gives b+7.
        return (float) (c * ((t = t/d - 1) * t * t + 1) + b);
	}
}
