/*
 * Handles a dialog button click in one of two modes, chosen by which constructor built the
 * listener. Kind 0 submits a nickname edit through the ProfilePresenter's executor. Kind 1 removes
 * a comment from a CommentsPanel at once and hands the server request to a RequestTask.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import android.support.v4.media.session.a_2;
import common.ByteUtilsKt;
import app.playback.CommentItem;
import app.playback.CommentsPanel;
import app.playback.RequestTask;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class EditClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final EditText input;
    public final Object target;
    public final Object owner;

    public EditClickListener(EditText inputVal, AccountInfo accRef, ProfilePresenter presenter) {
        this.kind = 0;
        this.input = inputVal;
        this.target = accRef;
        this.owner = presenter;
    }

    public EditClickListener(CommentsPanel panel, CommentItem commentObj, EditText inputVal) {
        this.kind = 1;
        this.target = panel;
        this.owner = commentObj;
        this.input = inputVal;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                String raw = StringsKt.trim(input.getText().toString()).toString();
                Pattern whitespace = Pattern.compile("\\s+");
                Intrinsics.checkNotNullExpressionValue(whitespace, "compile(...)");
                // Trims the text and collapses each whitespace run to one space, e.g. "  Ann   Lee
                // " becomes "Ann Lee".
                String clean = whitespace.matcher(raw).replaceAll(" ");
                Intrinsics.checkNotNullExpressionValue(clean, "replaceAll(...)");

                // An empty or unchanged name does nothing. A non-null a_2.G result is shown as a
                // toast instead of sending the request.
                if (clean.length() != 0) {
                    AccountInfo oldAccount = (AccountInfo) target;
                    if (!clean.equals(oldAccount.name)) {
                        String errMsg = a_2.G(clean);
                        ProfilePresenter presenter = (ProfilePresenter) owner;
                        if (errMsg != null) {
                            Toast.makeText((Context) presenter.context, errMsg, 0).show();
                        } else {
                            ((Executor) presenter.executor).execute(new DispatchTask((Object) presenter, 1, (Object) clean));
                        }
                    }
                }
                return;

            default:
                String msg = input.getText().toString();
                CommentsPanel host = (CommentsPanel) target;
                Object snapshot = host.comments;
                CommentItem selected = (CommentItem) owner;

                // The list is updated first so the comment disappears immediately. totalCount is
                // floored at 0, and deletingId is cleared before re-rendering.
                host.comments = ByteUtilsKt.removeById(selected.id, (List) snapshot);
                host.totalCount = Math.max(0, host.totalCount - 1);
                host.deletingId = null;
                
                host.renderComments();
                
                // requestId is incremented before the task is created, so the task carries the new
                // generation along with the list as it was before removal.
                int gen = ++host.requestId;
                RequestTask worker = new RequestTask(host, selected, msg, gen, (List) snapshot, 1);
                host.executor.execute(worker);
                return;
        }
    }
}
