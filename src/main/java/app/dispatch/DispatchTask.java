/*
 * Runs one deferred action chosen by kind, casting target and payload to the types that branch
 * expects and using arg as a request code, generation, session, request id or count. Case 5 runs a
 * blocking mention lookup and posts a kind-6 task to the panel's main handler, and that task shows
 * the result only if its request id still equals panel.dirty. The playback branches drop work
 * whose generation or session no longer matches the controller, and the comment-count branches
 * drop counts whose key no longer matches. A wrong pairing of kind with target or payload types
 * throws ClassCastException in run(), so each constructor call must match them.
 */
package app.dispatch;

import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import club.alreto.subbox.MainActivity;
import club.alreto.subbox.SubBoxBridge;

import club.lorsaren.player.PlaybackController;

import app.cover.PlayerEventHandler;

import app.common.Counts;
import app.log.Logger2;
import app.ui.AccountFormat;
import app.ui.ClickHandler2;
import app.playback.CommentsPanel;
import app.playback.MentionClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;

import app.playback.VlcEnded;
import app.playback.Failed;
import app.playback.VlcStopped;
import app.playback.VlcPlaying;
import app.playback.VlcOpened;
import app.playback.VideoSize;
import app.playback.VlcPlayerController;
import app.playback.BufferingState;

