/*
 * Watches text fields and acts only in afterTextChanged, choosing the behaviour by mode. Mode 0
 * cleans a login code, updates the code boxes and submits at six characters. Mode 1 finds an @
 * mention before the cursor in the comment field and queues a numbered lookup, or closes the
 * popups. Any other mode copies the feedback draft into the form state and refreshes the panel.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.dispatch.DispatchTask;
import app.playback.CommentsPanel;
import app.ui2.FeedbackPanel;

/** 文本变化监听：按 mode 分派 afterTextChanged，其余回调不处理。 */
public final class InputWatcher implements TextWatcher {
    public final int mode; public final Object target;
    public InputWatcher(int mode, Object target) { this.mode = mode; this.target = target; }

    @Override public void afterTextChanged(Editable e) { switch (mode) {
        case 0: {                          // 验证码：规整输入，满 6 位且未在提交中则自动提交
            // A null Editable is treated as empty text.
            String raw = e != null ? e.toString() : "";
            String code = AccountFormat.extractCode(raw);
            // When extractCode changes the text, the field is rewritten and the cursor moved to
            // the end. setText fires this watcher again with the cleaned text, so the rest of the
            // branch runs on that second pass.
            if (!code.equals(raw)) { ((LoginSheet) target).codeInput.setText(code); ((LoginSheet) target).codeInput.setSelection(code.length()); return; }
            if (code.length() > 0) {
                ((LoginSheet) target).hasError = false;
                // The error line is hidden only when attemptLimiter reports no wait left for this
                // email, so a rate-limit message stays visible.
                if (LoginSheet.attemptLimiter.getRetryAfter(System.currentTimeMillis(), ((LoginSheet) target).email) <= 0) ((LoginSheet) target).errorText.setVisibility(View.GONE);
            }
            ((LoginSheet) target).updateCodeBoxes(code);
            // Submits automatically at exactly six characters. The submitting flag stops a second
            // submit while one is running.
            if (code.length() == 6 && !((LoginSheet) target).submitting) ((LoginSheet) target).submitCode(); return;
        }
        case 1: {                          // @ 检测：光标前文本中 @ 之后不含空白且不超过 20 字的部分视为查询
            CommentsPanel cp = (CommentsPanel) target;
            String s = cp.inputField.getText().toString(); int cur = cp.inputField.getSelectionStart();
            String text = Z1.i.M0(m2.d_2.k(cur, 0, s.length()), s);
            int at = Z1.i.v0(text, '@', 0, 6); String query = null;
            // The part after the '@' becomes the query only if no character in it passes R.g_2.A
            // and it is at most 20 characters long. Example: "bob" qualifies, while "bob x" stops
            // at the space and is rejected.
            if (at >= 0) { String tail = text.substring(at + 1); int idx2 = 0; while (idx2 < tail.length() && !R.g_2.A(tail.charAt(idx2))) idx2++; if (idx2 == tail.length() && tail.length() <= 20) query = tail; }
            // If any condition fails, both popups close, so stale suggestions disappear when the
            // mention ends or the user is not signed in.
            if (query == null || cp.videoId.length() == 0 || !AccountManager.hasSession() || !AccountManager.getSession().isSignedIn()) { if (cp.sortMenu != null) cp.sortMenu.dismiss(); if (cp.replyPopup != null) cp.replyPopup.dismiss(); return; }
            // dirty rises by one for each lookup, so each queued task carries a higher number than
            // the ones before it.
            int mySeq = ++cp.dirty;
            cp.executor.execute(new DispatchTask(mySeq, 5, cp, query));        // 带序号的提及查询
            return;
        }
        default: {                        // 反馈：自由文本草稿，最多取 500 字
            FeedbackPanel panl = (FeedbackPanel) target;
            String text = e != null ? e.toString() : "";
            // While a submission runs the draft stays unchanged, but refreshUi still runs.
            if (!panl.getFormState().submitting) panl.getFormState().description = Z1.i.M0(500, text);
            panl.refreshUi();
            return;
        }
    } }
    /**
     * Both remaining TextWatcher callbacks do nothing in every mode.
     */
    @Override public void beforeTextChanged(CharSequence s, int st, int c, int a) { switch (mode) { case 0: case 1: return; default: return; } }
    @Override public void onTextChanged(CharSequence s, int st, int b, int c) { switch (mode) { case 0: return; case 1: return; default: return; } }
}
