/*
 * Value object holding a subtitle id, a media key, the playback and offset times in ms, and a
 * cue's text, compared on all five fields.
 */
package app.playback;

import java.util.Objects;

public final class FeedbackContext {
    public final String cueText;
    public final long offsetMs;
    public final long playbackMs;
    public final String subtitleId;
    public final String mediaKey;

    /**
     * The parameter order, starting with `playbackMs`, differs from the field order, so check call
     * sites when changing the signature.
     */
    public FeedbackContext(long playbackMs, long offsetMs, String subtitleId, String mediaKey, String cueText) {
        this.subtitleId = subtitleId;
        this.mediaKey = mediaKey;
        this.playbackMs = playbackMs;
        this.offsetMs = offsetMs;
        this.cueText = cueText;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FeedbackContext)) {
            return false;
        }
        FeedbackContext feedbackContext = (FeedbackContext) other;
        if (!Objects.equals(this.subtitleId, feedbackContext.subtitleId) || !Objects.equals(this.mediaKey, feedbackContext.mediaKey) || this.playbackMs != feedbackContext.playbackMs || this.offsetMs != feedbackContext.offsetMs || !Objects.equals(this.cueText, feedbackContext.cueText)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // `subtitleId` is dereferenced directly here, so hashing needs it non-null, while `equals`
        // and the other two strings accept null.
        int hashCode = this.subtitleId.hashCode() * 31;
        String str = this.mediaKey;
        int i = 0;
        int iHashCode = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
        int iHashCode2 = (((iHashCode + Long.hashCode(this.playbackMs)) * 31) + Long.hashCode(this.offsetMs)) * 31;
        String str2 = this.cueText;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return iHashCode2 + i;
    }

    @Override
    public final String toString() {
        return "FeedbackContext(subtitleId=" + this.subtitleId + ", mediaKey=" + ((Object) this.mediaKey) + ", playbackMs=" + this.playbackMs + ", offsetMs=" + this.offsetMs + ", cueText=" + ((Object) this.cueText) + ")";
    }
}
