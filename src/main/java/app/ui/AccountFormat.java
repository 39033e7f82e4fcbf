/*
 * Formatting helpers for sign-in with no shared state: an email regex, an avatar initial, the
 * resend countdown label and digit-only code extraction.
 */
package app.ui;

import java.util.NoSuchElementException;

/** 登录相关的纯函数：邮箱格式、头像首字、重发倒计时文案、验证码抽取。 */
public abstract class AccountFormat {
    /** 邮箱格式。 */
    public static final Z1.g_2 emailPattern =
            new Z1.g_2("^[A-Za-z0-9._%+\\-]{1,64}@[A-Za-z0-9.\\-]{1,190}\\.[A-Za-z]{2,24}$");

    public static String avatarInitial(String str, boolean z) {
        String valueOf;
        // When z is true the result is "你" whatever str holds. Otherwise it is the upper-cased
        // first character of the trimmed text, or "?" for null or for text that Z1.i.u0 accepts.
        if (z) {
            valueOf = "你";
        } else if (str != null && !Z1.i.u0(str)) {
            String trimmed = Z1.i.O0(str).toString();
            if (trimmed.length() == 0) {
                throw new NoSuchElementException("Char sequence is empty.");
            }
            valueOf = String.valueOf(Character.toUpperCase(trimmed.charAt(0)));
        } else {
            valueOf = "?";
        }
        return valueOf;
    }

    public static String resendLabel(int i) {
        // 30 gives "30 秒后可重发"; 0 or any negative count gives "重新发送", so the countdown can end at
        // zero.
        return i > 0 ? i + " 秒后可重发" : "重新发送";
    }

    /** 去掉所有非数字，最多保留 6 位。 */
    public static String extractCode(String raw) {
        // raw must not be null, because raw.length() would throw.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char cCharAt = raw.charAt(i);
            // ':' is the character right after '9', so only ASCII digits pass and full-width
            // digits are dropped. For example, "12-34 56" becomes "123456".
            if ('0' <= cCharAt && cCharAt < ':') {
                sb.append(cCharAt);
            }
        }
        String string = sb.toString();
        return Z1.i.M0(6, string);
    }
}
