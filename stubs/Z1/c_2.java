// Stand-in: kotlin.text.DelimitedRangesSequence (internal) under its shrunk name Z1.c_2: the ranges between delimiters.
package Z1;

import java.util.Iterator;

public final class c_2 implements Y1.h_2 {
    final CharSequence input;
    final int startIndex;
    final int limit;
    final String[] delimiters;
    final boolean ignoreCase;

    public c_2(CharSequence input, int startIndex, int limit, String[] delimiters, boolean ignoreCase) {
        this.input = input;
        this.startIndex = startIndex;
        this.limit = limit;
        this.delimiters = delimiters;
        this.ignoreCase = ignoreCase;
    }

    /** findAnyOf(delimiters, from, ignoreCase): {index, length} of the first delimiter at or after from, or null. */
    int[] nextMatch(int from) {
        String text = input.toString();
        if (!ignoreCase && delimiters.length == 1) {
            String delimiter = delimiters[0];
            int index = text.indexOf(delimiter, Math.max(from, 0));
            return index < 0 ? null : new int[]{index, delimiter.length()};
        }
        for (int index = Math.max(from, 0); index <= text.length(); index++) {
            for (String delimiter : delimiters) {
                if (delimiter.regionMatches(ignoreCase, 0, text, index, delimiter.length())) {
                    return new int[]{index, delimiter.length()};
                }
            }
        }
        return null;
    }

    @Override
    public Iterator iterator() {
        return new b_2(this);
    }
}
