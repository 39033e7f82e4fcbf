/*
 * Helpers for reading server JSON replies. buildStatusMessage picks one of four user messages, and
 * readOptionalString turns an optional field into a string or null.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public abstract class ResponseHelper {
    /**
     * Ids of 1 to 64 characters made only of letters, digits, '_', '.', ':' or '-'.
     */
    public static final Z1.g_2 idPattern = new Z1.g_2("^[A-Za-z0-9_.:-]{1,64}$");

    public static String buildStatusMessage(JSONObject body, boolean isModpwd) {
        Intrinsics.checkNotNullParameter(body, "body");
        // A missing "already" reads as false, so a body without it gives the "submitted" wording.
        boolean already = body.optBoolean("already");
        if (isModpwd && already) return "已经求过了，有字幕会自动出现";
        if (isModpwd) return "已提交，有字幕后会自动出现";
        if (already) return "已经求过了。登录邮箱后可在「消息」里查看结果";
        return "已提交。登录邮箱后可在「消息」里查看结果";
    }

    public static String readOptionalString(String field, JSONObject overrides) {
        // Returns null when the field is absent, is JSON null, or its text is empty after passing
        // through O0; otherwise it returns that text.
        if (!overrides.has(field)) return null;
        if (overrides.isNull(field)) return null;
        String optString = overrides.optString(field);
        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
        CharSequence charSequence = Z1.i.O0(optString).toString();
        if (charSequence.length() <= 0) return null;
        return charSequence.toString();
    }
}
