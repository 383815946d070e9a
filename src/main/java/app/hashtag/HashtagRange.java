/*
 * Plain holder for a hashtag string with start and end offsets.
 */
package app.hashtag;

public class HashtagRange {
    public String tag;
    public int start;
    public int end;
}
