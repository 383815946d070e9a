/*
 * Holds one used color with its timestamp and writes both as one preference string.
 */
package app.colorpicker2;

public class RecentColor {
    public int color;
    public int timestamp;

    public RecentColor(int color, int timestamp) {
        this.color = color;
        this.timestamp = timestamp;
    }

    public String toPrefString() {
        return color + ";" + timestamp;
    }
}
