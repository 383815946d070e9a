/*
 * Pairs a sample array with a timestamp; hasData is false only when samples is null and timestamp
 * is -1.
 */
package app.track;

public class TimedSamples
{
    public double[] samples;
    public long timestamp;

    public TimedSamples(double[] samples, long timestamp)
    {
        this.samples = samples;
        this.timestamp = timestamp;
    }

    public boolean hasData()
    {
        return samples != null || timestamp != -1;
    }
}
