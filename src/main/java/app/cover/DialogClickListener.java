/*
 * One dialog click listener serves several dialogs. kind selects the action, and target and
 * payload are cast to whatever that kind needs, so a caller must pair each kind with matching
 * object types or the casts throw ClassCastException. Kinds 0 to 4 have their own cases; every
 * other kind removes a saved host key.
 */
package app.cover;

import kotlin.jvm.internal.Intrinsics;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import app.messages.Message2;
import app.playback.CommentsPanel;
import app.remote2.HostKeyEntry;
import app.remote2.HostKeyStore;
import app.ui.TaskScheduler;
import app.ui.DispatchTask;
import app.ui2.DialogConfirmListener;
import app.ui2.KnownHostsView;
import app.ui2.PlaySource;
import app.ui2.PlayerController;
import app.ui2.BrowserPresenter;
import app.ui2.SettingsPage;
import app.ui2.ViewFactory;

import club.alreto.subbox.MainActivity;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

// Platform · Dialog 按钮点击
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DialogClickListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kind 0 switches to tab 3 and enqueues a settings-page task with code 18 for the
        // message's id. That task is app.cover.DispatchTask, a different class from the imported
        // one used in kind 1.
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                activity.switchTab(3);
                SettingsPage settingsPage = activity.settingsPage;
                if (settingsPage == null) Intrinsics.throwUninitializedPropertyAccessException("settingsPage");
                Long id = ((Message2) payload).id;
                TaskScheduler.getInstance().enqueue(new app.cover.DispatchTask(settingsPage, 18, id));
                return;
            }
            case 1: {
                // Kind 1 hands the string to the comments panel's own executor as task code 22, so
                // the work leaves the click thread.
                CommentsPanel runner = (CommentsPanel) target;
                Executor executor = runner.executor;
                String value = (String) payload;
                executor.execute(new DispatchTask(runner, 22, value));
                return;
            }
            case 2:
                ((AtomicBoolean) target).set(true);
                ((CountDownLatch) payload).countDown();
                return;
            case 3: {
                // which indexes the option list the dialog was built from. The labels below must
                // match those list entries exactly, and an unmatched label does nothing.
                String option = (String) ((ArrayList) target).get(which);
                BrowserPresenter panel = (BrowserPresenter) payload;
                switch (option) {
                    case "上传文件":
                        panel.settings.activity.fileLauncher.launch(new String[]{"*/*"});
                        break;
                    case "刷新":
                        panel.reloadCurrent();
                        break;
                    case "新建文件夹": {
                        MainActivity activity = panel.activity;
                        EditText input = new EditText(activity);
                        input.setHint("文件夹名称");
                        input.setSingleLine(true);
                        // Input type 1 is plain single-line text (TYPE_CLASS_TEXT).
                        input.setInputType(1);
                        ViewFactory viewFactory = panel.uiFactory;
                        input.setPadding(viewFactory.dp(20), viewFactory.dp(8), viewFactory.dp(20), 0);
                        h.e builder = new h.e(activity).setTitle("新建文件夹").setView(input);
                        // Create runs DialogConfirmListener kind 0 with the panel and this input;
                        // cancel has no listener and only closes the dialog.
                        builder.b("创建", new DialogConfirmListener(panel, input, 0));
                        builder.a("取消", null);
                        builder.c();
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            case 4: {
                // Kind 4 reads the address field and opens it as a media source in the player.
                String url = Z1.i.O0(((EditText) target).getText().toString()).toString();
                boolean isHttp = Z1.q_2.l0(url, "http://", false);
                PlayerController player = (PlayerController) payload;
                if (!isHttp && !Z1.q_2.l0(url, "https://", false)) {
                    Toast.makeText(player.activity, "请输入 http 或 https 地址", 0).show();
                } else {
                    String withoutQuery = Z1.i.J0(url, '?');
                    String fileName = Z1.i.I0(withoutQuery, '/', withoutQuery);
                    // The title is Uri.decode of fileName, or of the whole url when u0 holds for
                    // fileName; decoding turns escapes such as %20 into a space.
                    String title = Uri.decode(Z1.i.u0(fileName) ? url : fileName);
                    Intrinsics.checkNotNullExpressionValue(title, "decode(...)");
                    player.openMedia(new PlaySource(url, title, null, null, 28), false);
                }
                return;
            }
            default: {
                // Every other kind deletes the entry's key, built from port and host, from the
                // stored JSON map. Preferences are written only when the key existed, but the
                // known-hosts view refreshes in every case.
                HostKeyEntry entry = (HostKeyEntry) target;
                String host = entry.host;
                Intrinsics.checkNotNullParameter(host, "host");
                JSONObject map = HostKeyStore.readMap();
                String key = HostKeyStore.storeKey(entry.port, host);
                if (map.has(key)) {
                    map.remove(key);
                    SharedPreferences prefs = HostKeyStore.prefs;
                    if (prefs == null) {
                        // HostKeyStore.prefs must be set up before any key can be removed;
                        // otherwise this throws.
                        throw new IllegalStateException("SftpHostKeyStore.init(context) not called");
                    }
                    prefs.edit().putString("map", map.toString()).apply();
                }
                ((KnownHostsView) payload).refresh();
                return;
            }
        }
    }
}
