/*
 * Kotlin-style click handler that opens the comment menu for one comment item. When invoked with
 * the clicked view, it passes the panel a view to anchor the menu to, the clicked view itself and
 * the bound item.
 */
package app.playback;

import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AnchorClickAction implements Function1 {
    public final CommentsPanel panel;
    public final TextView trigger;
    public final CommentItem option;

    public AnchorClickAction(CommentsPanel commentsPanel, TextView textView, CommentItem commentItem) {
        this.panel = commentsPanel;
        this.trigger = textView;
        this.option = commentItem;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        View it = (View) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        // A null trigger falls back to the clicked view, so the menu is anchored to whatever was
        // tapped.
        View view = this.trigger;
        if (view == null) {
            view = it;
        }
        this.panel.showCommentMenu(view, it, this.option);
        return Unit.INSTANCE;
    }
}
