package app.ui2;

import android.content.DialogInterface;

import dialog.DialogBuilder;
import jvm.Intrinsics;
import app.media2.MediaServerConfig;
import mediastore.MediaServerStore;
import app.remote2.SecretStore;

import java.util.ArrayList;

// Mode 0 handles the item menu of a media server (edit or ask to delete); mode 1 deletes it after confirmation.
public final class DeleteSubtitleClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ServerListPanel owner;
    public final MediaServerConfig item;

    public DeleteSubtitleClickListener(ServerListPanel owner, MediaServerConfig item, int mode) {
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
                    ServerListPanel owner = this.owner;
                    // Item 0 edits the server. Any other item opens a confirmation whose positive
                    // button runs this listener in mode 1 with the same item.
                    if (which == 0) {
                        owner.editMediaServer(item);
                    } else {
                        DialogBuilder builder = new DialogBuilder(owner.activity);
                        String message = org.bouncycastle.jcajce.provider.digest.a_2.v("\u5220\u9664\u201c", item.getDisplayName(),
                                "\u201d\uff1f");
                        builder.params.message = message;
                        builder.setPositiveButton("\u5220\u9664", new DeleteSubtitleClickListener(owner, item, 1));
                        builder.setNegativeButton("\u53d6\u6d88", null);
                        builder.show();
                    }
                    return;
                }
            default:
                {
                    ServerListPanel owner = this.owner;
                    MediaServerStore mediaStore = owner.mediaStore;
                    String serverId = this.item.serverId;
                    // Every stored entry with this serverId is dropped, duplicates included. The
                    // remaining list is saved before the session and token secrets are removed.
                    Iterable servers = mediaStore.loadAll();
                    ArrayList remaining = new ArrayList<>();
                    for (Object server : servers) {
                        if (!Intrinsics.areEqual(((MediaServerConfig) server).serverId, serverId)) {
                            remaining.add(server);
                        }
                    }
                    mediaStore.saveAll(remaining);
                    String sessionKey = MediaServerStore.sessionKey(serverId);
                    SecretStore secrets = (SecretStore) mediaStore.store;
                    secrets.removeSecret(sessionKey);
                    secrets.removeSecret(MediaServerStore.tokenKey(serverId));
                    // The home view is redrawn after the list and secrets change.
                    owner.refreshHome();
                    return;
                }
        }
    }
}
