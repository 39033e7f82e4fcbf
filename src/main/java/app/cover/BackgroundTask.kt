/*
 * Holds a kind code and three untyped slots; when b() runs, it casts the slots to the types that
 * kind expects and performs one action. The actions are an offsets DELETE request, posting or
 * queuing follow-up UI runnables, report or block dialogs for a comment author, removing a liked
 * row, renaming an account, opening or playing a remote media item, or reading bytes from a
 * controller's store. The secondary constructors fix kinds 10, 11 and 12 and place their arguments
 * where those branches read them; other kinds come through the primary constructor. Kinds 0, 14
 * and the fallback return a value, and the rest return Unit.
 */
package app.cover

import kotlin.jvm.internal.Ref

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.remote2.ErrorMessages
import app.ui2.BrowserPresenter
import app.lookup.MediaHintParser
import app.media2.MediaProgressContext
import app.media2.MediaServerItem
import app.media2.MediaSubtitleTrack
import app.media3.EventTracker
import app.playback.Callback
import app.playback.CommentItem
import app.playback.CommentsPanel
import app.remote2.RemoteEntry
import app.remote.RemoteStream
import app.cover.UiRunnable
import app.ui.AccountInfo
import app.ui.AccountPage
import app.ui.AccountSession
import app.ui.AccountSummary
import app.ui.BlockedUsersView
import app.ui.DispatchTask
import app.ui.LikeListView
import app.ui.LoginDeviceSheet
import app.ui.FavoritesPage
import app.ui.ReportDialog
import app.ui2.LoadTask
import app.ui2.PlaySource
import app.ui2.PlayerController
import club.alreto.subbox.MainActivity
import club.lorsaren.player.PlaybackController
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