import app.ui2.ViewFactory;
import app.ui2.PlayerController;
import app.ui2.DanmakuBar;
import app.ui2.PlaySource;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(); values 0 through 9 have their own case, and any other value
     * falls to the PlayerController branch.
     */
    public final int kind;
    public final Object target, payload;
    /**
     * Integer input whose meaning depends on kind: request code, generation, session, request id
     * or comment count.
     */
    public final int arg;
    /**
     * The overloads differ only in parameter order; this one limits payload to a String.
     */
    public DispatchTask(int arg, int kind, Object target, String payload) {
        this.kind = kind; this.target = target; this.payload = payload; this.arg = arg;
    }
    public DispatchTask(int arg, Object target, Object payload, int kind) {
        this.kind = kind; this.arg = arg; this.target = target; this.payload = payload;
    }
    /**
     * Always sets kind 6, the branch that displays mention candidates.
     */
    public DispatchTask(int arg, CommentsPanel panel, Object result, String vid) {
        this.kind = 6; this.arg = arg; this.target = panel; this.payload = result;
    }
    public DispatchTask(Object target, int arg, Object r, int kind) {
        this.kind = kind; this.target = target; this.arg = arg; this.payload = r;
    }

    @Override public final void run() {
        final int arg = this.arg;
        final Object payload = this.payload;
        final Object target = this.target;
        switch(this.kind) {
             case 0: {
                CopyOnWriteArraySet rmSet = (CopyOnWriteArraySet) target;
                T.l_2 event = (T.l_2) payload;
                // A CopyOnWriteArraySet iterator walks a snapshot, so holders added or removed
                // during the loop do not disturb it.
                Iterator iterator = rmSet.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    T.n_2 holder = (T.n_2) next;
                    // Holders whose d flag is set are skipped entirely.
                    if (!holder.d) {
                        // With arg -1, holder.b.a is not called, but holder.c is still set and the
                        // event still receives holder.a.
                        if (arg != -1) {
                            holder.b.a(arg);
                        }
                        holder.c = true;
                        event.a(holder.a);
                    }
                }
                return;
            }
             case 1:
                ((a1.a_2) target).b.d(arg, (Serializable) payload);
                return;
             case 2: {
                androidx.activity.l_2 onResult = (androidx.activity.l_2) target;
                Object obj = ((a0.c_2) payload).a;
                // Maps request code arg to a key; a code with no key is ignored.
                String str = onResult.a.get(arg);
                if (str != null) {
                    d.d_2 entry = onResult.e.get(str);
                    d.b_2 callback = entry != null ? entry.a : null;
                    // With no callback the result is parked in onResult.f under the key, and the
                    // key is removed from onResult.g. With a callback it is delivered only if the
                    // key was still in onResult.d_3, so a second result for the same key is not
                    // delivered unless the key is added again.
                    if (callback == null) {
                        onResult.g.remove(str);
                        onResult.f.put(str, obj);
                    } else if (onResult.d_3.remove(str)) {
                        callback.a(obj);
                    }
                }
                return;
            }
             case 3: {
                androidx.activity.l_2 onSendUpdate = (androidx.activity.l_2) target;
                IntentSender.SendIntentException e = (IntentSender.SendIntentException) payload;
                // Reports request arg with result code 0, Activity.RESULT_CANCELED, and an Intent
                // that carries the SendIntentException under the androidx intent-sender extra.
                onSendUpdate.a(arg, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e));
                return;
            }
             case 4:
                // Hands the request id, bridge and payload unchanged to
                // SubBoxBridge.runRequestSubtitle.
                SubBoxBridge.runRequestSubtitle(arg, (SubBoxBridge) target, payload);
                return;
             case 5: {
                CommentsPanel panel = (CommentsPanel) target;
                String reqVid = (String) payload;
                Object result;
                // Runs the lookup on the current thread; any Throwable is wrapped in a D1.c_2, so
                // the main thread always receives a result object and never an exception.
                try { result = panel.api.fetchMentionCandidates(panel.videoId, reqVid); }
                catch (Throwable e) { result = new D1.c_2(e); }
                int reqId = arg;
                // This constructor fixes kind to 6, so the display branch below runs on the main
                // handler and carries the request id used to recognise stale replies.
                panel.mainHandler.post(new DispatchTask(reqId, panel, result, reqVid));
                return;
            }
             case 6: {
                CommentsPanel panel = (CommentsPanel) target;
                // Only the reply whose id equals panel.dirty is shown; replies to earlier requests
                // return without touching the UI.
                if (arg == panel.dirty) {
                     // A wrapped failure is treated like an empty response, so an error dismisses
                     // the popups and shows nothing.
                     JSONObject json = (JSONObject) (payload instanceof D1.c_2 ? null : payload);
                     JSONArray items =
                            json != null ? json.optJSONArray("items") : null;
                     int n =
                            items == null ? 0 : items.length();
                     W1.a_2 range = m2.d_2.T(0, n);
                     ArrayList<JSONObject> ownerItems = new ArrayList<>();
                     // Walks the indices produced by m2.d_2.T(0, n) and keeps each non-null object
                     // from items; optJSONObject yields null for entries that are not objects, so
                     // those are skipped.
                     Iterator it = range.iterator();
                     while (((W1.b_2) it).c) {
                         int idx = ((W1.b_2) it).a();
                         JSONObject item = items == null ? null : items.optJSONObject(idx);
                         if (item != null) ownerItems.add(item);
                     }
                     // With no candidates, whichever popup exists is dismissed.
                     if (ownerItems.isEmpty()) {
                         ListPopupWindow menu = panel.sortMenu;
                         if (menu!=null) menu.dismiss();
                         PopupWindow replyPopup = panel.replyPopup;
                         if (replyPopup!=null) replyPopup.dismiss();
                         return;
                     }
                     MainActivity activity = panel.activity;
                     View inputField = panel.inputField;
                     ViewFactory ui = panel.ui;
                     // adminMode builds a custom PopupWindow of avatar rows above the input field;
                     // otherwise a ListPopupWindow of @name labels is anchored to it.
                     if (panel.adminMode) {
                         LinearLayout layout = Counts.linearLayout(activity, 1);
                         // White (-1) rounded background; clipping to the outline keeps the rows
                         // inside the rounded corners.
                         GradientDrawable list = new GradientDrawable();
                         list.setColor(-1);
                         list.setCornerRadius(ui.dp(12));
                         layout.setBackground(list);
                         layout.setClipToOutline(true);
                         layout.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                         Iterable<JSONObject> preview = E1.i.e0(ownerItems, 5);
                         Iterator<JSONObject> array = preview.iterator();
                         int idx = 0;
                         while (array.hasNext()) {
                             JSONObject item = array.next();
                             int next = idx + 1;
                             if (idx < 0) { E1.j_2.M(); throw null; }
                             // A divider goes before every row except the first, so n rows get n-1
                             // dividers, which the height formula below relies on.
                             if (idx > 0) {
                                 View divider = new View(activity);
                                 divider.setBackgroundColor(-1972750);
                                 layout.addView(divider, new LinearLayout.LayoutParams(-1, ui.dp(1)));
                             }
                             String owner = item.optString("name");
                             LinearLayout row = new LinearLayout(activity);
                             row.setOrientation(LinearLayout.HORIZONTAL);
                             row.setGravity(16);
                             row.setPadding(ui.dp(12), 0, ui.dp(12), 0);
                             // The first row gets its own background, and idx == 0 is also passed
                             // to createStyledText, setting the top candidate apart.
                             if (idx == 0) { row.setBackgroundColor(-1117704); }
                             TextView avatar = new TextView(row.getContext());
                             avatar.setText(AccountFormat.avatarInitial(owner, false));
                             avatar.setGravity(17);
                             avatar.setTextSize(12F);
                             avatar.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                             avatar.setTextColor(-14997140);
                             GradientDrawable av = new GradientDrawable();
                             av.setColor(-3137);
                             av.setCornerRadius(ui.dp(14));
                             avatar.setBackground(av);
                             LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ui.dp(28), ui.dp(28));
                             lp.setMarginEnd(ui.dp(10));
                             row.addView(avatar, lp);
                             TextView label = ui.createStyledText(owner, 14F, -14997140, idx == 0);
                             label.setMaxLines(1);
                             label.setEllipsize(TextUtils.TruncateAt.END);
                             row.addView(label);
                             // ClickHandler2 kind 9 gets the panel and this row's JSON item.
                             row.setOnClickListener(new ClickHandler2(panel, 9, item));
                             layout.addView(row, new LinearLayout.LayoutParams(-1, ui.dp(44)));
                             idx = next;
                         }
                         // Uses the same E1.i.e0(ownerItems, 5) call as the row loop, so the
                         // height matches the rows actually added.
                         int count = (E1.i.e0(ownerItems, 5).size());
                         // Rows plus the dividers between them; for three rows h = 3*ui.dp(44) +
                         // 2*ui.dp(1).
                         int h = count * ui.dp(44) + (count-1) * ui.dp(1);
                         View overlay = panel.overlay;
                         // Width subtracts ui.dp(32) and x below adds ui.dp(16), leaving equal
                         // margins on both sides of the overlay.
                         int w = (overlay.getWidth() - ui.dp(32));
                         PopupWindow popup = panel.replyPopup;
                         // One PopupWindow is kept on the panel and reused, so later replies
                         // change it in place and do not stack new windows.
                         if (popup==null) { popup = new PopupWindow(activity); panel.replyPopup = popup; }
                         popup.setContentView(layout);
                         popup.setWidth(w);
                         popup.setHeight(h);
                         popup.setBackgroundDrawable(new ColorDrawable(0));
                         popup.setElevation(ui.dp(12));
                         // A non-focusable popup with input method mode 2
                         // (INPUT_METHOD_NOT_NEEDED) leaves focus and typing in the input field.
                         popup.setFocusable(false);
                         popup.setOutsideTouchable(true);
                         popup.setInputMethodMode(2);
                         int[] inputPos = new int[2]; inputField.getLocationInWindow(inputPos);
                         int[] overlayPos = new int[2]; overlay.getLocationInWindow(overlayPos);
                         int x = overlayPos[0] + ui.dp(16);
                         // Puts the popup's bottom ui.dp(7) above the input field's top in window
                         // coordinates; more rows move y further up.
                         int y = (inputPos[1] - ui.dp(7) - h);
                         // A popup already showing is moved and resized; otherwise it is shown
                         // with gravity 8388659, Gravity.TOP | Gravity.START, so x and y count
                         // from the window's top-left.
                         if (popup.isShowing()) { popup.update(x, y, w, h); } else { popup.showAtLocation(overlay, 8388659, x, y); }
                     } else {
                         ListPopupWindow menu = panel.sortMenu;
                         // The list menu is also created once and stored on the panel.
                         if (menu==null) { menu = new ListPopupWindow(activity); panel.sortMenu = menu; }
                         menu.setAnchorView(inputField);
                         menu.setWidth(ui.dp(220));
                         ArrayList<String> labels = new ArrayList<>(E1.k_2.N(ownerItems));
                         Iterator<JSONObject> it2 = ownerItems.iterator();
                         // Labels follow ownerItems order, so the clicked position in
                         // MentionClickListener indexes the same item in ownerItems.
                         while(it2.hasNext()) { JSONObject item = it2.next(); labels.add("@" + item.optString("name")); }
                         ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, labels);
                         menu.setAdapter(adapter);
                         menu.setOnItemClickListener(new MentionClickListener(ownerItems, panel, menu));
                         menu.show();
                     }
                 }
                 return;
            }
             case 7: {
                final PlaybackController player = (PlaybackController) target;
                // A source switch scheduled for an older generation is dropped.
                if (player.isCurrentGeneration(arg)) {
                    // pendingSource is cleared before the surface check, so with a missing or
                    // invalid surface the source is not played and this task does not retry it.
                    player.pendingSource = null;
                    final Surface surface = player.surfaceView.getHolder().getSurface();
                    if (surface != null && surface.isValid()) {
                        player.switchSource((PlaySource) payload);
                    }
                }
                return;
            }
             case 8: {
                VlcPlayerController controller = (VlcPlayerController) target;
                // Events from an earlier session, or arriving after mediaPlayer is cleared, are
                // ignored.
                if (arg == controller.session) {
                    MediaPlayer.Event event = (MediaPlayer.Event) payload;
                    MediaPlayer active = controller.mediaPlayer;
                    if (active==null) { return; }
                    int type = event.type;
                    // tracks serves here as the set of event types already logged once.
                    HashSet<Integer> onceTypes = controller.tracks; PlayerEventHandler sink = controller.eventSink;
                    // raw libvlc event type codes
                    switch(type) {
                        // Logged only the first time this type enters tracks.
                        case 256:
                            if (onceTypes.add(type)) {
                                Logger2.info("player", "VLC 状态 媒体已设置");
                            }
                            break;
                        case 268:
                        case 286:
                            // deliberately ignored
                            break;
                        case 258:
                            // retryPending works as a once flag, limiting the opening log to one
                            // line while it stays true.
                            if (!controller.retryPending) {
                                controller.retryPending = true;
                                Logger2.info("player", "VLC 状态 正在打开 · "+controller.describeState());
                            }
                            break;
                        case 259: {
                                // Buffering is logged in 25 percent steps: errorReported marks a
                                // buffering run in progress and selectedTrack holds the last
                                // logged step.
                                int raw = (int) event.getBuffering();
                                boolean prev = controller.errorReported;
                                int bucket = controller.selectedTrack;
                                int percent = m2.d_2.k(raw, 0, 100);
                                // A percent of 63 gives step 50; 100 or more gives 100.
                                int step = percent >= 100 ? 100 : percent / 25 * 25;
                                // Outside a run and below 100: start a run and log the exact
                                // percent. Inside a run with a new step: log completion at 100,
                                // which ends the run, or else the step. Every other case logs
                                // nothing. From idle, 63 logs 63% with bucket 50, 70 stays silent,
                                // 80 logs 75%, and 100 logs completion.
                                BufferingState state = !prev && percent < 100 ? new BufferingState(Counts.wrapCount(percent, "VLC 状态 缓冲 ", "%"), true, step) : prev && step != bucket ? (percent >= 100 ? new BufferingState("VLC 状态 缓冲完成", false, 100) : new BufferingState(Counts.wrapCount(step, "VLC 状态 缓冲 ", "%"), true, step)) : null;
                                if (state==null) { break; }
                                controller.errorReported = state.active;
                                controller.selectedTrack = state.bucket;
                                Logger2.info("player", state.line + " · " + controller.describeState());
                            }
                            break;
                        case 260: {
                                controller.opened = false;
                                // ready tells a first start from a resume; only the first start
                                // emits VlcOpened before VlcPlaying.
                                boolean same = controller.ready;
                                controller.ready = true;
                                controller.ended = false;
                                controller.playing = true;
                                controller.idle = false;
                                // Track -1 switches off libvlc's subtitle track each time playback
                                // starts.
                                active.setSpuTrack(-1);
                                controller.updateDuration(active.getLength());
                                Logger2.info("player", "VLC 状态 " + (!same ? "开始播放" : "继续播放") + " · " + controller.describeState());
                                if (!same) { sink.a(VlcOpened.INSTANCE); }
                                sink.a(VlcPlaying.INSTANCE);
                            }
                            break;
                        case 261:
                            // Pausing marks the controller idle and emits VlcStopped.
                            controller.playing = false; controller.idle = true;
                            Logger2.info("player", "VLC 状态 暂停 · "+controller.describeState());
                            sink.a(VlcStopped.INSTANCE);
                            break;
                        case 262:
                            // Only logged; no flags change and nothing is emitted.
                            Logger2.info("player", "VLC 状态 停止 · "+controller.describeState());
                            break;
                        case 269: {
                                boolean seekable = event.getSeekable();
                                // Logged only when the value differs from the cached one;
                                // cachedPlaying holds the seekable flag here.
                                if (!Intrinsics.areEqual(controller.cachedPlaying, seekable)) {
                                    controller.cachedPlaying = seekable;
                                    Logger2.info("player", "VLC 状态 可拖动 "+seekable);
                                }
                            }
                            break;
                        case 266:
                            controller.opened = false;
                            controller.playing = false; controller.idle = true;
                            // ready picks the wording: an error after playback started is reported
                            // as an interruption, an earlier one as a failure.
                            Logger2.error("player", Counts.concat("VLC 状态 错误 · ", controller.ready ? "播放中" : "打开时", " · ", controller.describeState()), null);
                            sink.a(new Failed(controller.ready ? "VLC 播放中断" : "VLC 播放失败"));
                            break;
                        case 265:
                            // ended and idle are set, and ready is left as it was.
                            controller.opened = false; controller.ended = true;
                            controller.playing = false; controller.idle = true;
                            Logger2.info("player", "VLC 状态 播放结束 · "+controller.describeState());
                            sink.a(VlcEnded.INSTANCE);
                            break;
                        case 267: {
                                long time = event.getTimeChanged();
                                // Negative times are ignored, so positionMs keeps its last
                                // accepted value; the duration is refreshed from the player on
                                // each time event.
                                if (time >= 0) controller.positionMs = time;
                                controller.updateDuration(active.getLength());
                            }
                            break;
                        // Here the duration comes from the event's own length value.
                        case 273: controller.updateDuration(event.getLengthChanged()); break;
                        case 270: {
                                boolean pausable = event.getPausable();
                                // cachedState holds the pausable flag; only changes are logged.
                                if (!Intrinsics.areEqual(controller.cachedState, pausable)) {
                                    controller.cachedState = pausable;
                                    Logger2.info("player", "VLC 状态 可暂停 "+pausable);
                                }
                            }
                            break;
                        case 276: {
                                // Type codes 0, 1 and 2 get named labels, and any other type is
                                // shown with its number; the removed and selected cases below map
                                // the same way.
                                int dt = event.getEsChangedType();
                                String label = 
                                        dt==0 ? "声音" :
                                        dt==1 ? "画面" :
                                        2 == dt ? "字幕" : 
                                        Counts.withCount(dt, "轨道");
                                Logger2.info("player","VLC 状态 增加"+label+" #"+event.getEsChangedID());
                            }
                            break;
                        case 277: {
                                int dt = event.getEsChangedType();
                                String label = 
                                        dt==0 ? "声音" :
                                        dt==1 ? "画面" :
                                        2 == dt ? "字幕" : 
                                        Counts.withCount(dt, "轨道");
                                Logger2.info("player","VLC 状态 移除"+label+" #"+event.getEsChangedID());
                            }
                            break;
                        case 278: {
                                int dt = event.getEsChangedType();
                                String label = 
                                        dt==0 ? "声音" :
                                        dt==1 ? "画面" :
                                        2 == dt ? "字幕" : 
                                        Counts.withCount(dt, "轨道");
                                Logger2.info("player","VLC 状态 选中"+label+" #"+event.getEsChangedID());
                            }
                            break;
                        case 274: {
                                String text;
                                int count = event.getVoutCount();
                                IMedia.VideoTrack track = active.getCurrentVideoTrack();
                                // VideoSize is sent only when both dimensions are positive;
                                // otherwise only the output count is logged.
                                if (track != null && track.width > 0 && track.height > 0) {
                                    sink.a(new VideoSize(track.width, track.height));
                                    text = "VLC 状态 画面 " + track.width + "x" + track.height + " · 输出 " + count;
                                } else {
                                    text = Counts.withCount(count, "VLC 状态 画面输出 ");
                                }
                                // Logged only when the text differs from the last line stored in
                                // lastStatus.
                                if (!Intrinsics.areEqual(text, controller.lastStatus)) {
                                    controller.lastStatus = text;
                                    Logger2.info("player", text);
                                }
                            }
                            break;
                        default:
                            // Other event types are logged once each through the tracks set.
                            if (onceTypes.add(type)) {
                                Logger2.info("player", "VLC 状态 事件 " + event.type);
                            }
                            break;
                    }
                }
                return;
            }
             case 9: {
                DanmakuBar bar = (DanmakuBar) target;
                // The count applies only if the bar still shows the video it was fetched for.
                if (Intrinsics.areEqual(bar.videoKey, (String) payload)) {
                    bar.commentCount = arg;
                    // Visibility 8 is View.GONE and 0 is View.VISIBLE, so the dot shows only for a
                    // positive count.
                    bar.dotView.setVisibility(arg <= 0 ? 8 : 0);
                    bar.refreshActions();
                }
                return;
            }
             // Any kind outside 0 through 9 lands here and needs a PlayerController target and a
             // String payload.
             default: {
                PlayerController controller = (PlayerController) target;
                if (Intrinsics.areEqual(controller.commentKey, (String) payload)) {
                    controller.commentCount = arg;
                    // Button text is left alone while matcher is set; with arg 3 it shows the
                    // label with 3, with 0 the bare label.
                    if (controller.matcher == null) {
                        String text = arg > 0 ? Counts.withCount(arg, "评论 ") : "评论";
                        controller.commentButton.setText(text);
                    }
                }
                return;
            }
        }
    }
}
