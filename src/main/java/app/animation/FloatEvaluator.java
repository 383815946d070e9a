/*
 * Linear easing: calculate returns offset plus totalOffset times origin/duration, so origin 50,
 * duration 100, totalOffset 10 and offset 2 give 7.
 */
package app.animation;

import com.daimajia.easing.BaseEasingMethod;

public class FloatEvaluator extends BaseEasingMethod
{
    public FloatEvaluator(float duration)
    {
        super(duration);
    }

    @Override
    public Float calculate(float origin, float offset, float totalOffset, float duration)
    {
        return totalOffset * origin / duration + offset;
    }
}
