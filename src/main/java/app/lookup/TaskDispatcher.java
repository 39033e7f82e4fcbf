/*
 * Function0 with two unrelated jobs chosen by kind: 0 is the periodic search tick built by
 * LookupSession.scheduleTick, any other kind applies a user's vote on a comment in a
 * CommentsPanel. The tick reads its own instance from the shared Ref.ObjectRef to schedule itself
 * again. The vote path updates the panel's list and re-renders before handing a VoteTask with a
 * fresh request id to the panel's executor.
 */
package app.lookup;

import java.util.Iterator;
import java.util.List;

import common.ByteUtilsKt;
import app.playback.CommentItem;
import app.playback.CommentStatsCopier;
import app.playback.CommentsPanel;
import app.playback.VoteTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TaskDispatcher implements Function0 {
    public final int kind;
    public final int value;
    public final Object target;
    public final Object payload;

    /**
     * kind 0: value holds the captured generation, payload the Ref that holds this same instance.
     */
    public TaskDispatcher(int generation, LookupSession ctx, Ref.ObjectRef tickRef) {
        this.kind = 0;
        this.value = generation;
        this.target = ctx;
        this.payload = tickRef;
    }

    /**
     * kind 1: value is the requested vote on item.
     */
    public TaskDispatcher(CommentsPanel panel, CommentItem item, int vote) {
        this.kind = 1;
        this.target = panel;
        this.payload = item;
        this.value = vote;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // Periodic search tick: reschedules itself and searches again
                LookupSession ctx = (LookupSession) this.target;
                int generation = ctx.generation;
                // A tick from before a reset does nothing and is not rescheduled, ending that
                // chain.
                if (this.value == generation) {
                    ctx.timeoutTask = null;
                    Object tick = ((Ref.ObjectRef) this.payload).element;
                    if (tick == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tick");
                        throw null;
                    }
                    Function0 tickTask = (Function0) tick;
                    // The next tick is scheduled before searching, so ticks run defaultDelayMs (60
                    // s) apart whatever startSearch does.
                    ctx.timeoutTask = ctx.host.schedule(ctx.defaultDelayMs, tickTask);
                    ctx.startSearch();
                }
                return Unit.INSTANCE;
            }
            default: {
                // Toggle the vote on a comment and send it
                CommentsPanel panel = (CommentsPanel) this.target;
                Object comments = panel.comments;
                CommentItem item = (CommentItem) this.payload;
                int id = item.id;
                Intrinsics.checkNotNullParameter(comments, "items");
                Iterator iterator = ((List) comments).iterator();
                Object found;
                CommentItem current;
                // Looks for the item by id among top-level comments and their direct replies;
                // deeper replies aren't searched, and without a match the passed item is used.
                do {
                    boolean hasNext = iterator.hasNext();
                    current = null;
                    found = null;
                    if (!hasNext) {
                        break;
                    }
                    current = (CommentItem) iterator.next();
                    if (current.id == id) {
                        found = current;
                        break;
                    }
                    Iterator replies = current.replies.iterator();
                    while (replies.hasNext()) {
                        Object reply = replies.next();
                        if (((CommentItem) reply).id == id) {
                            found = reply;
                            break;
                        }
                    }
                    current = (CommentItem) found;
                } while (found == null);
                if (found == null) {
                    current = item;
                }

                int vote = this.value;
                int previousVote = current.mine;
                // Repeating the current vote clears it to 0.
                if (previousVote == vote) {
                    vote = 0;
                }
                int score = current.likes;
                // likes counts vote 1 only: a previous like is removed, a new one added, floored
                // at 0. Example: mine 1, likes 5, vote 1 gives vote 0, score 4; mine 0, likes 5,
                // vote 1 gives 6.
                if (previousVote == 1) {
                    score--;
                }
                if (vote == 1) {
                    score++;
                }
                if (score < 0) {
                    score = 0;
                }

                Object list = panel.comments;
                CommentStatsCopier copier = new CommentStatsCopier(score, vote);
                // The list is replaced through mapById for item.id with the new score and vote
                // before the request is sent.
                panel.comments = ByteUtilsKt.mapById((List) list, item.id, copier);
                panel.renderComments();
                // requestId is bumped and passed to VoteTask with the new score and vote and the
                // pre-vote comment in current.
                int request = ++panel.requestId;
                String token = panel.tokenSource.invoke();
                VoteTask task = new VoteTask(panel, item, token, vote, request, score, current);
                panel.executor.execute(task);
                return Unit.INSTANCE;
            }
        }
    }
}
