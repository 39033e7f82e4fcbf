package app.ui2;

import android.os.Handler;

import app.cover.RecentRemoteItem;
import common.ByteUtilsKt;
import app.lookup.MediaHintParser;
import app.lookup.MediaHints;
import app.remote2.ServerConfig;
import R.CommonUtils;

import java.util.ArrayList;

// Mode 0 reposts itself as mode 1 on the panel's handler; mode 1 plays the remote item.
public final class SubtitleAddTask implements Runnable {
    public final int mode;
    public final BrowserPresenter owner;
    public final String name;
    public final ServerConfig entry;
    public final RecentRemoteItem item;

    public SubtitleAddTask(BrowserPresenter owner, String name, ServerConfig entry, RecentRemoteItem item, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.name = name;
        this.entry = entry;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    BrowserPresenter owner = this.owner;
                    Handler handler = owner.mainHandler;
                    String name = this.name;
                    ServerConfig entry = this.entry;
                    RecentRemoteItem item = this.item;
                    // The repost makes mode 1 run on the panel's handler, whichever thread ran
                    // mode 0.
                    handler.post(new SubtitleAddTask(owner, name, entry, item, 1));
                    return;
                }
            default:
                {
                    BrowserPresenter owner = this.owner;
                    // The status line is cleared only while no server is selected.
                    if (owner.selectedServer == null) {
                        BrowserPresenter.setStatus(owner, null);
                    }
                    // name holds the item's folder (openRecent passes the parent path); its
                    // segments are the parents the hints fall back to, as for a tapped file.
                    ArrayList names = ByteUtilsKt.splitPath(this.name);
                    ServerConfig entry = this.entry;
                    RecentRemoteItem item = this.item;
                    String path = item.path;
                    // The play URI is built from the server id and the item's path. The item's
                    // name feeds both the hints and the source.
                    String uri = CommonUtils.buildRemoteUri(entry.id, path);
                    String type = item.name;
                    MediaHints hints = MediaHintParser.fromFileName(type, names, 4);
                    PlaySource source = new PlaySource(uri, type, null, hints, 16);
                    owner.settings.sendReport(source);
                    return;
                }
        }
    }
}
