/*
 * Saves the server form on a click. The form goes through BrowserPresenter.validateServer, and the
 * resulting ServerConfig either replaces the stored entry with the same id or is appended. The
 * password secret is then written, removed or left untouched. Afterwards the dialog held in
 * dialogHolder is dismissed, and the presenter refreshes its home list or shows the saved server,
 * depending on whether a server is selected. itemStore is the server being edited, or null when
 * there is none.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import app.remote2.SecretStore;
import app.remote2.ServerConfig;
import media.extractor.RemoteServerManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class SaveItemClickListener implements View.OnClickListener {
   public final EditText titleField;
   public final ServerConfig itemStore;
   public final BrowserPresenter presenter;
   public final Ref.ObjectRef dialogHolder;
   public final TextView statusView;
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

   public SaveItemClickListener(EditText titleField, ServerConfig itemStore, BrowserPresenter presenter, Ref.ObjectRef dialogHolder, TextView statusView, Ref.ObjectRef formState, EditText shareField, EditText usernameField, EditText passwordField, AutoCompleteTextView protocolField, EditText domainField, EditText pathField, EditText portField, Ref.BooleanRef onProtocolChanged, Ref.BooleanRef onSecureChanged) {
      this.titleField = titleField;
      this.itemStore = itemStore;
      this.presenter = presenter;
      this.dialogHolder = dialogHolder;
      this.statusView = statusView;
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
      ServerConfig itemStore = this.itemStore;
      ServerConfig config = BrowserPresenter.validateServer(this.statusView, itemStore, this.formState, this.shareField, this.usernameField, this.passwordField, this.protocolField, this.domainField, this.pathField, this.portField, this.onProtocolChanged, this.onSecureChanged);
      if (config != null) {
         // The text of the field stored in titleField is used as the password.
         String password = this.titleField.getText().toString();
         // An empty password for the same user keeps the stored one
         boolean keepPassword = itemStore != null && password.length() == 0 && Intrinsics.areEqual(config.username, itemStore.username);
         BrowserPresenter presenter = this.presenter;
         RemoteServerManager store = presenter.serverStore;
         if (keepPassword) {
            password = null;
         }

         ArrayList list = E1.i.i0(store.loadServers());
         Iterator iterator = list.iterator();
         // The loop finds the first stored server with the same id, and index ends at -1 when none
         // matches. A new id is appended, and an existing one is replaced at its old position.
         String id = config.id;
         int index = 0;
         while (true) {
            if (!iterator.hasNext()) {
               index = -1;
               break;
            }
            if (Intrinsics.areEqual(((ServerConfig)iterator.next()).id, id)) {
               break;
            }
            index++;
         }

         if (index >= 0) {
            list.set(index, config);
         } else {
            list.add(config);
         }

         // The server list is saved first. The secret is then keyed by
         // RemoteServerManager.passwordKey with the same id.
         store.saveServers(list);
         // A null password leaves the secret untouched, an empty one removes it, and any other
         // text replaces it.
         if (password != null) {
            SecretStore secrets = (SecretStore)store.second;
            if (password.length() == 0) {
               secrets.removeSecret(RemoteServerManager.passwordKey(id));
            } else {
               secrets.putSecret(RemoteServerManager.passwordKey(id), password);
            }
         }

         ((h.f_2)this.dialogHolder.element).dismiss();
         // With no server selected the home list is refreshed, and otherwise the just-saved config
         // is shown.
         if (presenter.selectedServer == null) {
            presenter.refreshHome();
         } else {
            presenter.showServer(config);
         }
      }
   }
}
