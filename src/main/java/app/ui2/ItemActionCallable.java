/*
 * Runs one of three actions for a saved server on the browser panel and returns Unit.INSTANCE, as
 * Task needs a return value. Mode 0 builds a dialog titled with the server's display name and a
 * two-row list, and hands row taps to DeleteItemClickListener in mode 0.
 */
package app.ui2;

import kotlin.Unit;
import functions.Task;
import app.remote2.ServerConfig;

// Mode 0 shows the item menu of a server, mode 1 opens it, any other mode edits it.
public final class ItemActionCallable implements Task {
    public final int mode;
    public final BrowserPresenter owner;
    public final ServerConfig entry;

    public ItemActionCallable(BrowserPresenter owner, ServerConfig entry, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final Object execute() {
        switch (this.mode) {
            case 0:
                {
                    BrowserPresenter owner = this.owner;
                    h.e builder = new h.e(owner.activity);
                    ServerConfig entry = this.entry;
                    h.e titled = builder.setTitle(entry.displayName());
                    CharSequence[] items = (CharSequence[]) new String[]{"\u7f16\u8f91", "\u5220\u9664"};
                    DeleteItemClickListener listener = new DeleteItemClickListener(owner, entry, 0);
                    h.b_2 params = titled.a;
                    // Row order must match the indexes DeleteItemClickListener tests: index 0
                    // edits, any other index asks to delete.
                    params.p = items;
                    params.r = listener;
                    titled.show();
                    return Unit.INSTANCE;
                }
            case 1:
                owner.showServer(this.entry);
                return Unit.INSTANCE;
            default:
                owner.showServerDialog(this.entry);
                return Unit.INSTANCE;
        }
    }
}
