// Stand-in: kotlin.text.RegexOption under the readable alias text.MatchOption; its constants are the real ones.
package text;

import kotlin.text.RegexOption;

public final class MatchOption {
    public static final RegexOption IGNORE_CASE = RegexOption.IGNORE_CASE;

    private MatchOption() {
    }
}
