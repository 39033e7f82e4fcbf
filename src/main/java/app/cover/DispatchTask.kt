/*
 * Carries out one of nineteen actions chosen by kind: it casts the stored target and arg to the
 * types that kind expects and returns the result from b. A target or arg of the wrong type fails
 * with ClassCastException. Kinds that return a value read a content Uri into bytes, run a function
 * on an SMB file, or read a file from a directory. The other kinds update account, message,
 * browser, danmaku, player and settings UI, or hand work to executors and handlers. Any kind above
 * 18 shows the host key dialog.
 */
package app.cover

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.webkit.ValueCallback
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.media2.Device
import app.messages.MessageManager
import app.remote2.HostKeyEntry
import app.remote2.HostKeyStore
import app.remote2.SmbFileStream
import app.runner.PostRunnable
import host.LifecycleHost
import app.ui.AccountManager
import app.ui.AccountSession
import app.ui.AccountSummary
import app.ui.BlockedUsersView
import app.ui.LoginDeviceSheet
import app.ui.DispatchTask as PageRunnable
import app.ui.FavoritesPage
import app.ui.RevokeAccountPage
import app.ui.util.TaskRunnable
import app.ui2.ActionTask2
import app.ui2.BrowserPresenter
import app.ui2.DanmakuBar
import app.ui2.DanmakuSendCallback
import app.ui2.DanmakuSendTask
import app.ui2.KnownHostsView
import app.ui2.MessageListView
import app.ui2.PlayerController
import app.ui2.SettingsPage
import app.ui2.SourcePickerView
import app.util.AppUtils
import com.hierynomus.smbj.share.File
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.jvm.internal.Ref
import club.alreto.subbox.MainActivity

/**
 * Both target and arg are untyped, and each kind's branch decides what they must be.
 */
