/*
 * Handles the connect tap in three steps. First it hands every form view, plus the config being
 * edited, to BrowserPresenter.validateMediaServer. Next it resolves the text to send, using the
 * field's text or, when that is empty, the stored secret. Finally it shows a connecting status,
 * disables both buttons, and queues a kind-3 UiTask on the presenter's executor. The Ref holders
 * are shared with the rest of the form, so their current values are read at tap time, not at
 * construction.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.media2.MediaServerConfig;
import app.remote2.SecretStore;
import app.remote2.UiTask;
import app.store.MediaServerStore;

/** 服务器表单的连接按钮：校验表单后在后台发起连接。 */
public final class ConnectClickListener implements View.OnClickListener {

    /**
     * Its text is what goes to UiTask; an empty field falls back to the stored secret.
     */
    public final EditText serverNameInput;
    public final TextView statusLabel;
    public final TextView connectButton;
    public final TextView cancelButton;
    public final BrowserPresenter owner;
    /**
     * The config being edited, or null when the form creates a new server; this decides whether a
     * stored secret exists.
     */
    public final MediaServerConfig server;
    public final Ref.ObjectRef state;
    public final EditText hostInput;
    public final EditText portInput;
    public final EditText pathInput;
    public final Ref.BooleanRef tlsState;
    public final Ref.BooleanRef authState;
    public final EditText passwordInput;

    public ConnectClickListener(EditText serverNameInput, TextView statusLabel, TextView connectButton, TextView cancelButton, BrowserPresenter owner, MediaServerConfig server, Ref.ObjectRef state, EditText hostInput, EditText portInput, EditText pathInput, Ref.BooleanRef tlsState, Ref.BooleanRef authState, EditText passwordInput) {
        this.serverNameInput = serverNameInput;
        this.statusLabel = statusLabel;
        this.connectButton = connectButton;
        this.cancelButton = cancelButton;
        this.owner = owner;
        this.server = server;
        this.state = state;
        this.hostInput = hostInput;
        this.portInput = portInput;
        this.pathInput = pathInput;
        this.tlsState = tlsState;
        this.authState = authState;
        this.passwordInput = passwordInput;
    }

    /**
     * validateMediaServer takes all form fields. A null result stops here, and this listener leaves
     * the buttons and status as they are.
     */
    @Override
    public void onClick(View v) {
        TextView status = statusLabel;
        Ref.ObjectRef type = state;
        EditText host = hostInput;
        EditText port = portInput;
        EditText path = pathInput;
        Ref.BooleanRef secure = tlsState;
        Ref.BooleanRef cloudflare = authState;
        EditText password = passwordInput;
        MediaServerConfig editing = server;
        // Validation gets the editable views themselves, not their text, so it reads the values
        // current at this tap.
        MediaServerConfig config = BrowserPresenter.validateMediaServer(status, editing, type, host, port, path, secure, cloudflare, password);
        if (config == null) return;
        String nameInput = serverNameInput.getText().toString();
        int length = nameInput.length();
        BrowserPresenter presenter = owner;
        // Only a truly empty string counts as blank; text such as a single space is sent as typed.
        if (length == 0) {
            /* 留空沿用：从机密库读回该服务原密码；新服务（editing=null）无原密码，留空即空 */
            if (editing != null) {
                MediaServerStore mediaStore = presenter.mediaStore;
                String serverId = editing.serverId;
                Intrinsics.checkNotNullParameter(serverId, "id");
                // The secret is looked up by MediaServerStore.secretKey(serverId), not by the raw id.
                String hash = MediaServerStore.secretKey(serverId);
                String secret = mediaStore.secrets.getSecret(hash);
                // A missing secret becomes an empty string, so UiTask never receives null here.
                nameInput = secret == null ? "" : secret;
            } else {
                nameInput = "";
            }
        }
        status.setTextColor(-10066330);
        status.setText("正在连接…");
        TextView connectTrigger = connectButton;
        // Disabling both buttons before queueing means a second tap cannot start another UiTask
        // while this one is pending.
        connectTrigger.setEnabled(false);
        TextView cancel = cancelButton;
        cancel.setEnabled(false);
        // UiTask receives the validated config, the resolved text, both disabled buttons and the
        // status label.
        presenter.executor.execute(new UiTask(presenter, config, nameInput, connectTrigger, cancel, status, 3));
    }
}
