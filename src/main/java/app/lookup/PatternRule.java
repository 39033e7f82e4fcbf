/*
 * Pairs a code-finding regex with a function mapping each match to a code or null.
 */
package app.lookup;

import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;

public final class PatternRule {
    public final Regex pattern;
    public final Function1 extractor;
    public PatternRule(Regex pattern, Function1 extractor) {
        this.pattern = pattern;
        this.extractor = extractor;
    }
}