internal class DispatchTask(private val target: Any?, private val kind: Int, private val arg: Any?) : Q1.a_2 {
    @Suppress("UNCHECKED_CAST")
    override fun b(): Any? {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                // A null stream from the content resolver becomes an IOException.
                return activity.contentResolver.openInputStream(arg as Uri)?.use { input ->
                    // Reads at most 5 MiB plus one byte.
                    val limit = 5 * 1024 * 1024 + 1
                    val output = ByteArrayOutputStream()
                    val buffer = ByteArray(65536)
                    while (output.size() < limit) {
                        // Each read asks for no more than the bytes left before the limit, so the
                        // loop stops at the limit or at end of stream. Content of exactly 5 MiB
                        // returns 5,242,880 bytes and anything larger returns 5,242,881, which
                        // lets the caller tell the two apart.
                        val read = input.read(buffer, 0, minOf(buffer.size, limit - output.size()))
                        if (read < 0) break
                        output.write(buffer, 0, read)
                    }
                    output.toByteArray()
                } ?: throw IOException("打不开")
            }
            1 -> {
                val activity = target as MainActivity
                val session = arg as AccountSession
                activity.mainHandler.post(PostRunnable(session, 29, activity))
            }
            2 -> {
                // Compares the session token with the last one kept in the shared ref. Only a
                // change updates the ref, and only a change to a non-null token refreshes the
                // account. Example: if the stash holds null and the token is abc, abc is stored
                // and a refresh runs; if the token later becomes null, null is stored and no
                // refresh runs.
                val session = target as AccountSession
                val stash = arg as Ref.ObjectRef<String?>
                val refreshed = session.token
                if (refreshed != stash.element) {
                    stash.element = refreshed
                    if (refreshed != null) {
                        AccountManager.refreshMe()
                    }
                }
            }
            3 -> {
                val view = target as BlockedUsersView
                // The loading flag blocks a second page load until the running one clears it.
                if (!view.loading) {
                    view.loading = true
                    view.executor.execute(PageRunnable(view, 4, arg as String))
                }
            }
            4 -> {
                val entered = (arg as EditText).text.toString().trim()
                val page = target as RevokeAccountPage
                // Confirmation needs exactly 注销 after surrounding whitespace is trimmed.
                if (entered != "注销") {
                    page.showToast("请输入「注销」确认")
                } else {
                    page.executor.execute(TaskRunnable(19, page))
                }
            }
            5 -> {
                val sheet = target as LoginDeviceSheet
                val sessionId = arg as String
                // Toggles the id: add returns false when the id is already expanded, and then the
                // id is removed instead.
                if (!sheet.expandedIds.add(sessionId)) sheet.expandedIds.remove(sessionId)
                sheet.renderDevices()
            }
            6 -> (target as (String) -> Any?)(arg as String)
            7 -> {
                val view = target as FavoritesPage
                val summary = arg as AccountSummary
                view.showDetail(ListType.FAVORITES, summary.favorites, summary.recentFavorites as List<String>)
            }
            8 -> {
                val runner = target as (File) -> Any?
                val stream = arg as SmbFileStream
                // A closed stream or a missing file throws IOException. The runner's result must
                // be a Number and is narrowed to Int.
                if (stream.closed) throw IOException("已关闭")
                return (runner(stream.file ?: throw IOException("socket closed")) as Number).toInt()
            }
            9 -> {
                val handler = target as Handler
                val runner = arg as SupplierRunner
                handler.removeCallbacks(runner)
            }
            10 -> {
                val bar = target as DanmakuBar
                // Nothing is sent without a video key. The script returns the page's own media
                // state if it has one, and otherwise a JSON summary of the first video element:
                // time and duration in ms, paused state, on-screen rect, viewport width, and
                // whether some other element is fullscreen. With no video it returns an empty
                // string.
                val videoId = bar.videoKey ?: return Unit
                val cid = arg as String
                bar.webView.evaluateJavascript("(function(){var b=window.__subBox;var raw=b&&b.media&&b.media();if(raw)return raw;var v=document.querySelector('video');if(!v)return '';var r=v.getBoundingClientRect();var fs=document.fullscreenElement||document.webkitFullscreenElement;return JSON.stringify({t:Math.round(v.currentTime*1000),d:Math.round((v.duration||0)*1000),p:!!(v.paused||v.ended),x:r.left,y:r.top,w:r.width,h:r.height,vw:window.innerWidth,native:!!fs&&fs!==v&&!fs.contains(v)});})()", DanmakuSendCallback(bar, videoId, cid) as ValueCallback<String>)
            }
            11 -> {
                val url = arg as String
                val view = target as MessageListView
                // A link that no installed app can open shows a toast instead of throwing.
                try { view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (_: ActivityNotFoundException) { Toast.makeText(view.context, "没有可以打开这个链接的应用", Toast.LENGTH_SHORT).show() }
            }
            12 -> {
                val panel = target as BrowserPresenter
                panel.openRecent(arg as RecentRemoteItem)
            }
            13 -> {
                val panel = target as BrowserPresenter
                val source = arg as Device
                // Clears the server and media selection and the browse history so the panel
                // belongs to the DLNA device, then opens the device's root container, id 0.
                panel.selectedServer = null
                panel.selectedMedia = null
                panel.dlnaDevice = source
                panel.browseHistory.clear()
                panel.titleView.text = source.name
                panel.backButton.visibility = View.VISIBLE
                panel.addButton.text = "刷新"
                panel.pathView.visibility = View.VISIBLE
                panel.pathView.text = "DLNA · ${source.name}"
                panel.openDlnaFolder("0", source.name)
            }
            14 -> {
                val picker = target as SourcePickerView
                picker.dismiss()
                val entry = arg as RecentRemoteItem
                // The picker is dismissed before the entry is passed to recentStore.
                picker.recentStore.a(entry)
            }
            15 -> {
                val player = target as PlayerController
                // Sending needs a non-empty subtitle display code and a positive duration; without
                // either, the branch returns Unit and does nothing. The task also receives the
                // current position in ms.
                val language = player.currentSubtitleInfo?.displayCode?.takeIf { it.isNotEmpty() } ?: return Unit
                val duration = player.durationMs.toInt()
                if (duration <= 0) return Unit
                player.matchExecutor.execute(DanmakuSendTask(player, language, duration, arg as String, player.positionMs.toInt()))
            }
            16 -> {
                val directory = target as java.io.File
                val name = arg as String
                return AppUtils.readFileBytes(java.io.File(directory, name))
            }
            17 -> {
                val player = target as PlayerController
                val runner = arg as SupplierRunner
                player.handler.removeCallbacks(runner)
            }
            18 -> {
                val page = target as SettingsPage
                // Creates the message list view on first use, stores it in dialogView and adds it
                // to fill the root layout, so later calls reuse it.
                val messages = page.dialogView ?: MessageListView(page.activity, LifecycleHost(page), ActionTask2(page, 7)).also {
                    page.dialogView = it
                    page.rootLayout.addView(it, FrameLayout.LayoutParams(-1, -1))
                }
                // Refreshes messages and, when a message id is given and is present in the current
                // items, opens that message's detail.
                MessageManager.refresh(2, true)
                val messageId = arg as Long?
                if (messageId != null) MessageManager.messageState.items.firstOrNull { it.id == messageId }?.let(messages::showDetail)
            }
            else -> {
                val page = target as KnownHostsView
                val entry = arg as HostKeyEntry
                // Shows host and port with the formatted fingerprint. 删除 hands the entry to
                // DialogClickListener kind 5, while 好 only closes the dialog.
                AlertDialog.Builder(page.context).setTitle(entry.hostPort()).setMessage(HostKeyStore.formatFingerprint(entry.fingerprint)).setPositiveButton("删除", DialogClickListener(entry, 5, page)).setNegativeButton("好", null).show()
            }
        }
        return Unit
    }
}