// 按 kind 分派的任务，owner / first / second 的含义随 kind 而定
class BackgroundTask(
    val owner: Any?,
    val first: Any?,
    val second: Any?,
    val kind: Int
) : Q1.a_2 {

    /**
     * Kind 10: owner and the ref become owner and first, and the stream becomes second.
     */
    constructor(controller: PlaybackController, owner: Any?, ref: Ref.ObjectRef<Any?>, stream: RemoteStream) :
        this(owner, ref, stream, 10)

    /**
     * Kind 11: the retry lambda goes into owner, so first and second hold the two strings later
     * passed to the tracked event.
     */
    constructor(first: String, second: String, retry: () -> Any?) : this(retry, first, second, 11)

    /**
     * The fields are stored out of parameter order: owner is the item, first is folderTitle, second
     * is the panel.
     */
    constructor(item: MediaServerItem, panel: BrowserPresenter, folderTitle: String) :
        this(item, folderTitle, panel, 12)

    /**
     * Each branch casts the slots only when it runs, so a task built with the wrong slot contents
     * for its kind throws ClassCastException here, not at construction.
     */
    override fun b(): Any? {
        when (kind) {
            0 -> {
                val dataApi = owner as ApiClient
                // The id is encoded before it is placed in the path, and a null second leaves out
                // the query entirely: a null hash gives /v1/me/offsets/<id>, while hash h gives
                // /v1/me/offsets/<id>?fp_hash=<encoded h>.
                val mediaId = ApiClient.encodeUrlPart(first as String)
                val fpHash = second as String?
                val query = if (fpHash == null) "" else "?fp_hash=" + ApiClient.encodeUrlPart(fpHash)
                val req = dataApi.buildRequest("DELETE", "/v1/me/offsets/$mediaId$query", null)
                // The string returned by execute is parsed as a JSON object and returned as this
                // task's result.
                return JSONObject(dataApi.execute(req, "个人偏移删除失败"))
            }
            1 -> {
                val activity = owner as MainActivity
                // The session and flag are only handed to a UiRunnable posted on the activity's
                // main handler, so that work runs on the handler's thread rather than the
                // caller's.
                activity.mainHandler.post(
                    UiRunnable(activity, first as AccountSession, second as Ref.BooleanRef, 11)
                )
            }
            2 -> {
                val id = first as String
                val name = second as String
                val view = owner as BlockedUsersView
                // Kinds 2 and 3 both queue a UiRunnable with an id and a name on the owner's
                // executor; kind 3 reads the name from the device JSON's "name" field, using
                // optString's default when the field is absent.
                view.executor.execute(UiRunnable(view, id, name, 16))
            }
            3 -> {
                val id = first as String
                val device = second as JSONObject
                val name = device.optString("name")
                val sheet = owner as LoginDeviceSheet
                sheet.executor.execute(UiRunnable(sheet, id, name, 17))
            }
            4 -> {
                val view = owner as LikeListView
                val container = view.listContainer
                val itemView = second as LinearLayout
                // indexOfChild returns -1 once the row is no longer in the container, so running
                // this again for the same row changes nothing.
                val index = container.indexOfChild(itemView)
                if (index >= 0) {
                    container.removeViewAt(index)
                    val mediaId = first as String
                    // The id is removed from both seenIds and titles before loadMore runs, and the
                    // removed row and its former index are then passed to ListRequest.
                    view.state.seenIds.remove(mediaId)
                    view.state.titles.remove(mediaId)
                    view.loadMore()
                    view.executor.execute(ListRequest(view, mediaId, itemView, index, 2))
                }
            }
            5 -> {
                val item = first as AccountSummary
                val view = owner as FavoritesPage
                val seeds = second as List<String>
                view.showDetail(ListType.LIKES, item.likes, seeds)
            }
            6 -> {
                val input = first as EditText
                val page = owner as AccountPage
                val info = second as AccountInfo
                // Trims the input and collapses each inner run of whitespace to one space, so "  a
                // b " becomes "a b"; if this equals the current name, no save happens.
                val name = input.text.toString().trim()
                    .replace("\\s+".toRegex(), " ")
                if (name == info.name) {
                    page.showToast("没有改动")
                } else {
                    // A non-null result from G(name) is shown as a toast and stops the save; only
                    // a null result sets saving and queues DispatchTask kind 13 with the
                    // normalized name.
                    val err = android.support.v4.media.session.a_2.G(name)
                    if (err != null) {
                        page.showToast(err)
                    } else {
                        page.saving = true
                        page.executor.execute(
                            DispatchTask(page, 13, name)
                        )
                    }
                }
            }
            7 -> {
                val activity = (owner as LinearLayout).context as Activity
                val panel = first as CommentsPanel
                val item = second as CommentItem
                // The author id, converted to a string, is the report target, and hasAuthor is
                // false when userId is null, empty or starts with "deleted:".
                val targetId = item.authorId.toString()
                val userId = item.userId
                val hasAuthor = userId != null &&
                    userId.isNotEmpty() &&
                    !userId.startsWith("deleted:")
                ReportDialog(
                    activity,
                    panel.api,
                    panel.executor,
                    "comment",
                    targetId,
                    hasAuthor,
                    Callback(panel, 2)
                ).show()
            }
            8 -> {
                val panel = owner as CommentsPanel
                // Nothing happens until the user confirms; the positive button's listener gets the
                // panel and the second slot, while the first slot only supplies the text of the
                // message.
                AlertDialog.Builder(panel.activity)
                    .setMessage("屏蔽 " + (first as String) + "？你们将互相看不到评论和弹幕")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("屏蔽", DialogClickListener(panel, 1, second as String))
                    .show()
            }
            9 -> {
                // Same report dialog as kind 7, except the activity comes straight from owner, the
                // panel from first, and the callback uses code 3.
                val commentsPanel = first as CommentsPanel
                val item = second as CommentItem
                val userId = item.userId
                val panel = owner as Activity
                ReportDialog(
                    panel,
                    commentsPanel.api,
                    commentsPanel.executor,
                    "comment",
                    item.authorId.toString(),
                    userId != null &&
                        userId.isNotEmpty() &&
                        !userId.startsWith("deleted:"),
                    Callback(commentsPanel, 3)
                ).show()
            }
            10 -> {
                val stream = second as RemoteStream
                // The ref is delivered before the stream is closed, and any Throwable from close
                // is discarded so it cannot undo or hide the delivery.
                PlaybackController.deliverResult(owner, first as Ref.ObjectRef<Any?>)
                try {
                    stream.close()
                } catch (ignored: Throwable) {
                }
            }
            11 -> {
                // The event is recorded before the retry lambda runs, so it is logged even if the
                // retry throws.
                EventTracker.trackEvent("retry_click", first as String, second as String, null)
                (owner as Function0<*>).invoke()
            }
            12 -> {
                val item = owner as MediaServerItem
                val panel = second as BrowserPresenter
                val folderTitle = first as String
                if (item.playable) {
                    val server = panel.selectedMedia
                    // With no selected server or no media session, a playable item does nothing at
                    // all.
                    if (server != null) {
                        val media = panel.mediaSession
                        if (media != null) {
                            // A UUID without its four dashes gives a 32-character hex token, and
                            // the same token goes to getVideoUrl and to MediaProgressContext.
                            val token = UUID.randomUUID().toString().replace("-", "")
                            // Only the getVideoUrl call is guarded, and its failure becomes a
                            // short toast; an exception thrown inside onSuccess still propagates.
                            runCatching { media.getVideoUrl(item.id, token) }.fold(
                                onSuccess = { videoUrl ->
                                    panel.prefs.addRecentRemote(server.serverId, item.id, item.name, 0L)
                                    val hints = buildSet<String> {
                                        // Hints are the series name and the folder title last
                                        // pushed at the non-playable branch, each skipped when
                                        // null and deduplicated by the set.
                                        item.seriesName?.let { add(it) }
                                        (panel.pathHistory.lastOrNull() as Pair<*, *>?)?.second?.let { add(it as String) }
                                    }
                                    val title = MediaHintParser.fromFileName(item.name, hints.toList(), 4)
                                    val progress = MediaProgressContext(server.serverId, item.id, item.mediaSourceId, token)
                                    val tracks = item.subtitleTracks as List<MediaSubtitleTrack>
                                    val subtitle = if (tracks.isEmpty()) {
                                        null
                                    } else {
                                        val simplified = setOf("zh-hans", "zh-cn", "chs", "sc", "cmn-hans")
                                        val traditional = setOf("cht", "zh-hant", "zh-tw", "zh-hk", "tc", "yue")
                                        val chinese = setOf("chi", "zho", "zh", "cmn")
                                        // Forced tracks are ignored unless every track is forced,
                                        // in which case all tracks compete.
                                        val candidates = tracks.filter { !it.isForced }
                                        // 优先级：简体、繁体、通用中文、未标注语言、其他语言
                                        (if (candidates.isNotEmpty()) candidates else tracks).minByOrNull { track ->
                                            val language = (track.language ?: "").lowercase(Locale.ROOT)
                                            val trackName = track.displayTitle.lowercase(Locale.ROOT)
                                            when {
                                                language in simplified || "简" in trackName || "chs" in trackName -> 0
                                                language in traditional || "繁" in trackName || "cht" in trackName -> 1
                                                language in chinese -> 2
                                                // A null or blank language scores 3, so an unlabeled
                                                // track beats a labeled non-Chinese one.
                                                !track.language.isNullOrBlank() -> 4
                                                else -> 3
                                            }
                                        }
                                    }
                                    if (subtitle == null) {
                                        // With no subtitle chosen, the PlaySource is sent at once
                                        // with a null subtitle argument; otherwise a status is
                                        // shown and LoadTask on the executor continues with the
                                        // chosen track.
                                        panel.settings.sendReport(PlaySource(videoUrl, item.name, null, title, progress))
                                    } else {
                                        BrowserPresenter.setStatus(panel, "正在读取字幕…")
                                        panel.executor.execute(
                                            LoadTask(panel, media, item, subtitle, videoUrl, title, progress)
                                        )
                                    }
                                },
                                onFailure = { ex ->
                                    Toast.makeText(panel.activity, ErrorMessages.describe(ex), Toast.LENGTH_SHORT).show()
                                }
                            )
                        }
                    }
                } else {
                    // Before the item is opened, the current path and folder title are pushed so
                    // the pair can be read back as the last entry, and the page multiplier is
                    // reset to 1.
                    panel.pathHistory.addLast(Pair(panel.currentPath, folderTitle))
                    panel.pageMultiplier = 1
                    panel.openMediaPath(item.id, item.name)
                }
            }
            13 -> {
                val controller = owner as PlayerController
                // Posts a UiRunnable of kind 29 on the controller's handler, carrying the two
                // layouts from first and second.
                controller.handler.post(
                    UiRunnable(first as LinearLayout, second as LinearLayout, controller, 29)
                )
            }
            14 -> {
                val path = second as String
                val reader = (owner as PlayerController).store.open(first as String)
                // Kind 14 and the fallback differ only in where the path comes from; the reader is
                // closed in finally with close errors discarded, so the bytes or readBytes' own
                // exception still reach the caller.
                try {
                    return reader.readBytes(5242880, path)
                } finally {
                    try {
                        reader.close()
                    } catch (ignored: Throwable) {
                    }
                }
            }
            else -> {
                // Any kind not matched above lands here, so an unknown kind is handled as a read
                // whose second slot must be a RemoteEntry.
                val remoteEntry = second as RemoteEntry
                val reader = (owner as PlayerController).store.open(first as String)
                try {
                    return reader.readBytes(5242880, remoteEntry.path)
                } finally {
                    try {
                        reader.close()
                    } catch (ignored: Throwable) {
                    }
                }
            }
        }
        return Unit
    }
}
