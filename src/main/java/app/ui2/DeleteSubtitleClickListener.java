/*
 * Handles both steps of removing a media server from the browser panel. Row 0 of the item menu
 * reopens the media-server dialog; any other row shows a confirmation whose positive button is a
 * new instance of this class in mode 1. That instance saves the stored list minus every server
 * with the same serverId, removes the two secrets kept under keys derived from that id, and
 * refreshes the home list.
 */
package app.ui2;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import app.media2.MediaServerConfig;
import app.store.MediaServerStore;
import app.remote2.SecretStore;

import java.util.ArrayList;

// Mode 0 handles the item menu of a media server (edit or ask to delete); mode 1 deletes it after confirmation.
public final class DeleteSubtitleClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BrowserPresenter owner;
    public final MediaServerConfig item;

    public DeleteSubtitleClickListener(BrowserPresenter owner, MediaServerConfig item, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                {
                    MediaServerConfig item = this.item;
                    BrowserPresenter owner = this.owner;
                    if (which == 0) {
                        owner.showMediaServerDialog(item);
                    } else {
                        h.e builder = new h.e(owner.activity);
                        String message = org.bouncycastle.jcajce.provider.digest.a_2.v("\u5220\u9664\u201c", item.displayName(),
                                "\u201d\uff1f");
                        builder.a.f = message;
                        // The same item is passed on, so confirming removes exactly the server
                        // whose menu was opened.
                        builder.setPositiveButton("\u5220\u9664", new DeleteSubtitleClickListener(owner, item, 1));
                        builder.setNegativeButton("\u53d6\u6d88", null);
                        builder.show();
                    }
                    return;
                }
            default:
                {
                    BrowserPresenter owner = this.owner;
                    MediaServerStore mediaStore = owner.mediaStore;
                    String serverId = this.item.serverId;
                    Iterable servers = mediaStore.loadServers();
                    ArrayList remaining = new ArrayList<>();
                    for (Object server : servers) {
                        // The check is null-safe, so a null serverId matches only stored servers
                        // whose serverId is also null.
                        if (!Intrinsics.areEqual(((MediaServerConfig) server).serverId, serverId)) {
                            remaining.add(server);
                        }
                    }
                    mediaStore.saveServers(remaining);
                    String sessionKey = MediaServerStore.sessionKey(serverId);
                    // Both secrets are removed only after the list is saved; if saving throws,
                    // neither secret is touched.
                    SecretStore secrets = mediaStore.secrets;
                    secrets.removeSecret(sessionKey);
                    secrets.removeSecret(MediaServerStore.secretKey(serverId));
                    // The refresh runs last, so it sees the list that was just saved.
                    owner.refreshHome();
                    return;
                }
        }
    }
}
