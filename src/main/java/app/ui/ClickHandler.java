/*
 * One click listener serves several screens. The kind chosen at construction decides how target,
 * arg1 and arg2 are cast and used. Most branches do quick checks and local UI updates on the main
 * thread, then give the network work to the owner's executor as a task. Kinds 1, 2 and 4 block a
 * second submission with a pending set or a flag before queuing.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.download.LabelSource;
import app.download.UpdateManager;
import app.cover.HomeRefreshTask;
import app.media3.EventTracker;
import app.media3.NetworkMonitor;
import app.playback.CommentItem;
import app.playback.CommentsPanel;
import app.remote.FavoriteUpdateTask;
import m.S0_2;

import org.json.JSONObject;

/** 点击处理：按 kind 分派。 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind; public final Object target; public final Object arg1, arg2;
    public ClickHandler(Object target, Object arg1, Object arg2, int kind) { this.kind = kind; this.target = target; this.arg1 = arg1; this.arg2 = arg2; }

    @Override public void onClick(View view) { switch (kind) {
        // Favorites row click: arg1 is the row title and arg2 its stored subline, which may be
        // null. Both go to onContinue.
        case 0: ((LikeListView) target).onContinue.d((String) arg1, (String) arg2); return;
        case 1: {                   // 点赞：本地先切换，再后台提交
            LikeListView lv = (LikeListView) target;
            // pendingIds.add returns false for a key whose submit is still running, so a second
            // tap before the result does nothing. DeferredTask removes the key when the result is
            // handled.
            String key = (String) arg1; if (!lv.pendingIds.add(key)) return;
            // old is the unliked state before this tap and is passed to the task. Example: the key
            // is in unlikedIds, so old is true, the key is removed and the label becomes "♥ 赞".
            boolean old = lv.unlikedIds.contains(key);
            if (old) lv.unlikedIds.remove(key); else lv.unlikedIds.add(key);
            TextView liked = (TextView) arg2; liked.setText(!lv.unlikedIds.contains(key) ? "♥ 赞" : "♡ 赞");
            lv.executor.execute(new FavoriteUpdateTask(lv, old, key, liked, 1)); return;
        }
        case 2: {                    // 提交：输入文本 + 开关状态
            EditText txt = (EditText) arg1;
            String text = txt.getText().toString();
            S0_2 toggle = (S0_2) arg2;
            // The block choice only counts when the dialog shows the block option. Otherwise ban
            // is false whatever the toggle says.
            boolean ban = ((ReportDialog) target).showBlock && toggle.isChecked();
            ReportDialog dialog = (ReportDialog) target;
            // closed is set before queuing, so repeated taps send the report once.
            if (dialog.closed) return; dialog.closed = true;
            dialog.executor.execute(new HomeRefreshTask(dialog, text, ban, 3)); return;
        }
        case 3: {                           // 弹出菜单
            HomePage cv = (HomePage) target;
            Context activity = cv.getContext();
            Activity actf = activity instanceof Activity ? (Activity) activity : null;
            // The popup menu is only built when the view's context is an Activity.
            if (actf == null) return;
            TextView muteView = (TextView) arg1;
            JSONObject data = (JSONObject) arg2;
            // The first item's label follows blocked_by_me, and the same flag is passed to the
            // menu listener.
            boolean blocked = data.optBoolean("blocked_by_me");
            PopupMenu menu = new PopupMenu(cv.getContext(), muteView);
            menu.getMenu().add(blocked ? "解除屏蔽" : "屏蔽");
            menu.getMenu().add("举报");
            menu.setOnMenuItemClickListener(new MenuClickListener(actf, cv, blocked, menu));
            menu.show(); return;
        }
        case 4: {                    // 发送失败后点重试
            CommentsPanel panl = (CommentsPanel) target;
            EventTracker.trackEvent("retry_click", "comments", "send_failed", null);
            String content = Z1.i.O0(panl.inputField.getText().toString()).toString();
            // If the field text comes out empty, the first element of pendingComment is used
            // instead. If that is absent too, content stays empty and the retry stops on the next
            // line.
            if (content.length() == 0) { String pending = panl.pendingComment != null ? (String) panl.pendingComment.getFirst() : null; content = pending == null ? "" : pending; }
            // The retry also stops when requireOnline returns false for the retry view's context.
            if (content.length() == 0) return; if (!NetworkMonitor.requireOnline(((TextView) arg1).getContext())) return;
            // submitting stops a second post while one is queued. It is set before execute.
            if (panl.submitting) return; panl.submitting = true;
            // The token is read from tokenSource at click time. arg2 is the comment item that this
            // retry belongs to.
            panl.executor.execute(new PostTask(panl, content, panl.tokenSource.invoke(), (CommentItem) arg2, 4)); return;
        }
        case 18: { // 字幕来源列表：选中这一条（面板的切换回调收到它的 id）
            // onSwitchToggle may be null, and then the click is ignored.
            Q1.l_2 select = ((app.ui2.ControlBar2) target).onSwitchToggle;
            if (select != null) select.invoke(((app.ui2.SourceRow) arg1).id);
            return;
        }
        default: {
            // 关闭对话框后按所选项继续
            ((h.f_2) target).dismiss();
            // updateDialog is cleared after the dialog is dismissed and before startDownload, so
            // the manager no longer holds the closed dialog.
            UpdateManager m = (UpdateManager) arg1; m.updateDialog = null; m.startDownload((LabelSource) arg2); return;
        }
    } }
}
