// Stand-in: static-merge class m2.l_2 (kotlin.io TextStreamsKt.readText, okhttp MultipartBody appendQuotedString).
package m2;

import java.io.Reader;
import kotlin.io.TextStreamsKt;

public final class l_2 {
    private l_2() {
    }

    /** TextStreamsKt.readText */
    public static String I(Reader reader) {
        return TextStreamsKt.readText(reader);
    }

    /** MultipartBody.appendQuotedString: the key in double quotes, with \n, \r and " escaped. */
    public static void f(StringBuilder sb, String key) {
        sb.append('"');
        for (int i = 0; i < key.length(); i++) {
            char ch = key.charAt(i);
            if (ch == '\n') {
                sb.append("%0A");
            } else if (ch == '\r') {
                sb.append("%0D");
            } else if (ch == '"') {
                sb.append("%22");
            } else {
                sb.append(ch);
            }
        }
        sb.append('"');
    }
}
