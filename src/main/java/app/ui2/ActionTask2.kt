/*
 * Dispatches an integer action code to a single SettingsPage operation when b() is called. Several
 * codes build pages or panels and pass them new ActionTask2 instances as callbacks, so codes
 * chain: the favorites page gets code 6, the blocked-users page 0x13, the account page 0xB and 12,
 * the known-hosts panel 5. The presenter's stack, profileView and overlayPanel fields act as
 * guards, so the same page is not added twice.
 */
package app.ui2

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.Toast
import app.data.SError
import app.media3.HistoryLookupTask
import app.ui.AccountManager
import app.ui.AccountPage
import app.ui.BlockedUsersView
import app.ui.FavoritesPage

// Runs one of the presenter's UI actions, selected by [action].
class ActionTask2(val presenter: SettingsPage, val action: Int) : Q1.a_2 {
    /**
     * Every branch falls through to returning Unit, so callers never receive a result value.
     */
    override fun b(): Any? {
        when (action) {
            0 -> presenter.saveCurrentServer()
            1 -> {
                with(presenter.sidePanel) {
                    val view = contentView
                    if (view != null) {
                        // The content view's offset is cleared, so the panel shows at its resting
                        // position even if it was dragged or animated before.
                        view.translationX = 0f
                        view.translationY = 0f
                    }
                    // Saved entries first, then the built-in ones, without duplicates.
                    val merged = LinkedHashSet<SError>()
                    for (entry in presenter.listener.savedUrls) {
                        merged.add(entry)
                    }
                    for (entry in SError.entries) {
                        merged.add(entry)
                    }
                    items = merged.toList()
                    refresh()
                    // 0 is View.VISIBLE, and it is set only after the items are refreshed.
                    visibility = 0
                }
            }
            0x2 -> {
                val activity = presenter.reportHelper.activity
                activity.showPage(0)
                activity.goHome()
            }
            3 -> {
                val callback = SettingsCallback2(presenter, 0)
                presenter.reportHelper.activity.updater.checkForUpdate(true, callback)
            }
            4 -> presenter.popPage()
            5 -> presenter.showProfile()
            6 -> presenter.showSavedServers()
            7 -> presenter.showKnownHosts()
            0x8 -> presenter.seekBy(-5)
            9 -> presenter.seekBy(+5)
            // The null check means a second code 10 adds nothing while the favorites page exists.
            // Its callback is code 6, and -1 layout params fill the root in both directions.
            10 -> if (presenter.profileView == null) {
                val view = FavoritesPage(presenter.activity, presenter.api, AccountManager.getSession(), presenter.executor, HistoryLookupTask(2, presenter), ActionTask2(presenter, 6))
                presenter.profileView = view
                presenter.rootLayout.addView(view, FrameLayout.LayoutParams(-1, -1))
            }
            // The blocked-users page gets code 0x13 as its callback, which pops it.
            0xB -> presenter.pushPage(BlockedUsersView(presenter.activity, presenter.api, presenter.executor, ActionTask2(presenter, 0x13)))
            12 -> presenter.popPage()
            // The loop ends only if each popPage call removes an entry from the stack.
            0xd -> while (!presenter.stack.isEmpty())
                presenter.popPage()
            // The account page is pushed only onto an empty stack, so it is always the bottom
            // page. Its code 0xB callback opens blocked users on top of it, and code 12 pops it.
            0xe -> if (presenter.stack.isEmpty()) {
                val session = AccountManager.getSession()
                presenter.pushPage(AccountPage(presenter.activity, presenter.api, session, presenter.executor, SyncActions(presenter, session, 1), SyncActions(presenter, session, 2), SyncActions(presenter, session, 3), ActionTask2(presenter, 0xB), SyncActions(session, presenter), ActionTask2(presenter, 12)))
            }
            // Codes 4, 12 and 15 through 0x13 all pop the top page.
            15 -> presenter.popPage()
            0x10 -> presenter.popPage()
            0x11 -> presenter.popPage()
            0x12 -> presenter.popPage()
            0x13 -> presenter.popPage()
            20 -> presenter.reportHelper.showReportDialog()
            21 -> {
                val ctx: Context = presenter.activity
                // If no installed app handles the view intent, the exception is caught and a short
                // toast is shown instead of a crash.
                try {
                    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_group")))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(ctx, "没有可以打开这个链接的应用", Toast.LENGTH_SHORT).show()
                }
            }
            22 -> {
                val ctx: Context = presenter.activity
                (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("Sub-box", "https://app.example/download"))
                Toast.makeText(ctx, "链接已复制", Toast.LENGTH_SHORT).show()
                // hasSession is checked first, so getSession is reached only when a session
                // exists. A signed-in user then triggers ShareAppTask mode 0 on the executor.
                if (AccountManager.hasSession() && AccountManager.getSession().isSignedIn()) {
                    presenter.executor.execute(ShareAppTask(presenter, 0))
                }
            }
            // This uses the same guard as code 10, applied to overlayPanel. The panel's callback
            // is code 5, which shows the profile.
            0x17 -> if (presenter.overlayPanel == null) {
                val panel = KnownHostsView(presenter.activity, ActionTask2(presenter, 5))
                presenter.overlayPanel = panel
                presenter.rootLayout.addView(panel, FrameLayout.LayoutParams(-1, -1))
            }
            else -> presenter.mainHandler.post(ShareAppTask(presenter, 1))
        }
        return Unit
    }
}
