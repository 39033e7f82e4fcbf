/*
 * Runs one of sixteen small actions against a MainActivity, chosen by the integer kind fixed at
 * construction, and returns its result from invoke. Some kinds compute a value: the five most
 * visited sites from stored hits, the stored hot-code etag, the bridge generation, the current
 * page url, or the network transport name. The other kinds change the UI or script the web view,
 * for example by posting follow-up PostRunnable work to the main handler, toggling the browser
 * style popup or setting the unread dot on the fourth tab. Kinds with no value fall through to
 * return Unit. Any kind above 15 takes the else branch, which reports the connection type.
 */
package app.cover

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.collect.CollectUrls
import app.messages.MessageManager
import app.ui.AccountManager
import app.ui2.WebResultCallback
import app.media3.EventTracker
import app.media3.NetworkMonitor
import club.alreto.subbox.MainActivity

/**
 * Each instance is bound to one kind, so invoking it again repeats the same action against the
 * same activity.
 */
internal class ActivityTask(private val activity: MainActivity, private val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val activity = activity
                // Groups stored hits by host and keeps, for each host, the hit count and the url
                // of its newest hit. It then sorts by count and then by recency, both descending,
                // and keeps five hosts. With no hits it returns an empty list. Example: if hosts a
                // and b each have 3 hits and b's newest hit is later, b comes before a.
                return activity.prefs.homeHits.takeIf { it.isNotEmpty() }
                    ?.groupBy { it.host }
                    ?.mapValues { entry ->
                        Acc().apply {
                            count = entry.value.size
                            // Starting at Long.MIN_VALUE and comparing with >= means every hit can
                            // replace the seed url, and on equal timestamps the later hit in the
                            // list wins.
                            latestAt = Long.MIN_VALUE
                            latestUrl = entry.value[0].url
                            entry.value.forEach { hit ->
                                if (hit.at >= latestAt) {
                                    latestAt = hit.at
                                    latestUrl = hit.url
                                }
                            }
                        }
                    }
                    ?.entries
                    ?.sortedWith(
                        compareByDescending<Map.Entry<String, Acc>> { it.value.count }
                            .thenByDescending { it.value.latestAt }
                    )
                    ?.take(5)
                    ?.map { site ->
                        val host = site.key
                        val target = site.value.latestUrl
                        Site(
                            host,
                            try {
                                "${java.net.URI(target).scheme ?: "https"}://$host/"
                            } catch (e: Exception) {
                                "https://$host/"
                            },
                            host
                        )
                    }
                    ?: emptyList<Site>()
            }
            1 -> {
                val activity = activity
                activity.persistHotCodes()
                activity.mainHandler.post(PostRunnable(activity, 4))
            }
            2 -> {
                // Returns the etag stored in home_hot only when non-blank hot codes are stored.
                // Otherwise, or when no etag is stored, it returns an empty string.
                return activity.prefs.prefs.getString("home_hot_codes", null)?.takeIf { it.isNotBlank() }?.let {
                    activity.getSharedPreferences("home_hot", 0).getString("etag", "").orEmpty()
                }.orEmpty()
            }
            3 -> {
                // The cool-off notice's 去撤销: the tab shows the settings list, where 撤销注销 is (shown once the refresh brings the status in).
                activity.settingsPage.closeAccountPages()
                activity.settingsPage.showKnownHosts()
                activity.selectTab(3)
            }
            4 -> {
                val activity = activity
                activity.mainHandler.post(PostRunnable(activity, 6))
            }
            5 -> {
                val activity = activity
                val danmaku = activity.browserSocial
                // Clears the pull script page url before the source is re-read from the web view's
                // current url.
                danmaku.pullScriptPageUrl = null
                danmaku.onSourceChanged(danmaku.webView.url)
                danmaku.updateVisibility()
                val collector = activity.taskCollector
                if (collector != null) {
                    val view = activity.webView
                    if (collector.active) {
                        // When the web view has no url, the collector's retryQueue function
                        // supplies one. The scan script runs only on pages that
                        // CollectUrls.isTaskPage accepts, and the script checks that its hook
                        // exists before calling it.
                        val url = view.url ?: collector.retryQueue.invoke() as String?
                        if (url != null && CollectUrls.isTaskPage(url)) {
                            view.evaluateJavascript("window.__subBoxTaskCollectScan&&window.__subBoxTaskCollectScan()", null)
                        }
                    }
                }
            }
            // Yields generation 0 when no bridge is attached.
            6 -> return activity.bridge?.generation() ?: 0
            7 -> {
                val bridge = activity.bridge
                // Prefers the bridge's page url and otherwise uses the web view url, which may be
                // null.
                return if (bridge != null) bridge.pageUrl() else activity.webView.url
            }
            8 -> {
                val activity = activity
                activity.tabItems?.let { tabs ->
                    (tabs[3].getChildAt(1) as ImageView).foreground =
                        if (MessageManager.cacheReady && MessageManager.messageState.unread > 0) {
                            LayerDrawable(
                                arrayOf(
                                    GradientDrawable().apply {
                                        shape = GradientDrawable.OVAL
                                        setColor(0xFFE5484D.toInt())
                                        setStroke(activity.dp(2), 0xFFFFFFFF.toInt())
                                    }
                                )
                            ).apply { setLayerInset(0, activity.dp(15), activity.dp(-1), activity.dp(-3), activity.dp(13)) }
                        } else null
                }
                // Setting offlineShown makes this popup check run at most once per activity, and
                // only after messages have been fetched.
                if (!activity.offlineShown && MessageManager.fetched && !activity.isFinishing) {
                    activity.offlineShown = true
                    if (AccountManager.hasSession() && AccountManager.session.isSignedIn) {
                        MessageManager.context?.getSharedPreferences("subbox.messages", 0)?.let { prefs ->
                            val popped = prefs.getString("popped", "").orEmpty().split(',').mapNotNull { it.toLongOrNull() }.toSet()
                            // Picks the first important unread message that has not been shown yet
                            // and records its id before showing a dialog that cannot be cancelled.
                            // Update messages keep their plain title, while others get the 重要公告
                            // prefix.
                            MessageManager.messageState.items.firstOrNull { it.important && !it.read && it.id !in popped }?.let { popup ->
                                // Remember at most 200 shown ids, newest first.
                                prefs.edit().putString("popped", (popped + popup.id).sortedDescending().take(200).joinToString(",")).apply()
                                AlertDialog.Builder(activity)
                                    .setTitle(if (popup.kind == "update") popup.title else "重要公告 · ${popup.title}")
                                    .setMessage(popup.body)
                                    .setCancelable(false)
                                    .setPositiveButton("查看", DialogClickListener(activity, 0, popup))
                                    .setNegativeButton("知道了", DialogButtonListener(popup))
                                    .show()
                            }
                        }
                    }
                }
            }
            9 -> {
                val activity = activity
                activity.hideBrowserStyle()
                activity.webView.evaluateJavascript("window.__subBox&&window.__subBox.openFeedback()", null)
            }
            10 -> {
                val activity = activity
                activity.hideBrowserStyle()
                // The script returns the page's writebackContext, or an empty string when there is
                // none, and hands the result to WebResultCallback kind 2.
                activity.webView.evaluateJavascript("(function(){var b=window.__subBox;return b&&b.writebackContext?b.writebackContext():'';})()", WebResultCallback(2, activity))
            }
            11 -> {
                val activity = activity
                if (activity.browserStylePopup.isShowing) activity.hideBrowserStyle() else activity.showBrowserStylePopup()
            }
            12 -> {
                EventTracker.trackEvent("retry_click", "offline", null, null)
                // Logs the retry tap, then rechecks connectivity with SubtitleActions kind 15 as
                // the callback.
                NetworkMonitor.check(SubtitleActions(activity, 15))
            }
            13 -> {
                activity.reloadPage()
            }
            14 -> {
                val activity = activity
                activity.navigateFromInput(activity.hostLabel)
            }
            15 -> {
                val activity = activity
                activity.navigateFromInput(activity.startField)
            }
            else -> {
                val context: Context = activity
                // Active transport name; null when it cannot be read.
                return runCatching {
                    var type = "offline"
                    if (NetworkMonitor.online) {
                        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
                        if (capabilities != null) {
                            // Any transport other than cellular counts as wifi, and wifi plus
                            // cellular also counts as wifi. "offline" is kept while NetworkMonitor
                            // counts the app offline or no capabilities are available.
                            type = if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) "wifi" else "cell"
                        }
                    }
                    type
                }.getOrNull()
            }
        }
        return Unit
    }
}
