/*
 * Splits text from a CharSource into tokens, moving a TextCursor forward from its position toward
 * its limit. nextToken and nextValue loop until the end or a delimiter and collapse each
 * whitespace run between pieces into one space. Each piece goes to a reader that appends to a
 * shared StringBuilder and then stores its stop index with setPosition, so the loop resumes
 * exactly there.
 */
package textscan;

import java.util.BitSet;

import text.CharSource;

public class TextScanner {
    public static final TextScanner instance = new TextScanner();

    /**
     * Builds a delimiter set from character codes; for example bitsOf(',', ';') marks bits 44 and
     * 59.
     */
    public static BitSet bitsOf(int... positions) {
        BitSet bits = new BitSet();
        for (int position : positions) {
            bits.set(position);
        }
        return bits;
    }

    /**
     * Stops before a delimiter or whitespace; with "ab,c" and ',' delimiting it appends ab and
     * leaves the cursor on the comma.
     */
    public void readToken(CharSource source, TextCursor cursor, BitSet delimiters, StringBuilder output) {
        int end = cursor.position();
        for (int index = cursor.position(); index < cursor.limit(); index++) {
            char ch = source.charAt(index);
            if ((delimiters != null && delimiters.get(ch)) || isWhitespace(ch)) {
                break;
            }
            end++;
            output.append(ch);
        }
        cursor.setPosition(end);
    }

    /**
     * Returns unchanged unless the cursor is on a double quote. Otherwise it consumes through the
     * closing quote, or to the limit if there is none, and drops CR and LF, so "a\"b" appends a"b.
     */
    public void readQuoted(CharSource source, TextCursor cursor, StringBuilder output) {
        if (cursor.isAtEnd()) {
            return;
        }

        int end = cursor.position();
        int index = cursor.position();
        if (source.charAt(end) != '"') {
            return;
        }

        end++;
        index++;
        boolean escaping = false;
        while (index < cursor.limit()) {
            char ch = source.charAt(index);

            if (escaping) {
                // a backslash is kept unless it escapes a quote or another backslash
                if (ch != '"' && ch != '\\') {
                    output.append('\\');
                }
                output.append(ch);
                escaping = false;
            } else if (ch == '"') {
                end++;
                break;
            } else if (ch == '\\') {
                escaping = true;
            } else if (ch != '\r' && ch != '\n') {
                output.append(ch);
            }

            index++;
            end++;
        }
        cursor.setPosition(end);
    }

    /**
     * Also stops before a quote so nextValue can hand over to readQuoted: ab"c d" yields abc d.
     */
    public void readBareToken(CharSource source, TextCursor cursor, BitSet delimiters, StringBuilder output) {
        int end = cursor.position();
        for (int index = cursor.position(); index < cursor.limit(); index++) {
            char ch = source.charAt(index);
            if ((delimiters != null && delimiters.get(ch)) || isWhitespace(ch) || ch == '"') {
                break;
            }
            end++;
            output.append(ch);
        }
        cursor.setPosition(end);
    }

    /**
     * A space is added only between tokens, never leading or trailing: "  a \t b ;" with ';'
     * delimiting yields "a b" and leaves the cursor on ';'.
     */
    public String nextToken(CharSource source, TextCursor cursor, BitSet delimiters) {
        StringBuilder value = new StringBuilder();
        boolean hasWhitespace = false;
        while (true) {
            if (cursor.isAtEnd()) {
                break;
            }

            char ch = source.charAt(cursor.position());
            if (delimiters != null && delimiters.get(ch)) {
                break;
            }

            if (isWhitespace(ch)) {
                skipWhitespace(source, cursor);
                hasWhitespace = true;
                continue;
            }

            if (hasWhitespace && value.length() > 0) {
                value.append(' ');
            }
            readToken(source, cursor, delimiters, value);
            hasWhitespace = false;
        }
        return value.toString();
    }

    /**
     * Works like nextToken, but quoted runs keep delimiters and whitespace: "x, y" , z with ','
     * delimiting yields x, y.
     */
    public String nextValue(CharSource source, TextCursor cursor, BitSet delimiters) {
        StringBuilder value = new StringBuilder();
        boolean hasWhitespace = false;
        while (true) {
            if (cursor.isAtEnd()) {
                break;
            }

            char ch = source.charAt(cursor.position());
            if (delimiters != null && delimiters.get(ch)) {
                break;
            }

            if (isWhitespace(ch)) {
                skipWhitespace(source, cursor);
                hasWhitespace = true;
                continue;
            }

            if (ch == '"') {
                if (hasWhitespace && value.length() > 0) {
                    value.append(' ');
                }
                readQuoted(source, cursor, value);
            } else {
                if (hasWhitespace && value.length() > 0) {
                    value.append(' ');
                }
                readBareToken(source, cursor, delimiters, value);
            }
            hasWhitespace = false;
        }
        return value.toString();
    }

    public void skipWhitespace(CharSource source, TextCursor cursor) {
        int end = cursor.position();
        for (int index = cursor.position(); index < cursor.limit(); index++) {
            char ch = source.charAt(index);
            if (!isWhitespace(ch)) {
                break;
            }
            end++;
        }
        cursor.setPosition(end);
    }

    /**
     * Only these four characters count, so other Unicode whitespace such as a non-breaking space
     * is kept as token text.
     */
    public static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
    }
}
