/*
 * Answers each call to b() with a value picked by the integer mode given to the constructor. Some
 * modes return fixed values: true, false, 0L, -1L, an empty string or Unit. Others return clock
 * readings, a new main-thread Handler, the current session's user id or NetworkMonitor.online.
 * Several modes act on AccountManager's shared static state before returning Unit. The instance
 * holds nothing but its mode, so one object can be called any number of times.
 */
package app.cover;

import kotlin.Unit;
import android.os.Handler;
import android.os.Looper;

import app.media3.EventTracker;
import app.media3.NetworkMonitor;
import app.media3.OfflineQueue;
import app.messages.MessageManager;
import app.ui.AccountManager;
import app.ui.AccountPage;
import app.ui.AccountSession;

import club.alreto.subbox.SubBoxBridge;

import java.util.concurrent.ExecutorService;

public final class ConstantSupplier implements Q1.a_2 {
    public final int mode;


    public ConstantSupplier(int mode) {
        this.mode = mode;
    }

    /**
     * Nothing is cached: each call works out its value again, so the clock modes give a fresh
     * reading every time.
     */
    @Override
    public final Object b() {
        switch (mode) {
            case 0:
                Object apiLog2 = ApiClient.JSON_TYPE;
                return Unit.INSTANCE;
            case 1:
                return "https://app.example";
            case 2:
                return SubBoxBridge.s();
            case 3:
                return SubBoxBridge.p();
            case 4:
                // A new Handler on the main looper is built on every call, so anything posted
                // through it runs on the UI thread.
                return new Handler(Looper.getMainLooper());
            case 5:
                AccountSession session = AccountManager.session;
                AccountManager.showPendingSnackbar();
                return Unit.INSTANCE;
            case 6:
                // Clears the overlay. The gate's pending action is dropped only when a gate exists.
                AccountManager.overlay = null;
                if (AccountManager.gate != null) {
                    AccountSession session3 = AccountManager.session;
                    AccountManager.getGate().pending = null;
                }
                return Unit.INSTANCE;
            case 7:
                // The static field is copied into a local before the null check, so the task
                // invoked is the same one that was checked even if the field is reassigned
                // meanwhile.
                final ActivityTask activityTask = AccountManager.activityTask;
                if (activityTask != null) {
                    activityTask.invoke();
                }
                return Unit.INSTANCE;
            case 8:
                int i = AccountPage.PAGE_ID;
                return Unit.INSTANCE;
            case 9:
                ApiClient apiClient = MessageManager.client;
                return "";
            case 10:
                return Unit.INSTANCE;
            case 11:
                // Monotonic milliseconds: nanoTime divided by 1,000,000, so 2,500,000,000 ns gives
                // 2500. The origin is arbitrary, so only the difference between two readings is
                // meaningful.
                return System.nanoTime() / 1000000;
            case 12:
                AccountSession session2 = AccountManager.session;
                AccountManager.showPendingSnackbar();
                return Unit.INSTANCE;
            case 13:
                return System.nanoTime() / 1000000;
            case 14:
                return 0L;

            case 15:
                return -1L;
            case 16:
                return true;
            case 17:
                return false;
            case 18:
                Handler mainHandler = NetworkMonitor.mainHandler;
                return "";
            case 19:
                ExecutorService executorService = OfflineQueue.executor;
                return "";
            case 20:
                Handler mainHandler2 = EventTracker.mainHandler;
                return "";
            case 21:
                Handler mainHandler3 = EventTracker.mainHandler;
                return Boolean.TRUE;
            case 22:
                final AccountSession session4 = AccountManager.session;
                // The id comes from whatever session getSession() returns, not from the field read
                // on the line above.
                return AccountManager.getSession().getUserId();
            case 23:
                final AccountSession session5 = AccountManager.session;
                AccountManager.showPendingSnackbar();
                return Unit.INSTANCE;
            case 24:
                Handler mainHandler4 = NetworkMonitor.mainHandler;
                // Returns the static online flag as it stands at the moment of the call, boxed.
                return NetworkMonitor.online;
            default:
                // Any mode outside 0 to 24 returns wall-clock milliseconds since the epoch. Modes
                // 11 and 13 use the monotonic clock instead.
                return System.currentTimeMillis();
        }
    }
}
