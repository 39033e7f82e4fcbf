// Stand-in: kotlin.text.MatcherMatchResult under its shrunk name Z1.d_2 (a = groupValues, c = value); a real kotlin.text.MatchResult.
package Z1;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import kotlin.ranges.IntRange;
import kotlin.text.MatchGroup;
import kotlin.text.MatchGroupCollection;
import kotlin.text.MatchResult;

/**
 * Wraps a Matcher as a kotlin.text.MatchResult the way kotlin-stdlib's MatcherMatchResult does,
 * except that its group collection, rebuilt on each getGroups call, answers by index only, while
 * the stdlib one can also look up a named group.
 */
public final class d_2 implements MatchResult {
    private final Matcher matcher;
    private final CharSequence input;
    private E1.w_2 groupValues;

    public d_2(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    int start() {
        return matcher.start();
    }

    int end() {
        return matcher.end();
    }

    /** groupValues: every group's text, "" for a group that took no part. */
    public final List a() {
        if (groupValues == null) {
            groupValues = new E1.w_2() {
                @Override
                public int getSize() {
                    return matcher.groupCount() + 1;
                }

                @Override
                public Object get(int index) {
                    String group = matcher.group(index);
                    return group != null ? group : "";
                }
            };
        }
        return groupValues;
    }

    /** value */
    public final String c() {
        return matcher.group();
    }

    @Override
    public IntRange getRange() {
        return new IntRange(matcher.start(), matcher.end() - 1);
    }

    @Override
    public String getValue() {
        return c();
    }

    @Override
    public List getGroupValues() {
        return a();
    }

    @Override
    public MatchGroupCollection getGroups() {
        return new Groups();
    }

    @Override
    public MatchResult.Destructured getDestructured() {
        return new MatchResult.Destructured(this);
    }

    @Override
    public d_2 next() {
        int nextIndex = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
        if (nextIndex > input.length()) {
            return null;
        }
        Matcher nextMatcher = matcher.pattern().matcher(input);
        return nextMatcher.find(nextIndex) ? new d_2(nextMatcher, input) : null;
    }

    private final class Groups extends AbstractCollection<MatchGroup> implements MatchGroupCollection {
        @Override
        public int size() {
            return matcher.groupCount() + 1;
        }

        @Override
        public MatchGroup get(int index) {
            int start = matcher.start(index);
            if (start < 0) {
                return null;
            }
            return new MatchGroup(matcher.group(index), new IntRange(start, matcher.end(index) - 1));
        }

        @Override
        public Iterator<MatchGroup> iterator() {
            return new Iterator<MatchGroup>() {
                private int index;

                @Override
                public boolean hasNext() {
                    return index < size();
                }

                @Override
                public MatchGroup next() {
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    return get(index++);
                }
            };
        }
    }
}
