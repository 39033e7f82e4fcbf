/*
 * Maps an index to one AccountPage action. Index 0 posts a ProfileLoader kind 0 rebuild to the
 * main handler; 1 to 4 run the home, privacy, devices and blocked-users actions; any other index
 * runs the delete action.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProfileActions implements Function0 {
    public final int index;
    public final AccountPage page;

    public ProfileActions(AccountPage pageRef, int idx) {
        this.index = idx;
        this.page = pageRef;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                AccountPage accountPage = page;
                // Posting keeps the rebuild on the main thread, where ProfileLoader skips it if
                // the page is detached or saving.
                accountPage.getMain().post(new ProfileLoader(accountPage, 0));
                return Unit.INSTANCE;
            case 1:
                page.homeAction.invoke();
                return Unit.INSTANCE;
            case 2:
                page.privacyAction.invoke();
                return Unit.INSTANCE;
            case 3:
                page.devicesAction.invoke();
                return Unit.INSTANCE;
            case 4:
                page.blockedAction.invoke();
                return Unit.INSTANCE;
            default:
                page.deleteAction.invoke();
                return Unit.INSTANCE;
        }
    }
}
