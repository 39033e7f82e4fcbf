/*
 * Immutable value for what one page yielded about its cover: the cover link, optional JPEG bytes,
 * several page URLs, a ready-state string, a kind tag and a challenge flag. equals, hashCode and
 * toString are built over all nine fields.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import support.DataHelpers;

import java.util.Arrays;

/** 页面提取出的封面信息。 */
public final class ExtractedCover {

    public final String coverUrl;
    /**
     * May be null; hashCode then counts it as 0, and toString prints "null".
     */
    public final byte[] jpegBytes;
    public final String location;
    public final String ogUrl;
    public final String canonical;
    public final String ogImage;
    public final String readyState;
    public final String kind;
    public final boolean challenge;

    /**
     * Fields are stored as given, with no copying or validation, so callers own the byte array
     * they pass in.
     */
    public ExtractedCover(String coverUrl, byte[] jpegBytes, String location,
               String ogUrl, String canonical, String ogImage,
               String readyState, String kind, boolean challenge) {
        this.coverUrl = coverUrl;
        this.jpegBytes = jpegBytes;
        this.location = location;
        this.ogUrl = ogUrl;
        this.canonical = canonical;
        this.ogImage = ogImage;
        this.readyState = readyState;
        this.kind = kind;
        this.challenge = challenge;
    }

    @Override
    public final boolean equals(Object o) {
        // An identity check first, then fields are compared in declaration order with
        // null-tolerant checks; the first difference returns false.
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExtractedCover)) {
            return false;
        }
        ExtractedCover other = (ExtractedCover) o;
        String coverUrl = other.coverUrl;
        if (!Intrinsics.areEqual(this.coverUrl, coverUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(jpegBytes, other.jpegBytes)) {
            return false;
        }
        if (!Intrinsics.areEqual(location, other.location)) {
            return false;
        }
        if (!Intrinsics.areEqual(ogUrl, other.ogUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(canonical, other.canonical)) {
            return false;
        }
        if (!Intrinsics.areEqual(ogImage, other.ogImage)) {
            return false;
        }
        if (!Intrinsics.areEqual(readyState, other.readyState)) {
            return false;
        }
        if (!Intrinsics.areEqual(kind, other.kind)) {
            return false;
        }
        return challenge == other.challenge;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 chain in declaration order; coverUrl is dereferenced
        // directly, so it must be non-null when hashing, while the other strings may be null.
        int start = coverUrl.hashCode() * 31;
        byte[] jpegBytes = this.jpegBytes;
        int h = DataHelpers.hashWithString(DataHelpers.hashWithString(DataHelpers.hashWithString(DataHelpers.hashWithString(
                DataHelpers.hashWithString(DataHelpers.hashWithString(
                        (start + (jpegBytes == null ? 0 : Arrays.hashCode(jpegBytes))) * 31, 31, location),
                31, ogUrl), 31, canonical), 31, ogImage), 31, readyState), 31, kind);
        // The boolean's hash is added last, without a further multiply.
        return Boolean.hashCode(challenge) + h;
    }

    @Override
    public final String toString() {
        // Prints every byte value, so a large JPEG makes a very long string.
        String bytes = Arrays.toString(jpegBytes);
        StringBuilder builder = new StringBuilder("Extracted(coverUrl=");
        DataHelpers.appendAll(builder, coverUrl, ", jpegBytes=", bytes, ", location=");
        return builder.append(location).append(", ogUrl=").append(ogUrl).append(", canonical=").append(canonical)
                .append(", ogImage=").append(ogImage).append(", readyState=").append(readyState).append(", kind=")
                .append(kind).append(", challenge=").append(challenge).append(")").toString();
    }
}
