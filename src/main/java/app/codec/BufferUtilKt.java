/*
 * Reads text lines and matches option prefixes straight off buffered bytes. readLine cuts a line
 * at a given index. selectPrefix walks an int-encoded trie from options.b across the chunks
 * reachable from buffer.a, moves along each chunk's f link when it reaches that chunk's limit, and
 * stops when it comes back to the first chunk.
 */
package app.codec;


import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;
public abstract class BufferUtilKt {
    /**
     * Lowercase 0-9 then a-f as UTF-8 bytes, so index n holds the digit for n.
     */
    public static final byte[] HEX_DIGIT_BYTES;

    static {
        byte[] bytes = "0123456789abcdef".getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        HEX_DIGIT_BYTES = bytes;
    }

    /**
     * With newlineIndex 0 there is no earlier byte, so the 13 check is skipped and E gets 0 while
     * F gets 1.
     */
    public static final String readLine(r2.g_2 buffer, long newlineIndex) {
        Intrinsics.checkNotNullParameter(buffer, "<this>");
        // A "\r\n" ending is skipped as a whole
        if (newlineIndex > 0 && buffer.y(newlineIndex - 1) == 13) {
            String line = buffer.E(newlineIndex - 1, Charsets.UTF_8);
            buffer.F(2L);
            return line;
        }
        String line = buffer.E(newlineIndex, Charsets.UTF_8);
        buffer.F(1L);
        return line;
    }

    /**
     * Walks the options' trie over the buffered bytes and returns the index of the
     * matched option, -1 for no match, or -2 when the buffer ended inside a match
     * and {@code allowPartial} is set.
     */
    public static final int selectPrefix(r2.g_2 buffer, r2.o_2 options, boolean allowPartial) {
        Intrinsics.checkNotNullParameter(buffer, "<this>");
        Intrinsics.checkNotNullParameter(options, "options");
        // With nothing buffered, no byte is compared and only allowPartial decides the result.
        r2.r_2 head = buffer.a;
        if (head == null) {
            return allowPartial ? -2 : -1;
        }
        int pos = head.b;
        int limit = head.c;
        byte[] data = head.a;
        r2.r_2 current = head;
        // prefixIndex keeps the last candidate other than -1 met on the path and is returned on a
        // mismatch. Every node begins with an entry word followed by a candidate word.
        int prefixIndex = -1;
        int triePos = 0;
        outer: while (true) {
            int[] trie = options.b;
            int entry = trie[triePos];
            int candidate = trie[triePos + 1];
            triePos += 2;
            if (candidate != -1) {
                prefixIndex = candidate;
            }
            if (current == null) {
                break;
            }
            int nextStep;
            int nextPos;
            if (entry < 0) {
                // Negative entry: a run of bytes that must all match
                int end = (entry * (-1)) + triePos;
                // The run's bytes fill the trie from triePos up to end, and trie[end] is the step
                // taken once the whole run has matched.
                while (true) {
                    nextPos = pos + 1;
                    int value = data[pos] & 255;
                    int nextTriePos = triePos + 1;
                    if (value != trie[triePos]) {
                        return prefixIndex;
                    }
                    boolean last = nextTriePos == end;
                    if (nextPos == limit) {
                        Intrinsics.checkNotNull(current);
                        current = current.f;
                        Intrinsics.checkNotNull(current);
                        nextPos = current.b;
                        limit = current.c;
                        data = current.a;
                        // Coming back to head means all buffered bytes were read. An unfinished
                        // run ends as partial, while a finished one sets current to null so the
                        // next pass stops right after reading the following node's candidate.
                        if (current == head) {
                            if (!last) {
                                break outer;
                            }
                            current = null;
                        }
                    }
                    if (last) {
                        nextStep = trie[nextTriePos];
                        break;
                    }
                    pos = nextPos;
                    triePos = nextTriePos;
                }
            } else {
                // Non-negative entry: a choice among that many byte values
                nextPos = pos + 1;
                int value = data[pos] & 255;
                // Example: trie [2, -1, 97, 98, 0, -6] at node 0 gives end 4. Byte 97 yields step
                // trie[4] = 0 and returns option 0, while byte 98 yields trie[5] = -6 and
                // continues at node 6.
                int end = triePos + entry;
                while (true) {
                    if (triePos == end) {
                        return prefixIndex;
                    }
                    if (value == trie[triePos]) {
                        nextStep = trie[triePos + entry];
                        if (nextPos == limit) {
                            current = current.f;
                            Intrinsics.checkNotNull(current);
                            nextPos = current.b;
                            limit = current.c;
                            data = current.a;
                            if (current == head) {
                                current = null;
                            }
                        }
                        break;
                    }
                    triePos++;
                }
            }
            // A non-negative step is a final option index; a negative one is the next node's trie
            // position, negated.
            if (nextStep >= 0) {
                return nextStep;
            }
            triePos = -nextStep;
            pos = nextPos;
        }
        return allowPartial ? -2 : prefixIndex;
    }
}
