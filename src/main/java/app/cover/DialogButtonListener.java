/*
 * Handles a dialog button press with one of five actions chosen by mode, casting the stored target
 * to the type that mode expects. Mode 0 saves an empty history for the activity and redisplays it.
 * Mode 1 marks one message read, mode 2 starts a device fetch on the sheet's executor, and mode 3
 * counts down a latch. Any other mode removes the "map" entry from HostKeyStore's preferences and
 * refreshes the hosts view. A target of the wrong type for its mode fails with ClassCastException
 * only when the button is clicked.
 */
package app.cover;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.messages.Message2;
import app.messages.MessageManager;
import app.remote2.HostKeyStore;
import app.ui.FetchDevicesTask;
import app.ui.LoginDeviceSheet;
import app.ui2.AppUtils;
import app.ui2.KnownHostsView;

import club.alreto.subbox.MainActivity;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public DialogButtonListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Fixes the mode at 1, so a click later marks this one message read.
     */
    public DialogButtonListener(Message2 message) {
        this.mode = 1;
        ApiClient apiClient = MessageManager.client;
        this.target = message;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                final MainActivity that = (MainActivity) target;
                PlayerPrefs output = that.prefs;
                if (output == null) {
                    // prefs must be assigned before the dialog is clicked. Otherwise the Kotlin
                    // runtime throws UninitializedPropertyAccessException naming "prefs".
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The empty history is saved first, so showHistory then redraws from the cleared
                // state.
                output.saveHistory(CollectionsKt.emptyList());
                that.showHistory();
                break;
            case 1:
                final Message2 target2 = (Message2) target;
                final int i2 = MainActivity.defaultTab;
                // markRead takes a list, so the single id is wrapped in a one-element list.
                final List _result = AppUtils.singletonListOf(target2.id);
                ApiClient apiClient = MessageManager.client;
                MessageManager.markRead(_result);
                break;
            case 2:
                final LoginDeviceSheet target3 = (LoginDeviceSheet) target;
                final FetchDevicesTask fetchDevicesTask = new FetchDevicesTask(target3, 0);
                target3.executor.execute(fetchDevicesTask);
                break;
            case 3:
                ((CountDownLatch) target).countDown();
                break;
            default:
                KnownHostsView knownHostsView = (KnownHostsView) target;

                SharedPreferences output2 = HostKeyStore.prefs;
                if (output2 == null) {
                    // HostKeyStore.prefs must have been set by an earlier init call. Without it,
                    // every click in this mode throws.
                    throw new IllegalStateException("SftpHostKeyStore.init(context) not called");
                }
                // apply() updates the in-memory preferences at once and writes to disk later.
                // Because of this, refresh() already sees the entry removed.
                output2.edit().remove("map").apply();
                knownHostsView.refresh();

        }
    }
}
