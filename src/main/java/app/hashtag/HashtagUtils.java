/*
 * Finds hashtags, meaning a # followed by word characters, either as offset pairs in styled text
 * or as a de-duplicated list of tag strings.
 */
package app.hashtag;

import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashtagUtils {

    public static ArrayList<int[]> findHashtagRanges(Spanned text) {
        ArrayList<int[]> result = new ArrayList<>();

        Pattern MY_PATTERN = Pattern.compile("(#\\w+)");

        Matcher mat = MY_PATTERN.matcher(text);
        while (mat.find()) {
            // Each pair is {start, end} as Matcher reports it, with end exclusive; for example "hi
            // #cat" gives {3, 7}.
            result.add(new int[] {mat.start(), mat.end()});
        }

        return result;
    }

    public static List<String> extractHashtags(String text) {
        if(TextUtils.isEmpty(text))
            return new ArrayList<>();

        Pattern MY_PATTERN = Pattern.compile("(#\\w+)");
        Matcher mat = MY_PATTERN.matcher(text);
        Set<String> tags = new HashSet<>();
        // The anchors make the whole tag match the pattern, so #bad or #fff is dropped while #bads
        // or #ffff is kept.
        Pattern colorPattern = Pattern.compile("^#?([a-f0-9]{6}|[a-f0-9]{3})$");

        while (mat.find()) {
            String tag = mat.group(1);

            //색상코드 해쉬태그 제외
            if(!colorPattern.matcher(tag.toLowerCase()).find()) {
                tags.add(tag);
            }
        }

        // The HashSet removes exact duplicates but keeps #Cat and #cat apart, and the list order
        // does not follow the text.
        return new ArrayList<>(tags);
    }
}
