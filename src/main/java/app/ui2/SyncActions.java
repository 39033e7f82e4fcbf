/*
 * Implements a no-argument callback that starts one account-related action on a SettingsPage,
 * chosen by switchingDown. Mode 0 submits an AccountActionTask to the page's executor. Modes 1 to
 * 3 each push a sheet or page built from the activity, the api, the account session, the executor
 * and one or two ActionTask2 callbacks. The two-argument constructor always selects mode 4, which
 * opens a HomePage for the stored accountId.
 */
package app.ui2;

import kotlin.Unit;
import club.alreto.subbox.MainActivity;

import app.cover.PlayerPrefs;
import app.ui.AccountSession;
import app.ui.HomePage;
import app.ui.LoginDeviceSheet;
import app.ui.PrivacyPage;
import app.ui.RevokeAccountPage;

import java.util.concurrent.ExecutorService;

public final class SyncActions implements Q1.a_2 {
    public final int switchingDown;
    public final AccountSession syncHolder;
    public final SettingsPage owner;

    /**
     * Always selects mode 4, which reaches the default branch.
     */
    public SyncActions(AccountSession syncHolder, SettingsPage owner) {
        this.switchingDown = 4;
        this.syncHolder = syncHolder;
        this.owner = owner;
    }

    /**
     * switchingDown values outside 0 to 3 also reach the default branch.
     */
    public SyncActions(SettingsPage owner, AccountSession syncHolder, int i) {
        this.switchingDown = i;
        this.owner = owner;
        this.syncHolder = syncHolder;
    }

    @Override
    public final Object b() {
        switch (this.switchingDown) {
            case 0:
                SettingsPage settingsPage = this.owner;
                AccountSession accountSession = this.syncHolder;
                // The work runs on the executor, so b() returns at once.
                settingsPage.executor.execute(new AccountActionTask(settingsPage, accountSession, 1));
                return Unit.INSTANCE;
            case 1:
                SettingsPage settingsPage2 = this.owner;
                MainActivity mainActivity = settingsPage2.activity;
                ExecutorService executorService = settingsPage2.executor;
                // Each ActionTask2 is built with its own selector (16 here; 13 and 15 for the
                // revoke page; 17 for privacy; 18 for the home page). These are passed back into
                // the settings page.
                settingsPage2.pushPage(new LoginDeviceSheet(mainActivity, settingsPage2.api, this.syncHolder, executorService, new ActionTask2(settingsPage2, 16)));
                return Unit.INSTANCE;
            case 2:
                SettingsPage settingsPage3 = this.owner;
                MainActivity mainActivity2 = settingsPage3.activity;
                ExecutorService executorService2 = settingsPage3.executor;
                settingsPage3.pushPage(new RevokeAccountPage(mainActivity2, settingsPage3.api, this.syncHolder, executorService2, new ActionTask2(settingsPage3, 13), new ActionTask2(settingsPage3, 15)));
                return Unit.INSTANCE;
            case 3:
                SettingsPage settingsPage4 = this.owner;
                MainActivity mainActivity3 = settingsPage4.activity;
                ExecutorService executorService3 = settingsPage4.executor;
                settingsPage4.pushPage(new PrivacyPage(mainActivity3, settingsPage4.api, this.syncHolder, executorService3, new ActionTask2(settingsPage4, 17)));
                return Unit.INSTANCE;
            default:
                // Casts store to PlayerPrefs and reads the raw "accountId" preference.
                String string = ((PlayerPrefs) this.syncHolder.store).prefs.getString("accountId", null);
                // A missing id, or one that Z1.i.u0 accepts, is treated as absent.
                if (string == null || Z1.i.u0(string)) {
                    string = null;
                }
                // With no usable account id, nothing is pushed and b() simply returns
                // Unit.INSTANCE.
                if (string != null) {
                    SettingsPage settingsPage5 = this.owner;
                    MainActivity mainActivity4 = settingsPage5.activity;
                    ExecutorService executorService4 = settingsPage5.executor;
                    settingsPage5.pushPage(new HomePage(mainActivity4, settingsPage5.api, executorService4, string, new ActionTask2(settingsPage5, 18)));
                }
                return Unit.INSTANCE;
        }
    }
}
