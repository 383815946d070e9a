package app.animation;

import app.easing.Easing;

public class FloatEvaluator extends Easing
{
    @Override
    public Float calculate(float origin, float offset, float totalOffset, float duration)
    {
        // Linear: origin 50 of duration 100 with totalOffset 20 and offset 10 gives 20.
        return totalOffset * origin / duration + offset;
    }
}
