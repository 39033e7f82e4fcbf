/*
 * Handles the three clickable areas of a FeedbackPanel: the backdrop, the submit button and the
 * anonymous-calibration toggle. Submit reads the panel's form state and builds a JSON payload from
 * the issue type, the note and the FeedbackContext held by the panel's ReportStore. It marks the
 * form as submitting and hands a UiTask to the PlayerController executor, with a CallbackAdapter
 * bound to the panel. The submitting flag is also what the backdrop branch checks.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.content.SharedPreferences;
import android.view.View;

import app.model.TextDraft;
import app.playback.FeedbackContext;
import app.playback.IssueType;
import app.playback.SyncOption;
import app.remote2.UiTask;
import R.CommonUtils;
import app.ui.CallbackAdapter;

import org.json.JSONObject;

/**
 * A FeedbackPanel onClick, dispatched on {@code mode}: 0 = backdrop tap (dismiss unless submitting), 1 = submit
 * (build the report payload and run the submit task), otherwise toggle anonymous calibration and save it.
 * Checked exceptions from the handler body are rethrown unchecked.
 */
public final class ReportClickListener implements View.OnClickListener {

    public final int mode;
    public final FeedbackPanel owner;

    public ReportClickListener(FeedbackPanel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view2) {
        try {
            switch (mode) {
                case 0: {
                    FeedbackPanel panel = owner;
                    TextDraft state = panel.getFormState();
                    // A backdrop tap is ignored while a report is in flight, so the panel stays
                    // open until the submit task finishes.
                    if (!state.submitting) panel.dismiss(false);
                    return;
                }
                case 1: {
                    FeedbackPanel panel = owner;
                    TextDraft state = panel.getFormState();
                    IssueType kind = state.issueType;
                    // Without an issue type, or when canSubmit rejects the form, the panel only
                    // refreshes and nothing is sent.
                    if (kind == null) {
                        panel.refreshUi();
                        return;
                    }
                    if (!state.canSubmit()) {
                        panel.refreshUi();
                        return;
                    }
                    // The flag is set and the UI refreshed before the task is queued. Backdrop
                    // taps are therefore blocked from that moment on.
                    state.submitting = true;
                    panel.refreshUi();
                    SyncOption targets = state.syncOption;
                    String note = state.description;
                    Q1.l_2 callback = (Q1.l_2) new CallbackAdapter(9, panel);
                    app.report.ReportStore reportSubmitter = panel.getReportStore();
                    reportSubmitter.getClass();
                    Intrinsics.checkNotNullParameter(kind, "kind");
                    // The store's fields are cast to the controller, whose executor runs the task,
                    // and to the playback context that supplies media key, position, offset and
                    // cue text.
                    PlayerController cacheHolder = (PlayerController) reportSubmitter.a;
                    cacheHolder.getClass();
                    FeedbackContext feedbackContext = (FeedbackContext) reportSubmitter.b;
                    JSONObject payload = new JSONObject();
                    payload.put("kind", kind.code);
                    // The note goes through Z1.i.O0 and then Z1.i.M0 with a limit of 500. An empty
                    // result leaves out the "note" key entirely.
                    String trimmed = Z1.i.M0(500, Z1.i.O0(note).toString());
                    if (trimmed.length() <= 0) trimmed = null;
                    if (trimmed != null) payload.put("note", trimmed);
                    String mediaKey = feedbackContext.mediaKey;
                    String identifier = mediaKey;
                    if (mediaKey != null) {
                        // An empty media key is treated like a missing one, and the key is
                        // omitted.
                        if (mediaKey.length() <= 0) {
                            identifier = null;
                        }
                        if (identifier != null) payload.put("media_key", identifier);
                    }
                    // The playback position is clamped at zero, so -30 becomes 0. The offset is
                    // sent unchanged, including negative values.
                    payload.put("playback_ms", Math.max(0L, feedbackContext.playbackMs));
                    payload.put("offset_ms", feedbackContext.offsetMs);
                    String cueText = feedbackContext.cueText;
                    if (cueText != null) {
                        String trimmedCue = Z1.i.O0(cueText).toString();
                        if (trimmedCue != null) {
                            // The cue text goes through the same two helpers, with a limit of
                            // 1000. An empty result omits "cue_text".
                            String trimmed2 = Z1.i.M0(1000, trimmedCue);
                            if (trimmed2.length() <= 0) trimmed2 = null;
                            if (trimmed2 != null) payload.put("cue_text", trimmed2);
                        }
                    }
                    payload.put("client", "android/0.3.3");
                    UiTask task = new UiTask(kind, targets, feedbackContext, cacheHolder, payload, callback, 6);
                    // The task runs on the controller's executor rather than inside the click.
                    cacheHolder.executor.execute(task);
                    return;
                }
                default: {
                    FeedbackPanel panel = owner;
                    // The static flag is flipped in memory first. It is saved under
                    // calibration_anonymous only when preferences and the editor chain are
                    // non-null.
                    boolean enabled = !CommonUtils.initialized;
                    CommonUtils.initialized = enabled;
                    SharedPreferences prefs = CommonUtils.preferences;
                    if (prefs != null) {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (editor != null) {
                            SharedPreferences.Editor editor2 = editor.putBoolean("calibration_anonymous", enabled);
                            if (editor2 != null) {
                                editor2.apply();
                            }
                        }
                    }
                    // The panel's anonymous toggle is redrawn from the new flag value even when
                    // saving was skipped.
                    FeedbackPanel.updateAnonymousUi(panel);
                    return;
                }
            }
        } catch (Throwable th) {
            // Checked exceptions, such as JSONException from put, leave onClick unwrapped even
            // though it declares none.
            throw sneakyThrow(th);
        }
    }

    /**
     * The cast to the erased type parameter is not checked, so the original throwable is thrown as
     * is. The return type lets callers write "throw", which keeps the compiler's flow analysis
     * satisfied.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
