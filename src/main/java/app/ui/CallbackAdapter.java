/*
 * Packs many small callbacks into one ItemMap implementation. The constructor stores a kind code
 * and a captured target, and a() switches on the kind to decide what to do with its argument and
 * the target. Kinds 0 to 9 each have their own branch, and every other kind falls to the default
 * branch. Each branch either returns a value built from the argument and the target (a match test,
 * a lookup, a first-seen test or the target itself) or acts on the target and returns Unit.
 */
package app.ui;

import app.cover.ApiClient;
import app.log.Logger2;
import app.messages.MessageManager;
import app.playback.CommentItem;
import app.playback.TaskQueue;
import app.ui2.FeedbackPanel;
import app.ui2.MessageListView;
import app.util.CoreUtils;
import club.lorsaren.player.PlaybackController;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class CallbackAdapter implements app.data.ItemMap {
    public final int kind;
    public final Object target;

    public CallbackAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.kind) {
            case 0:
                JSONObject it = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(it, "it");
                // Predicate that is true only when the entry's account_id equals the captured id
                // string; a missing field compares as an empty string.
                return Boolean.valueOf(Intrinsics.areEqual(it.optString("account_id"), (String) this.target));
            case 1:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ((LoginSheet) this.target).updateButtonStates();
                return Unit.INSTANCE;
            case 2:
                String it2 = (String) obj;
                Intrinsics.checkNotNullParameter(it2, "id");
                return android.support.v4.media.session.a_2.w((String) ((AccountSummary) this.target).recentFavoriteUrls.get(it2));
            case 3:
                if (((Boolean) obj).booleanValue()) {
                    ((HomePage) this.target).loadData();
                }
                return Unit.INSTANCE;
            case 4:
                ApiClient apiClient = (ApiClient) obj;
                Intrinsics.checkNotNullParameter(apiClient, "it");
                // Marks the captured id list as read through the client that is passed in.
                apiClient.markRead((String) MessageManager.holder.b(), (ArrayList) this.target);
                return Unit.INSTANCE;
            case 5:
                Intrinsics.checkNotNullParameter((CommentItem) obj, "it");
                // Ignores its argument and returns the captured comment.
                return (CommentItem) this.target;
            case 6:
                Intrinsics.checkNotNullParameter((TaskQueue) obj, "it");
                ((PlaybackController) this.target).stop();
                return Unit.INSTANCE;
            case 7:
                long longValue = ((Long) obj).longValue();
                // compareAndSet on the shared flag lets only the first call log the disk-cache
                // hit; later calls do nothing.
                if (((AtomicBoolean) this.target).compareAndSet(false, true)) {
                    Logger2.info("player", "磁盘缓存命中，偏移 " + CoreUtils.formatSize(longValue) + " 不再向网络要");
                }
                return Unit.INSTANCE;
            case 8:
                String it3 = (String) obj;
                Intrinsics.checkNotNullParameter(it3, "it");
                String lowerCase = it3.toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                // Case-insensitive first-seen test: add() returns false for a repeat, so "Foo"
                // then "FOO" gives true, then false.
                return Boolean.valueOf(((HashSet) this.target).add(lowerCase));
            case 9:
                String str = (String) obj;
                FeedbackPanel feedbackPanel = (FeedbackPanel) this.target;
                // Once submitted, late results are ignored. Otherwise submitting is cleared; a null
                // result dismisses the panel and a non-null one keeps it open and refreshes.
                if (!feedbackPanel.getSubmitted()) {
                    feedbackPanel.getFormState().submitting = false;
                    if (str == null) {
                        feedbackPanel.dismiss(true);
                    } else {
                        feedbackPanel.refreshUi();
                    }
                }
                return Unit.INSTANCE;
            default:
                ((Boolean) obj).booleanValue();
                MessageListView messageListView = (MessageListView) this.target;
                // Skips rendering once the list view is no longer attached to a window.
                if (messageListView.isAttachedToWindow()) {
                    messageListView.renderContent();
                }
                return Unit.INSTANCE;
        }
    }
}
