/*
 * Holds a successful subtitle load: parsed cues, decoded text and the EncodingDetection used,
 * compared field by field.
 */
package app.subtitle;

import java.util.List;

import app.util.AppUtils;

public final class Success extends AppUtils {
    public final List cues;
    public final String text;
    public final EncodingDetection detection;

    public Success(List cues, String text, EncodingDetection detection) {
        this.cues = cues;
        this.text = text;
        this.detection = detection;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Success)) return false;
        Success that = (Success) o;
        // List equality is order-sensitive, so the same cues in another order make two results
        // unequal.
        if (!cues.equals(that.cues)) return false;
        if (!text.equals(that.text)) return false;
        return detection.equals(that.detection);
    }

    @Override public int hashCode() {
        int result = cues.hashCode();
        result = 31 * result + text.hashCode();
        result = 31 * result + detection.hashCode();
        return result;
    }

    @Override public String toString() {
        // The full subtitle text is included, so this string can be as long as the file.
        return "Ok(cues=" + cues + ", text=" + text + ", detection=" + detection + ")";
    }
}
