/*
 * Click handler for the known-hosts screen. Mode 0 is the clear-all button, and any other mode is
 * the back arrow, which calls the view's host callback.
 */
package app.ui2;

import android.content.DialogInterface;
import android.view.View;

import app.cover.DialogButtonListener;
import app.remote2.HostKeyStore;

public final class FingerprintClickListener implements View.OnClickListener {
    public final int mode;
    public final KnownHostsView owner;

    public FingerprintClickListener(KnownHostsView knownHostsView, int i) {
        this.mode = i;
        this.owner = knownHostsView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                KnownHostsView knownHostsView = this.owner;
                // The confirmation appears only when HostKeyStore has stored entries; with none,
                // the tap does nothing. Confirming passes the view to DialogButtonListener with
                // mode 4.
                if (!HostKeyStore.loadEntries().isEmpty()) {
                    h.e builder = new h.e(knownHostsView.getContext());
                    builder.a.f = "清除全部已存 SFTP 主机指纹？下次连接需重新确认。";
                    builder.setPositiveButton("全部清除", new DialogButtonListener(
                            4,
                            knownHostsView));
                    builder.setNegativeButton("取消", (DialogInterface.OnClickListener) null);
                    builder.show();
                    return;
                }
                return;
            default:
                this.owner.host.invoke();
                return;
        }
    }
}
