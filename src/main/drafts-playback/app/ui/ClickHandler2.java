package app.ui;

import android.view.View;

import app.model.TextDraft;
import app.playback.CommentItem;
import app.playback.CommentsPanel;
import app.playback.IssueType;
import app.playback.SyncOption;
import app.ui2.FeedbackPanel;
import app.ui2.PlayerController;
import app.ui2.SubtitlePickerDialog;

/**
 * Click listeners of several views, kind picks the job:
 * 6 opens a comment author's account, 7 runs a comment-menu entry and closes the menu, 8 shows a
 * folded comment, 11 and 12 choose the issue type and the sync option of the subtitle feedback,
 * 16 opens the account credited for a subtitle, 17 opens a folder of the subtitle picker.
 */
public final class ClickHandler2 implements View.OnClickListener {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public ClickHandler2(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 6: {
                CommentsPanel panel = (CommentsPanel) owner;
                R.CommonUtils.showAccountDialog(panel.activity, panel.api, panel.executor, (String) arg);
                return;
            }
            case 7: {
                CommentsPanel panel = (CommentsPanel) owner;
                if (panel.menuPopup != null) {
                    panel.menuPopup.dismiss();
                }
                ((kotlin.jvm.functions.Function0) arg).invoke();
                return;
            }
            case 8: {
                CommentsPanel panel = (CommentsPanel) owner;
                panel.seenIds.add(((CommentItem) arg).id);
                panel.renderComments();
                return;
            }
            case 11: {
                FeedbackPanel panel = (FeedbackPanel) owner;
                TextDraft form = panel.getFormState();
                if (!form.submitting) {
                    form.issueType = (IssueType) arg;
                    panel.refreshUi();
                }
                return;
            }
            case 12: {
                FeedbackPanel panel = (FeedbackPanel) owner;
                TextDraft form = panel.getFormState();
                if (!form.submitting) {
                    form.syncOption = (SyncOption) arg;
                    panel.refreshUi();
                }
                return;
            }
            case 16: {
                PlayerController page = (PlayerController) owner;
                R.CommonUtils.showAccountDialog(page.activity, page.api, page.executor, (String) arg);
                return;
            }
            case 17:
                ((SubtitlePickerDialog) owner).navigate((String) arg);
                return;
            default:
                throw new IllegalStateException("ClickHandler2 kind " + kind);
        }
    }
}
