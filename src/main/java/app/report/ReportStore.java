package app.report;

/**
 * What a subtitle-feedback report is sent with: a is the holder of the executor and API the
 * upload runs on, b the FeedbackContext (media, position, offset, cue) of the report.
 */
public final class ReportStore {
    public final Object a;
    public final Object b;

    public ReportStore(Object a, Object b) {
        this.a = a;
        this.b = b;
    }
}
