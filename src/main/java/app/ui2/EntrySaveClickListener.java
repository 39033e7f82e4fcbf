/*
 * Saves the media server dialog. Once validateMediaServer returns a config, the handler writes the
 * whole server list back through MediaServerStore. It then settles the secret field as one of
 * three outcomes, and finally picks the next screen. The Ref holders are shared with the code that
 * built the dialog, so the dialog Ref must be set and the two BooleanRefs must hold the checkbox
 * states by the time Save is pressed. A null validation result ends the click with the dialog
 * still open and nothing stored.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import app.media2.MediaServerConfig;

/**
 * Save button of the media server dialog. It validates through validateMediaServer, inserts or
 * replaces the config by id, updates its stored secret, then closes the dialog.
 */
public final class EntrySaveClickListener implements View.OnClickListener {
    /**
     * Non-null when an existing entry is being edited, and null for a new one. This decides how an
     * empty secret field is treated.
     */
    public final MediaServerConfig $current;
    public final android.widget.EditText $descInput;
    /**
     * Filled in by the dialog's creator after this listener is built. It is read only when the
     * save succeeds.
     */
    public final Ref.ObjectRef $dialog$delegate;
    public final EditText $entryInput;
    public final Ref.ObjectRef $formatFeatures$delegate;
    public final android.widget.EditText $labelInput;
    public final android.widget.TextView $messageView;
    public final android.widget.EditText $nameInput;
    public final EditText $prioritySortId;
    /**
     * Both flags are passed unchanged into validation, which turns them and the text inputs into
     * the saved config.
     */
    public final Ref.BooleanRef $secondaryChecked$delegate;
    public final Ref.BooleanRef $secondaryChecked$delegate2;
    public final app.ui2.BrowserPresenter this$0;

    public EntrySaveClickListener(EditText nameInput, MediaServerConfig current, app.ui2.BrowserPresenter serverListPanel, Ref.ObjectRef dialog, android.widget.TextView messageView, Ref.ObjectRef formatFeatures, EditText entryInput, EditText prioritySortId, android.widget.EditText labelInput, Ref.BooleanRef secondaryChecked, Ref.BooleanRef secondaryChecked2, android.widget.EditText descInput) {
        this.$nameInput = nameInput;
        this.$current = current;
        this.this$0 = serverListPanel;
        this.$dialog$delegate = dialog;
        this.$messageView = messageView;
        this.$formatFeatures$delegate = formatFeatures;
        this.$entryInput = entryInput;
        this.$prioritySortId = prioritySortId;
        this.$labelInput = labelInput;
        this.$secondaryChecked$delegate = secondaryChecked;
        this.$secondaryChecked$delegate2 = secondaryChecked2;
        this.$descInput = descInput;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        android.widget.TextView textView = this.$messageView;
        Ref.ObjectRef formatFeatures = this.$formatFeatures$delegate;
        EditText editText = this.$entryInput;
        EditText editText2 = this.$prioritySortId;
        android.widget.EditText editText3 = this.$labelInput;
        Ref.BooleanRef secondaryChecked = this.$secondaryChecked$delegate;
        Ref.BooleanRef secondaryChecked2 = this.$secondaryChecked$delegate2;
        android.widget.EditText editText4 = this.$descInput;
        MediaServerConfig mediaServerConfig = this.$current;
        // The message view is passed along with the inputs. A null result returns immediately, so
        // neither the list nor the secret is touched.
        MediaServerConfig savedConfig = BrowserPresenter.validateMediaServer(textView, mediaServerConfig, formatFeatures, editText, editText2, editText3, secondaryChecked, secondaryChecked2, editText4);
        if (savedConfig != null) {
            String secret = this.$nameInput.getText().toString();
            // an empty field while editing keeps the stored secret
            boolean keepStored = mediaServerConfig != null && secret.length() == 0;
            app.ui2.BrowserPresenter serverListPanel = this.this$0;
            app.store.MediaServerStore formatHolder = serverListPanel.mediaStore;
            // newSecret has three outcomes. Null leaves the stored secret as it is (edit with an
            // empty field). An empty string removes it (new entry with an empty field). Any other
            // text replaces it.
            String newSecret = keepStored ? null : secret;
            // servers is the list that is edited below and written back whole by saveServers.
            ArrayList servers = E1.i.i0(formatHolder.loadServers());
            Iterator it = servers.iterator();
            // A linear scan finds the first config with the same serverId. For example, with ids
            // [a, b, c] and a saved id of b, the index is 1 and that entry is replaced. A saved id
            // of d leaves -1 and the config is appended.
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                } else if (Intrinsics.areEqual(((MediaServerConfig) it.next()).serverId, savedConfig.serverId)) {
                    break;
                } else {
                    index++;
                }
            }
            if (index >= 0) {
                servers.set(index, savedConfig);
            } else {
                servers.add(savedConfig);
            }
            // The list is written before the secret, and both are keyed by the same serverId.
            formatHolder.saveServers(servers);
            if (newSecret != null) {
                app.remote2.SecretStore secrets = formatHolder.secrets;
                if (newSecret.length() == 0) {
                    secrets.removeSecret(app.store.MediaServerStore.secretKey(savedConfig.serverId));
                } else {
                    // The secret goes to the SecretStore under MediaServerStore.secretKey of the
                    // id, not into the saved config list.
                    secrets.putSecret(app.store.MediaServerStore.secretKey(savedConfig.serverId), newSecret);
                }
            }
            // The dialog holder must be filled by the time Save is pressed. Otherwise Intrinsics.throwUninitializedPropertyAccessException is
            // called and a NullPointerException is thrown.
            Object obj = this.$dialog$delegate.element;
            if (obj == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dialog");
                throw null;
            }
            ((h.f_2) obj).dismiss();
            // When a file server or media server is currently selected, the saved config is
            // opened. Otherwise the home list is rebuilt so the new or changed entry appears.
            if (serverListPanel.selectedMedia != null || serverListPanel.selectedServer != null) {
                serverListPanel.showMediaServer(savedConfig);
            } else {
                serverListPanel.refreshHome();
            }
        }
    }
}
