/*
 * Plain holder that pairs a hashtag string with a count.
 */
package app.hashtag;

public class HashtagCount {
    public String tag;
    public int count;
}
