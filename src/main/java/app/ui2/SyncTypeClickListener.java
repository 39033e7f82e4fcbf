/*
 * Handles clicks on protocol choices in a server form. Each mode writes one Protocol into the
 * shared protocolHolder: 0 for SMB, 1 for FTP, 2 for WEBDAV, and any other value for SFTP. It then
 * adjusts the shared checkbox state, calls b() on the Q1.a_2 held in syncTypeHolder, and re-runs
 * BrowserPresenter.probeServerForm with the whole form. The Ref holders are shared objects, so
 * every listener and the form see one another's changes. Three constructors exist: one fixes mode
 * 3, one fixes mode 2, and one takes the mode from its caller.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import android.text.Editable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.remote2.LoadController;
import app.remote2.Protocol;
import app.remote2.ServerConfig;

public final class SyncTypeClickListener implements View.OnClickListener {
    /**
     * Selects the protocol applied in onClick. Values 0, 1 and 2 map to SMB, FTP and WEBDAV; every
     * other value maps to SFTP.
     */
    public final int mode;
    /**
     * Shared holder for the currently selected Protocol. It is overwritten on every click.
     */
    public final Ref.ObjectRef protocolHolder;
    /**
     * Shared boolean kept in step with checkBox. SFTP always clears it, and WEBDAV clears it when
     * Z1.i.u0 accepts the address text.
     */
    public final Ref.BooleanRef checkedHolder;
    public final CheckBox checkBox;
    /**
     * Its element must be a Q1.a_2 when a click arrives, or the cast in onClick fails.
     */
    public final Ref.ObjectRef syncTypeHolder;
    public final EditText urlField;
    public final Ref.BooleanRef secondFlagHolder;
    public final CheckBox secondCheckBox;
    public final LoadController serviceHolder;
    public final Ref.ObjectRef portHolder;
    public final EditText userField;
    public final EditText pathField;
    public final EditText passwordField;
    public final EditText remotePathField;
    public final String remoteName;
    public final ServerConfig settingHolder;
    public final Ref.ObjectRef settingHolder2;
    public final BrowserPresenter host;
    public final TextView statusText;
    public final Ref.ObjectRef extraHolder;
    public final AutoCompleteTextView suggestField;

    /**
     * Always selects mode 3 (SFTP). Only the parameter order tells it apart from the mode 2
     * constructor.
     */
    public SyncTypeClickListener(Ref.ObjectRef protocolHolder, Ref.BooleanRef checkedHolder, CheckBox checkBox, Ref.ObjectRef syncTypeHolder, EditText urlField, Ref.BooleanRef secondFlagHolder, CheckBox secondCheckBox, LoadController serviceHolder, Ref.ObjectRef portHolder, EditText userField, EditText pathField, EditText passwordField, EditText remotePathField, String remoteName, ServerConfig settingHolder, Ref.ObjectRef settingHolder2, BrowserPresenter host, TextView statusText, Ref.ObjectRef extraHolder, AutoCompleteTextView suggestField) {
        this.mode = 3;
        this.protocolHolder = protocolHolder;
        this.checkedHolder = checkedHolder;
        this.checkBox = checkBox;
        this.syncTypeHolder = syncTypeHolder;
        this.urlField = urlField;
        this.secondFlagHolder = secondFlagHolder;
        this.secondCheckBox = secondCheckBox;
        this.serviceHolder = serviceHolder;
        this.portHolder = portHolder;
        this.userField = userField;
        this.pathField = pathField;
        this.passwordField = passwordField;
        this.remotePathField = remotePathField;
        this.remoteName = remoteName;
        this.settingHolder = settingHolder;
        this.settingHolder2 = settingHolder2;
        this.host = host;
        this.statusText = statusText;
        this.extraHolder = extraHolder;
        this.suggestField = suggestField;
    }

    /**
     * The mode comes from the caller. This is the only constructor that can produce modes 0 and 1
     * (SMB and FTP).
     */
    public SyncTypeClickListener(Ref.ObjectRef protocolHolder, Ref.ObjectRef syncTypeHolder, EditText urlField, Ref.BooleanRef checkedHolder, CheckBox checkBox, Ref.BooleanRef secondFlagHolder, CheckBox secondCheckBox, LoadController serviceHolder, Ref.ObjectRef portHolder, EditText userField, EditText pathField, EditText passwordField, EditText remotePathField, String remoteName, ServerConfig settingHolder, Ref.ObjectRef settingHolder2, BrowserPresenter host, TextView statusText, Ref.ObjectRef extraHolder, AutoCompleteTextView suggestField, int mode) {
        this.mode = mode;
        this.protocolHolder = protocolHolder;
        this.syncTypeHolder = syncTypeHolder;
        this.urlField = urlField;
        this.checkedHolder = checkedHolder;
        this.checkBox = checkBox;
        this.secondFlagHolder = secondFlagHolder;
        this.secondCheckBox = secondCheckBox;
        this.serviceHolder = serviceHolder;
        this.portHolder = portHolder;
        this.userField = userField;
        this.pathField = pathField;
        this.passwordField = passwordField;
        this.remotePathField = remotePathField;
        this.remoteName = remoteName;
        this.settingHolder = settingHolder;
        this.settingHolder2 = settingHolder2;
        this.host = host;
        this.statusText = statusText;
        this.extraHolder = extraHolder;
        this.suggestField = suggestField;
    }

    /**
     * Always selects mode 2 (WEBDAV). Here urlField comes second, right after protocolHolder.
     */
    public SyncTypeClickListener(Ref.ObjectRef protocolHolder, EditText urlField, Ref.BooleanRef checkedHolder, CheckBox checkBox, Ref.ObjectRef syncTypeHolder, Ref.BooleanRef secondFlagHolder, CheckBox secondCheckBox, LoadController serviceHolder, Ref.ObjectRef portHolder, EditText userField, EditText pathField, EditText passwordField, EditText remotePathField, String remoteName, ServerConfig settingHolder, Ref.ObjectRef settingHolder2, BrowserPresenter host, TextView statusText, Ref.ObjectRef extraHolder, AutoCompleteTextView suggestField) {
        this.mode = 2;
        this.protocolHolder = protocolHolder;
        this.urlField = urlField;
        this.checkedHolder = checkedHolder;
        this.checkBox = checkBox;
        this.syncTypeHolder = syncTypeHolder;
        this.secondFlagHolder = secondFlagHolder;
        this.secondCheckBox = secondCheckBox;
        this.serviceHolder = serviceHolder;
        this.portHolder = portHolder;
        this.userField = userField;
        this.pathField = pathField;
        this.passwordField = passwordField;
        this.remotePathField = remotePathField;
        this.remoteName = remoteName;
        this.settingHolder = settingHolder;
        this.settingHolder2 = settingHolder2;
        this.host = host;
        this.statusText = statusText;
        this.extraHolder = extraHolder;
        this.suggestField = suggestField;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Protocol protocol = Protocol.SMB;
                Ref.ObjectRef holder = this.protocolHolder;
                // The protocol is stored before b() and probeServerForm are called, so it already
                // holds the new value when they run.
                holder.element = protocol;
                ((Q1.a_2) this.syncTypeHolder.element).b();
                // All form state is passed through, including the same holder objects, so
                // probeServerForm works on the shared values rather than on copies.
                BrowserPresenter.probeServerForm(holder, this.checkedHolder, this.checkBox, this.syncTypeHolder, this.urlField, this.secondFlagHolder, this.secondCheckBox, this.serviceHolder, this.portHolder, this.userField, this.pathField, this.passwordField, this.remotePathField, this.remoteName, this.settingHolder, this.settingHolder2, this.host, this.statusText, this.extraHolder, this.suggestField);
                return;
            }
            case 1: {
                // Same steps as SMB, but with FTP. Neither protocol touches checkedHolder or
                // checkBox, so the box keeps its previous state.
                Protocol protocol = Protocol.FTP;
                Ref.ObjectRef holder = this.protocolHolder;
                holder.element = protocol;
                ((Q1.a_2) this.syncTypeHolder.element).b();
                BrowserPresenter.probeServerForm(holder, this.checkedHolder, this.checkBox, this.syncTypeHolder, this.urlField, this.secondFlagHolder, this.secondCheckBox, this.serviceHolder, this.portHolder, this.userField, this.pathField, this.passwordField, this.remotePathField, this.remoteName, this.settingHolder, this.settingHolder2, this.host, this.statusText, this.extraHolder, this.suggestField);
                return;
            }
            case 2: {
                Protocol protocol = Protocol.WEBDAV;
                Ref.ObjectRef holder = this.protocolHolder;
                holder.element = protocol;
                EditText editText = this.urlField;
                Editable text = editText.getText();
                Ref.BooleanRef checked = this.checkedHolder;
                // A blank address cannot keep the option enabled
                if (Z1.i.u0(text)) {
                    checked.element = false;
                }
                CheckBox checkBox = this.checkBox;
                checkBox.setChecked(checked.element);
                ((Q1.a_2) this.syncTypeHolder.element).b();
                BrowserPresenter.probeServerForm(holder, checked, checkBox, this.syncTypeHolder, editText, this.secondFlagHolder, this.secondCheckBox, this.serviceHolder, this.portHolder, this.userField, this.pathField, this.passwordField, this.remotePathField, this.remoteName, this.settingHolder, this.settingHolder2, this.host, this.statusText, this.extraHolder, this.suggestField);
                return;
            }
            default: {
                Protocol protocol = Protocol.SFTP;
                Ref.ObjectRef holder = this.protocolHolder;
                holder.element = protocol;
                // SFTP clears the flag and the box on every click, whatever the address field
                // holds.
                Ref.BooleanRef checked = this.checkedHolder;
                checked.element = false;
                CheckBox checkBox = this.checkBox;
                checkBox.setChecked(false);
                ((Q1.a_2) this.syncTypeHolder.element).b();
                // The SFTP path passes the shared urlField unchanged; only the checkbox state
                // differs from the SMB and FTP paths.
                BrowserPresenter.probeServerForm(holder, checked, checkBox, this.syncTypeHolder, this.urlField, this.secondFlagHolder, this.secondCheckBox, this.serviceHolder, this.portHolder, this.userField, this.pathField, this.passwordField, this.remotePathField, this.remoteName, this.settingHolder, this.settingHolder2, this.host, this.statusText, this.extraHolder, this.suggestField);
                return;
            }
        }
    }
}
