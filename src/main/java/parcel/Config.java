/*
 * Holds nullable size, margin, text, colour and elevation settings; clone returns a new instance
 * with each field copied, and null fields stay null.
 */
package parcel;

public class Config implements Cloneable {
    public Integer widthPx;
    public Integer heightPx;
    public Integer marginBottom;
    public Integer marginTop;
    public String title;
    public String subtitle;
    public Integer colorStart;
    public Integer colorEnd;
    public Integer elevation;

    /**
     * The copy is built with the constructor rather than super.clone, so no
     * CloneNotSupportedException arises.
     */
    public Config clone() {
        Config config = new Config();
        config.widthPx = widthPx;
        config.heightPx = heightPx;
        config.marginTop = marginTop;
        config.marginBottom = marginBottom;
        config.title = title;
        config.subtitle = subtitle;
        config.colorStart = colorStart;
        config.colorEnd = colorEnd;
        config.elevation = elevation;
        return config;
    }
}
