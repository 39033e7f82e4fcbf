package app.common;

import android.view.View;
import android.widget.TextView;

import app.playback.CommentItem;
import app.playback.CommentsPanel;
import kotlin.jvm.internal.Ref;

/**
 * The "⋯" button of a comment (kind 3): opens the comment's menu under the button, marking the
 * comment's row (held in rowRef once it is built) as the menu target.
 */
public final class MoreClickListener implements View.OnClickListener {
    public final CommentsPanel panel;
    public final TextView anchor;
    public final Ref.ObjectRef rowRef;
    public final CommentItem comment;
    public final int kind;

    public MoreClickListener(CommentsPanel panel, TextView anchor, Ref.ObjectRef rowRef, CommentItem comment, int kind) {
        this.panel = panel;
        this.anchor = anchor;
        this.rowRef = rowRef;
        this.comment = comment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Object row = this.rowRef.element;
        this.panel.showCommentMenu(this.anchor, row instanceof View ? (View) row : view, this.comment);
    }
}
