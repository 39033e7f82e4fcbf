package app.model;

import app.playback.IssueType;
import app.playback.SyncOption;

/** The subtitle-feedback form being filled in. */
public final class TextDraft {
    public IssueType issueType;
    public SyncOption syncOption;
    public String description = "";
    public boolean submitting;

    /**
     * Complete when a type is chosen, an out-of-sync report says how it is off and an "other"
     * report has a description; never while a submission is running.
     */
    public final boolean canSubmit() {
        IssueType type = issueType;
        if (type == null || submitting) {
            return false;
        }
        if (type == IssueType.OUT_OF_SYNC && syncOption == null) {
            return false;
        }
        return type != IssueType.OTHER || (description != null && !description.trim().isEmpty());
    }
}
