/*
 * Masks credentials by passing the text through five patterns in a fixed order. Each pass works on
 * the previous pass's output, and the result of the last pass is returned.
 */
package app.log;

import Z1.g_2;

import app.cover.ControlBar;

// Masks credentials in log text: URL user info, auth headers, auth schemes,
// secret query parameters and secret key/value pairs.
public abstract class SensitiveDataRedactor {

    public static final g_2 urlCredentials = new g_2("([A-Za-z][A-Za-z0-9+.\\-]*://)([^/\\s:@]*):([^/\\s@]*)@");

    /**
     * Group 1 keeps the delimiter, the parameter name and the equals sign. The value runs until an
     * ampersand, hash, whitespace, quote or angle bracket.
     */
    public static final g_2 querySecret = new g_2("(?i)([?&;#](?:password|passwd|pwd|pass|passcode|secret|client_secret|token|access_token|refresh_token|id_token|auth|auth_token|authorization|api_key|apikey|key|sign|signature|sig|session|sessionid|sid|ticket|credential|credentials|x-amz-signature|x-amz-credential|x-amz-security-token|policy)=)[^&#\\s\"'<>]*");

    /**
     * The value part runs to the end of the line, so everything after the header name and
     * separator is covered.
     */
    public static final g_2 authHeader = new g_2("(?i)\\b(authorization|proxy-authorization|cookie|set-cookie|x-api-key|x-auth-token|x-access-token)(\\s*[:=]\\s*)[^\\r\\n]*");

    /**
     * Only tokens of six or more allowed characters match, so short words after bearer, basic or
     * digest are left alone.
     */
    public static final g_2 authScheme = new g_2("(?i)\\b(bearer|basic|digest)\\s+[A-Za-z0-9._~+/=\\-]{6,}");

    /**
     * The lookbehind rejects names embedded in longer identifiers such as mykey. A value is either
     * a quoted string that may contain escapes, or a run of characters without separators.
     */
    public static final g_2 keyValueSecret = new g_2("(?i)(?<![A-Za-z0-9_\\-])(\"?(?:password|passwd|pwd|pass|passcode|secret|client_secret|token|access_token|refresh_token|id_token|auth|auth_token|authorization|api_key|apikey|key|sign|signature|sig|session|sessionid|sid|ticket|credential|credentials|x-amz-signature|x-amz-credential|x-amz-security-token|policy)\"?\\s*[:=]\\s*)(\"(?:[^\"\\\\]|\\\\.)*\"|[^\\s,;&}\\]\"']+)");

    public static final String redact(String text) {
        // Empty input skips all five passes.
        if (text.length() == 0) {
            return text;
        }
        String text2 = urlCredentials.f(text, new ControlBar(12));
        String text3 = authHeader.f(text2, new ControlBar(13));
        String text4 = authScheme.f(text3, new ControlBar(14));
        String text5 = querySecret.f(text4, new ControlBar(15));
        return keyValueSecret.f(text5, new ControlBar(16));
    }
}
