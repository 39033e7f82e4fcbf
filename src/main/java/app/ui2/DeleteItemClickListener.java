/*
 * Handles both steps of removing a saved server from the browser panel. The item menu either
 * reopens the edit dialog or builds a confirmation dialog whose positive button is a new instance
 * of this class in mode 1. That instance saves the server list without the entry, removes the
 * password stored under a key derived from its id, and refreshes the home list.
 */
package app.ui2;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import app.remote2.SecretStore;
import app.remote2.ServerConfig;
import media.extractor.RemoteServerManager;

import java.util.ArrayList;

// Mode 0 handles the item menu of a server (edit or ask to delete); mode 1 deletes it together with its saved password.
public final class DeleteItemClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BrowserPresenter owner;
    public final ServerConfig entry;

    public DeleteItemClickListener(BrowserPresenter owner, ServerConfig entry, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                {
                    ServerConfig entry = this.entry;
                    BrowserPresenter owner = this.owner;
                    // Row 0 edits; any other row asks for confirmation first.
                    if (which == 0) {
                        owner.showServerDialog(entry);
                    } else {
                        h.e builder = new h.e(owner.activity);
                        String message = org.bouncycastle.jcajce.provider.digest.a_2.v("\u5220\u9664\u201c", entry.displayName(),
                                "\u201d\uff1f\u4fdd\u5b58\u7684\u5bc6\u7801\u4e5f\u4f1a\u4e00\u8d77\u5220\u9664\u3002");
                        builder.a.f = message;
                        // The confirming listener carries the same entry, so deletion targets
                        // exactly the server whose menu was opened.
                        builder.setPositiveButton("\u5220\u9664", new DeleteItemClickListener(owner, entry, 1));
                        builder.setNegativeButton("\u53d6\u6d88", null);
                        builder.show();
                    }
                    return;
                }
            default:
                {
                    BrowserPresenter owner = this.owner;
                    RemoteServerManager store = owner.serverStore;
                    String id = this.entry.id;
                    Iterable servers = store.loadServers();
                    ArrayList remaining = new ArrayList<>();
                    for (Object server : servers) {
                        // Matching is by id through a null-safe equality check, so every stored
                        // server sharing that id is dropped; if none matches, the same list is
                        // saved again.
                        if (!Intrinsics.areEqual(((ServerConfig) server).id, id)) {
                            remaining.add(server);
                        }
                    }
                    store.saveServers(remaining);
                    // The password is kept apart from the list, in the secret store under a key
                    // derived from the id, so it has to be removed on its own after the list is
                    // saved.
                    String passwordKey = RemoteServerManager.passwordKey(id);
                    ((SecretStore) store.second).removeSecret(passwordKey);
                    owner.refreshHome();
                    return;
                }
        }
    }
}
