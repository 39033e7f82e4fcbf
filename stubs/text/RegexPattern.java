// Stand-in: kotlin.text.Regex under the readable alias text.RegexPattern; the same type as text.ClassifierHolder.
package text;

public final class RegexPattern extends ClassifierHolder {
    public RegexPattern(String pattern) {
        super(pattern);
    }
}
