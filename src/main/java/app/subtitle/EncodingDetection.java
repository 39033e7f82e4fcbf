/*
 * Immutable result of detecting a subtitle file's encoding: the chosen Encoding, a confidence
 * value, a bom int and a UTF-16 little-endian flag, with equality and hashing over all four
 * fields.
 */
package app.subtitle;

public final class EncodingDetection {
    public final Encoding encoding;
    public final double confidence;
    public final int bom;
    public final boolean utf16Le;

    /**
     * Sets utf16Le to true, and sets bom to 0 when bit value 4 of defaults is present; e.g.
     * defaults 5 gives 5 & 4 = 4, so bom becomes 0, while defaults 3 keeps bom.
     */
    public EncodingDetection(Encoding encoding, double confidence, int bom, int defaults) {
        this(encoding, confidence, (defaults & 4) != 0 ? 0 : bom, true);
    }

    public EncodingDetection(Encoding encoding, double confidence, int bom, boolean utf16Le) {
        this.encoding = encoding;
        this.confidence = confidence;
        this.bom = bom;
        this.utf16Le = utf16Le;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EncodingDetection)) return false;
        EncodingDetection that = (EncodingDetection) o;
        if (encoding != that.encoding) return false;
        // Double.compare matches Double.hashCode, treating NaN as equal to itself and 0.0 as
        // different from -0.0.
        if (Double.compare(confidence, that.confidence) != 0) return false;
        if (bom != that.bom) return false;
        return utf16Le == that.utf16Le;
    }

    @Override public int hashCode() {
        int result = encoding.hashCode();
        result = 31 * result + Double.hashCode(confidence);
        result = 31 * result + bom;
        result = 31 * result + Boolean.hashCode(utf16Le);
        return result;
    }

    @Override public String toString() {
        return "Detection(encoding=" + encoding + ", confidence=" + confidence
                + ", bom=" + bom + ", utf16Le=" + utf16Le + ")";
    }
}
