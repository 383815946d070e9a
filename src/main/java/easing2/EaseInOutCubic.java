package easing2;

import easing.Easing;

public class EaseInOutCubic extends Easing {
    public Float ease(float t, float b, float c, float d) {
        // Each half uses a cubic curve; t=d/2 gives b+c/2.
        if ((t/=d/2) < 1) return (float) (c/2*t*t*t + b);
        return (float) (c/2*((t-=2)*t*t + 2) + b);
	}
}
