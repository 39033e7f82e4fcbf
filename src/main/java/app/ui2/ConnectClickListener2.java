/*
 * Handles a click on the server form's connect button. The form is checked through
 * BrowserPresenter.validateServer, and when that yields a ServerConfig the listener picks a
 * password, puts the status text and both buttons into a busy state, and hands the connection work
 * to presenter.executor as a UiTask. The fields only carry the form widgets and the shared Ref
 * holders captured when the listener was built, and the listener keeps no state of its own between
 * clicks.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import app.remote2.ServerConfig;
import app.remote2.UiTask;

public final class ConnectClickListener2 implements View.OnClickListener {
   public final EditText hostField;
   public final TextView statusView;
   public final TextView connectButton;
   public final TextView disconnectButton;
   public final BrowserPresenter presenter;
   public final ServerConfig savedConfig;
   public final Ref.ObjectRef formState;
   public final EditText shareField;
   public final EditText usernameField;
   public final EditText passwordField;
   public final AutoCompleteTextView protocolField;
   public final EditText domainField;
   public final EditText pathField;
   public final EditText portField;
   public final Ref.BooleanRef onProtocolChanged;
   public final Ref.BooleanRef onSecureChanged;

   public ConnectClickListener2(EditText hostField, TextView statusView, TextView connectButton, TextView disconnectButton, BrowserPresenter presenter, ServerConfig savedConfig, Ref.ObjectRef formState, EditText shareField, EditText usernameField, EditText passwordField, AutoCompleteTextView protocolField, EditText domainField, EditText pathField, EditText portField, Ref.BooleanRef onProtocolChanged, Ref.BooleanRef onSecureChanged) {
      this.hostField = hostField;
      this.statusView = statusView;
      this.connectButton = connectButton;
      this.disconnectButton = disconnectButton;
      this.presenter = presenter;
      this.savedConfig = savedConfig;
      this.formState = formState;
      this.shareField = shareField;
      this.usernameField = usernameField;
      this.passwordField = passwordField;
      this.protocolField = protocolField;
      this.domainField = domainField;
      this.pathField = pathField;
      this.portField = portField;
      this.onProtocolChanged = onProtocolChanged;
      this.onSecureChanged = onSecureChanged;
   }

   @Override
   public final void onClick(View v) {
      TextView statusView = this.statusView;
      ServerConfig savedConfig = this.savedConfig;
      // The status view and the shared Ref holders are passed straight through, so validateServer
      // works on the same form state that SaveItemClickListener passes in the same call.
      ServerConfig config = BrowserPresenter.validateServer(statusView, savedConfig, this.formState, this.shareField, this.usernameField, this.passwordField, this.protocolField, this.domainField, this.pathField, this.portField, this.onProtocolChanged, this.onSecureChanged);
      // Nothing happens when validateServer returns null.
      if (config != null) {
         // The text of the field stored in hostField is what gets sent as the password.
         String password = this.hostField.getText().toString();
         BrowserPresenter presenter = this.presenter;
         // A blank field falls back to the password stored under the saved server's id. It becomes
         // an empty string when there is no saved server or nothing is stored, so the task never
         // receives null.
         if (password.length() == 0) {
            // Fall back to the stored password of the saved server
            if (savedConfig != null) {
               password = presenter.serverStore.loadPassword(savedConfig.id);
               if (password == null) {
                  password = "";
               }
            } else {
               password = "";
            }
         }

         // The colour int -10066330 is 0xFF666666, an opaque grey, and it is applied before the
         // status text is set.
         statusView.setTextColor(-10066330);
         statusView.setText((CharSequence)"\u6b63\u5728\u8fde\u63a5\u2026");
         TextView connectButton = this.connectButton;
         // Both buttons are disabled before the task is queued, so a second tap can't start a
         // parallel connect. The task receives both views, so it can update them.
         connectButton.setEnabled(false);
         TextView disconnectButton = this.disconnectButton;
         disconnectButton.setEnabled(false);
         // UiTask with selector 4 gets the validated config, the chosen password and the three
         // views it may update.
         presenter.executor.execute(new UiTask(presenter, config, password, connectButton, disconnectButton, statusView, 4));
      }
   }
}
