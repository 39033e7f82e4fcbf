/*
 * Handles the string results of page JavaScript calls, and `kind` chooses how each result is read
 * and what `target` must be. For kind 0, a JSON snapshot of the page video sets the size and
 * position of the danmaku overlay and the paused hint over the video. It also starts a comment
 * load once per video key and keeps the overlay clock in step with page time. Kind 1 either
 * resumes the page video or records the playing state while `pauseDepth` holds it. Any other kind
 * turns a twice-encoded JSON result into a `SubtitleContext` and passes it to a background task on
 * `MainActivity`, or shows a toast when that fails.
 */
package app.ui2

import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.Toast
import app.cover.SubtitleContext
import app.log.Logger2
import app.messages.MessageJob
import app.remote.BackgroundTask
import club.alreto.subbox.MainActivity
import org.json.JSONObject
import org.json.JSONTokener

// kind 0：页面视频状态 → 弹幕层布局与同步；kind 1：是否恢复播放；其余：浏览器页字幕偏移回写
class WebResultCallback(val kind: Int,val target: Any): ValueCallback<String?> {

    /**
     * The casts of `value` and `target` assume the caller matched `kind` to them: kinds 0 and 1
     * need a `DanmakuBar`, and any other kind needs a `MainActivity`. A mismatch throws. Kind 0
     * also throws on a null `value`.
     */
    override fun onReceiveValue(value: String?) {
        when (kind) {
            0 -> {
                val json = value as String
                val barPanel = target as DanmakuBar
                // State is ignored unless statePollActive is set and a videoKey exists.
                if (barPanel.statePollActive && barPanel.videoKey != null) {
                    val state = DanmakuBar.parseJson(json)
                    val videoKey = barPanel.videoKey!!
                    // While a load is pending, the overlay stays hidden whatever the page reports.
                    if (barPanel.loadPending) {
                        barPanel.danmakuView.visibility = View.GONE
                    } else if (state == null || !state.has("t")) {
                        barPanel.danmakuView.visibility = View.GONE
                    } else {
                        val curMs = state.optLong("t")
                        val videoDurMs = state.optLong("d")
                        if (videoDurMs > 0L) {
                            // Only a positive duration overwrites videoDurationMs.
                            barPanel.videoDurationMs = videoDurMs
                        }
                        // A missing "p" counts as paused, so the overlay never runs on an
                        // incomplete snapshot.
                        val isPaused = state.optBoolean("p", true)
                        val webView = barPanel.webView
                        val baseLoc = barPanel.relativePosition(webView)
                        val curVw = state.optDouble("vw", 0.0)
                        // The scale converts page coordinates to view pixels. For example, a 1080
                        // px WebView with vw=360 gives sx=3, so x=10 lands 30 px right of
                        // baseLoc[0]. A missing or zero vw leaves sx at 1.
                        val sx = if (curVw > 0.0) webView.width.toDouble() / curVw else 1.0
                        val videoX = baseLoc[0] + (state.optDouble("x") * sx).toInt()
                        val videoY0 = baseLoc[1] + (state.optDouble("y") * sx).toInt()
                        var videoW = (state.optDouble("w") * sx).toInt()
                        var videoH = (state.optDouble("h") * sx).toInt()
                        var finalY = videoY0
                        var finalX = videoX
                        // In fullscreen, when the page reports no usable size or sets "native",
                        // the video is taken to fill the whole container from its origin.
                        if (barPanel.isFullscreen && (videoW <= 0 || videoH <= 0 || state.optBoolean("native"))) {
                            finalX = 0
                            finalY = 0
                            videoW = barPanel.container.width
                            videoH = barPanel.container.height
                        }
                        // pausedPos is the WebView's top edge in container coordinates, and the
                        // overlay top is later kept from going above it.
                        val pausedPos = baseLoc[1]
                        val tv = barPanel.pausedHint
                        // The hint is pinned to the video's top-right corner and inset by 12dp.
                        // Before its first layout its width reads 0, so 64dp is used instead.
                        // Example: finalX=0, videoW=1000, shift=150, kClear=36 gives leftMargin
                        // 814. A hint wider than the video is clamped to the video's left edge.
                        if (tv.visibility == View.VISIBLE && videoW > 0) {
                            val tvParams = tv.layoutParams as FrameLayout.LayoutParams
                            val kClear = barPanel.dimens.dp(12)
                            val shift = if (tv.width > 0) tv.width else barPanel.dimens.dp(64)
                            tvParams.gravity = Gravity.TOP or Gravity.START
                            tvParams.topMargin = finalY + kClear
                            val xPos = finalX + videoW - shift - kClear
                            tvParams.leftMargin = if (xPos < finalX) finalX else xPos
                            tv.layoutParams = tvParams
                        }
                        // commentSource is set before the job is queued, so later polls for the
                        // same key do not queue it again. No load starts until the duration is
                        // known.
                        if (barPanel.commentSource != videoKey && videoDurMs > 0L) {
                            barPanel.commentSource = videoKey
                            barPanel.executor.execute(
                                MessageJob(videoDurMs.toInt(), videoKey, barPanel, false)
                            )
                        }
                        // The overlay is hidden when danmaku is off or no comments have loaded.
                        if (!barPanel.danmakuEnabled || barPanel.loadedCommentCount == 0) {
                            barPanel.danmakuView.visibility = View.GONE
                        } else {
                            val dmView = barPanel.danmakuView
                            val lp = dmView.layoutParams as FrameLayout.LayoutParams
                            val finalY2 = if (finalY < pausedPos) pausedPos else finalY
                            val kBottomReserve = 4
                            // The overlay covers the top three quarters of the video, less any
                            // part above pausedPos. Example: videoH=800, finalY=-100, pausedPos=0
                            // gives finalY2=0 and overlayH=600-100=500. A negative result is
                            // clamped to 0.
                            var overlayH = (videoH * 3) / kBottomReserve + finalY - finalY2
                            if (overlayH < 0) {
                                overlayH = 0
                            }
                            // Layout params are reassigned only on a change, so an unchanged poll
                            // does not request a new layout.
                            if (lp.leftMargin != finalX || lp.topMargin != finalY2 || lp.width != videoW || lp.height != overlayH) {
                                lp.leftMargin = finalX
                                lp.topMargin = finalY2
                                lp.width = videoW
                                lp.height = overlayH
                                dmView.layoutParams = lp
                            }
                            dmView.visibility = View.VISIBLE
                            // A pending own comment is added at the current page time and cleared
                            // only when addItem accepts it. Otherwise it is tried again on the
                            // next poll.
                            val pendingComment = barPanel.pendingOwnDanmaku
                            if (pendingComment != null) {
                                val curTimeMs = curMs.toInt()
                                if (dmView.addItem(pendingComment, curTimeMs)) {
                                    barPanel.pendingOwnDanmaku = null
                                    Logger2.info(
                                        "danmaku",
                                        "显示自己的弹幕 id=" + pendingComment.id + " @" + curMs + "ms（页面时间）"
                                    )
                                }
                            }
                            // The view is paused only after at least 800 ms have passed since
                            // playRequestedAtMillis. barActive keeps pause() from repeating.
                            val kPauseDebounceMs = 800L
                            val now = SystemClock.elapsedRealtime()
                            if (isPaused) {
                                val delta = now - barPanel.playRequestedAtMillis
                                if (delta >= kPauseDebounceMs) {
                                    if (barPanel.barActive) {
                                        dmView.pause()
                                    }
                                    barPanel.barActive = false
                                }
                            } else {
                                // A drift over 1500 ms, as after a seek, resets the view at page
                                // time. Smaller drift just realigns the clock so that wall time
                                // minus startTimeMs equals page time. Example: page 10000 against
                                // playbackMs 9200 is only realigned.
                                val curTime = curMs.toInt()
                                val diff = curTime - dmView.playbackMs
                                if (Math.abs(diff) > 1500) {
                                    dmView.resetAt(curTime)
                                } else {
                                    dmView.playbackMs = curTime
                                    dmView.startTimeMs = System.currentTimeMillis() - curTime
                                }
                                // resume() runs only on the change from inactive, mirroring the
                                // pause guard above.
                                if (!barPanel.barActive) {
                                    dmView.resume()
                                    barPanel.barActive = true
                                }
                            }
                        }
                    }
                }
                return
            }
            1 -> {
                // Only the exact string "true" counts as playing. A null result or any other text
                // counts as not playing.
                val isPlaying = if ((value as String?) == "true") true else false
                val barPanel = target as DanmakuBar
                if (!isPlaying) {
                    // While pauseDepth is nonzero the hint is left as it is.
                    if (barPanel.pauseDepth == 0) {
                        barPanel.pausedHint.visibility = View.GONE
                    }
                } else {
                    if (barPanel.pauseDepth == 0) {
                        barPanel.pausedHint.visibility = View.GONE
                        // The script prefers the page's __subBox player when it reports media.
                        // Otherwise it plays the first video element unless that video has ended,
                        // and it swallows any play() error.
                        val script =
                            "(function(){var b=window.__subBox;if(b&&b.media&&b.media()){b.play();return;}var v=document.querySelector('video');if(v&&!v.ended)try{v.play()}catch(e){}})()"
                        barPanel.webView.evaluateJavascript(script, null)
                    } else {
                        // wasPlaying records the state for whatever releases the pause depth.
                        // Setting barActive to false lets the next kind 0 poll resume the overlay.
                        barPanel.wasPlaying = true
                        if (barPanel.danmakuEnabled) {
                            barPanel.danmakuView.pause()
                        }
                        barPanel.barActive = false
                    }
                }
                return
            }
            else -> {
                // A null, blank or literal "null" result gives no context.
                val policyVm = value as String?
                val ctx: SubtitleContext? =
                    if (policyVm == null || policyVm.isBlank()) {
                        null
                    } else if (policyVm == "null") {
                        null
                    } else run {
                // 解开 JS stringify 出来的双层 JSON
                val parseJson: String? = runCatching {
                    // The outer value is a JSON string literal holding the real JSON. If it
                    // decodes to anything other than a string, the result is null.
                    JSONTokener(policyVm).nextValue() as? String
                }.getOrNull()
                val parseJson2 = parseJson ?: return@run null
                if (parseJson2.isBlank()) {
                    return@run null
                }
                val jsonObj = runCatching { JSONObject(parseJson2) }.getOrNull()
                    ?: return@run null

                // subtitle_id is trimmed, and an empty id or a missing offset_ms rejects the whole
                // result.
                val rawSubId = jsonObj.optString("subtitle_id")
                val normId = rawSubId.trim().toString()
                if (normId.length == 0 || !jsonObj.has("offset_ms")) {
                    return@run null
                }

                // The NaN default also catches an offset that is present but not numeric.
                val offsetD = jsonObj.optDouble("offset_ms", Double.NaN)
                if (java.lang.Double.isNaN(offsetD) ||
                    java.lang.Double.isInfinite(offsetD)) {
                    return@run null
                }

                // Math.round rounds half up, so 1234.5 becomes 1235 and -1234.5 becomes -1234.
                val offsetLong = Math.round(offsetD)

                // org.json's isNull is also true for a missing key. A duration that is absent,
                // null, not finite or not positive therefore becomes null.
                val durLong = if (jsonObj.isNull("duration_ms")) {
                    null
                } else {
                    val d = jsonObj.optDouble("duration_ms", Double.NaN)
                    val dGood = !(java.lang.Double.isNaN(d) ||
                                  java.lang.Double.isInfinite(d)) &&
                                d > 0.0
                    if (dGood) Math.round(d) else null
                }

                // An absent, null or blank page_url becomes null.
                val pageUrlStr = if (jsonObj.isNull("page_url")) {
                    null
                } else {
                    val u = jsonObj.optString("page_url")
                    if (u.isBlank()) null else u
                }

                SubtitleContext(normId, offsetLong, durLong, pageUrlStr)
            }

                val bridgedVm = target as MainActivity
                if (ctx == null) {
                    Toast.makeText(bridgedVm, "当前没有可回写的在线字幕", Toast.LENGTH_SHORT).show()
                } else {
                    val durationMs = ctx.durationMs
                    // Without a positive duration the write-back is refused, because the
                    // background task needs durationMs.
                    if (durationMs == null) {
                        Toast.makeText(bridgedVm, "回写失败：没有读到视频时长", Toast.LENGTH_SHORT).show()
                    } else {
                        Logger2.info("admin",
                            "浏览器页回写偏移 ${ctx.subtitleId} offset=${ctx.offsetMs} duration=${durationMs}")
                        bridgedVm.bgExecutor.execute(
                            BackgroundTask(bridgedVm, ctx, durationMs, 5)
                        )
                    }
                }
            }
        }
    }
}
