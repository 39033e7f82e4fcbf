package app.ui;


/**
 * Kind 0 rebuilds the page on the main thread. Any other kind fetches the account in the
 * background and posts the result to the main thread.
 */
public final class ProfileLoader implements Runnable {
    public final int kind;
    public final AccountPage page;

    public ProfileLoader(AccountPage ctx, int variant) {
        this.kind = variant;
        this.page = ctx;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AccountPage target = page;
                // Skips the rebuild when the page is detached or a save is in flight. buildContent
                // resets the name field from the stored account.
                if (target.isAttachedToWindow() && !target.saving) {
                    target.buildContent();
                }
                return;

            default:
                AccountPage self = page;
                Object outcome;
                String token = self.userStore.getToken();
                // Every throwable becomes a Result.Failure, so the main-thread handler always
                // receives an outcome (while the session it was fetched for is still the current one).
                try {
                    outcome = self.api.fetchAccount();
                } catch (Throwable err) {
                    outcome = new D1.c_2(err);
                }
                AccountManager.postForSession(self.getMain(), token, new ProfileSaveResult(outcome, self));
                return;
        }
    }
}
