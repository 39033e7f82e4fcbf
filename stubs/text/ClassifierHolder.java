// Stand-in: kotlin.text.Regex under the readable alias text.ClassifierHolder (also the base of text.RegexPattern); hands on to kotlin-stdlib.
package text;

import java.io.Serializable;
import kotlin.text.Regex;
import kotlin.text.RegexOption;

public class ClassifierHolder implements Serializable {
    public final Regex regex;

    public ClassifierHolder(String pattern) {
        this.regex = new Regex(pattern);
    }

    public ClassifierHolder(String pattern, RegexOption option) {
        this.regex = new Regex(pattern, option);
    }

    public final boolean matches(CharSequence input) {
        return regex.matches(input);
    }

    public final boolean containsMatchIn(CharSequence input) {
        return regex.containsMatchIn(input);
    }

    /** findAll$default(regex, input): every match from index 0 */
    public static sequence.GeneratorSequence findAll(ClassifierHolder regex, CharSequence input) {
        return new sequence.GeneratorSequence(regex.regex.findAll(input, 0));
    }

    @Override
    public String toString() {
        return regex.toString();
    }
}
