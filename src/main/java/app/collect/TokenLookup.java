/*
 * Converts raw queue tokens into EnqueueItems and keys. parseToken dispatches by prefix to
 * parseCode or parseUrl, which rely on CheckChangeListener to extract and normalize codes.
 * expandTokens uses parseToken to list every equivalent form of each token, which RetryCollector
 * uses to avoid duplicate submissions. isTerminal classifies lookup results for the same
 * collector.
 */
package app.collect;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class TokenLookup {

    // OPERATION: Bounds token batches (2000 submitted, 500 pending)
    public static final EnqueueState truncateBatch(EnqueueState batchState) {
        List boundedSubmitted = E1.i.f0(2000, batchState.submitted);
        List boundedQueue = E1.i.f0(500, batchState.pending);
        return new EnqueueState(boundedSubmitted, boundedQueue);
    }

    public static final Set RETRYABLE_STATUSES = R.g_2.R(new String[]{"rate_limited", "internal", "timeout", "unavailable_upstream"});
    public static final Set STATUS_VALUES = R.g_2.R(new String[]{"pending", "ready", "none", "unavailable"});

    // OPERATION: Parses a bare code identifier into an item
    public static final EnqueueItem parseCode(String code) {
        Z1.g_2 extractor = CheckChangeListener.regex;

        String rawCode = Z1.i.O0(code).toString();
        Object validCode = null;
        // validCode stays null unless all of these checks pass, in which case parseCode returns
        // null.
        if (rawCode.length() != 0 && !Z1.i.m0(rawCode, "://", false) && !Z1.i.n0(rawCode, '/')) {
            boolean containsWhitespace = false;
            for (int counter = 0; counter < rawCode.length(); counter++) {
                if (R.g_2.A(rawCode.charAt(counter))) {
                    containsWhitespace = true;
                    break;
                }
            }
            if (!containsWhitespace) {
                String potentialCode = CheckChangeListener.extractCode(rawCode);
                if (potentialCode != null) {
                    // Each run of whitespace, underscores or dashes collapses to a single dash;
                    // e.g. abc__123 becomes abc-123.
                    Pattern nonAlphaNumPattern = Pattern.compile("[\\s_-]+");
                    Intrinsics.checkNotNullExpressionValue(nonAlphaNumPattern, "compile(...)");
                    String dashesReplaced = nonAlphaNumPattern.matcher(rawCode).replaceAll("-");
                    Intrinsics.checkNotNullExpressionValue(dashesReplaced, "replaceAll(...)");

                    String cleanedAlphaNum = Z1.i.P0(dashesReplaced, '-');
                    String compactPotential = Z1.q_2.j0(potentialCode, "-", "");
                    String compactCleaned = Z1.q_2.j0(cleanedAlphaNum, "-", "");
                    // Uppercasing with Locale.ROOT keeps the result independent of the device
                    // locale.
                    String uppercaseCleaned = compactCleaned.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(uppercaseCleaned, "toUpperCase(...)");

                    // When this test passes, validCode takes the extracted code, not the raw
                    // input.
                    if (uppercaseCleaned.equals(compactPotential) || Z1.q_2.l0(uppercaseCleaned, compactPotential, false)) {
                        validCode = potentialCode;
                    }
                }
            }
        }

        if (validCode == null) {
            return null;
        }

        Z1.g_2 cellularExt = CheckChangeListener.regex;
        // The token uses the normalized code, while the code field keeps the extracted form; flag
        // 2 leaves pageUrl null.
        return new EnqueueItem(2, "code:" + CheckChangeListener.normalizeKey(validCode.toString()), null, validCode.toString());
    }

    // OPERATION: Parses a video page URL into an item, with its code when one is found
    public static final EnqueueItem parseUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Z1.g_2 extractor = CheckChangeListener.regex;

        String websiteSlug = null;
        // parseJableUrl is tried first, and parseMissAvUrl only when that yields null, so a URL
        // both accept takes the first parser's slug.
        String extractedCode = CheckChangeListener.parseJableUrl(url, null);
        if (extractedCode != null) {
            websiteSlug = Z1.i.z0(extractedCode, "https://jable.tv/videos/");
        } else {
            MissAvVideoRef missavRef = CheckChangeListener.parseMissAvUrl(url, null);
            if (missavRef != null) {
                websiteSlug = missavRef.slug;
            }
        }

        String registeredCode = websiteSlug != null ? CheckChangeListener.extractCode(websiteSlug) : null;
        // Without a code, the token becomes url: plus the raw URL, and flag 4 leaves code null.
        if (registeredCode == null) {
            return new EnqueueItem(4, "url:" + url, url, null);
        }

        // With a code, the token is keyed by the code rather than the URL, while the URL is still
        // kept in pageUrl.
        return new EnqueueItem("code:" + CheckChangeListener.normalizeKey(registeredCode), url, registeredCode);
    }

    // OPERATION: Expands a list of identifiers, generating all normalized equivalent tokens
    public static final ArrayList expandTokens(List inputTokens) {
        Intrinsics.checkNotNullParameter(inputTokens, "tokens");
        ArrayList deduplicatedList = new ArrayList();
        // The set tracks what has been emitted and the list keeps first-seen order, so each form
        // appears once even when several tokens share it.
        LinkedHashSet uniquenessMap = new LinkedHashSet();

        for (Object rawTokenObj : inputTokens) {
            String rawToken = (String) rawTokenObj;
            // The raw token is added even when it fails to parse, so an unparseable token still
            // matches itself.
            addUnique(uniquenessMap, deduplicatedList, rawToken);

            EnqueueItem parsedItem = parseToken(rawToken);
            if (parsedItem == null) continue;

            addUnique(uniquenessMap, deduplicatedList, parsedItem.token);
            if (parsedItem.pageUrl != null) {
                addUnique(uniquenessMap, deduplicatedList, parsedItem.pageUrl);
            }
            if (parsedItem.code != null) {
                Z1.g_2 extractor = CheckChangeListener.regex;
                addUnique(uniquenessMap, deduplicatedList, "code:" + CheckChangeListener.normalizeKey(parsedItem.code));
            }
        }
        return deduplicatedList;
    }

    public static final void addUnique(LinkedHashSet uniquenessMap, ArrayList deduplicatedList, String token) {
        // Empty strings are dropped and never count as seen.
        if (token.length() == 0) {
            return;
        }
        if (uniquenessMap.add(token)) {
            deduplicatedList.add(token);
        }
    }

    // OPERATION: Checks if a lookup result is terminal (not retryable)
    public static final boolean isTerminal(LookupResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        if (result instanceof ErrorResult) {
            return !((ErrorResult) result).retryable;
        }
        if (result instanceof Accepted) {
            return true;
        }
        // Any LookupResult other than ErrorResult or Accepted throws.
        throw new NoWhenBranchMatchedException();
    }

    // OPERATION: Parses an arbitrary token string into its structured identifiers
    public static final EnqueueItem parseToken(String raw) {
        Intrinsics.checkNotNullParameter(raw, "value");
        String normalized = Z1.i.O0(raw).toString();
        // Blank input returns null, which RetryCollector treats as a token with no lookup item.
        if (normalized.length() == 0) return null;

        // Explicit code: and url: prefixes are checked before bare http and https schemes, and
        // anything else is parsed as a bare code.
        if (Z1.q_2.l0(normalized, "code:", false)) {
            return parseCode(Z1.i.z0(normalized, "code:"));
        }
        if (Z1.q_2.l0(normalized, "url:", false)) {
            return parseUrl(Z1.i.z0(normalized, "url:"));
        }
        if (Z1.q_2.l0(normalized, "https://", false) || Z1.q_2.l0(normalized, "http://", false)) {
            return parseUrl(normalized);
        }
        return parseCode(normalized);
    }

    // OPERATION: Extracts a canonical storage key from an enqueued item
    public static final String toKey(final EnqueueItem item) {
        // The page URL is preferred as the key. Without one, the key is code: plus the item's
        // code, or else a value derived from the token and ':'.
        String targetKey = item.pageUrl;
        if (targetKey == null) {
            final String origToken = item.token;
            String rawCode = item.code;
            if (rawCode == null) {
                rawCode = Z1.i.H0(origToken, ":", origToken);
            }
            targetKey = "code:" + rawCode;
        }
        return targetKey;
    }
}
