/*
 * Draws a player control overlay above the video: a top bar shown only in fullscreen, a bottom bar
 * with skip, play/pause, seek bar and fullscreen buttons, a slot for an attached input bar, and a
 * popup action panel over a transparent scrim. Whether controls show is kept in `controlsState`
 * (visible, pinned, seeking, playing, hideAt). Callers change that state and then call
 * `updateControlsVisibility`, which fades `root` and posts `autoHideRunnable` for `hideAt`.
 * Touches on the overlay are read as a tap, a double tap, a horizontal seek, or a vertical
 * brightness or volume drag. Seek-bar drags go through the `dispatchSeek` debounce. Nothing shows
 * and no touch is taken until `active` is true.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.playback.AutoHideTimer
import controls.GestureMode
import app.playback.MediaUtils
import app.media.ScheduledHide
import listeners.ClickContext
import app.ui.ProfilePresenter
import app.tasks.DelayedTask
import kotlin.math.abs

/**
 * `host` supplies the activity for the action panel, reads and toggles fullscreen, and is told
 * through `onControlsChanged` whenever the controls show, hide or the popup closes.
 */
class PlayerControlsView(
  context: Context,
  player: ProfilePresenter,
  @JvmField val host: PlayerController
) : FrameLayout(context) {
  @JvmField val player: ProfilePresenter = player
  val density = resources.displayMetrics.density
  /**
   * Every runnable in this view is posted to this main-looper handler, so it runs on the UI thread
   * where the views may be changed.
   */
  @JvmField val handler = Handler(Looper.getMainLooper())
  /**
   * Shared show/hide state read and written by the touch handler, `syncPlayingState`, the
   * fullscreen setter and the hide-timer methods.
   */
  @JvmField val controlsState = AutoHideTimer()

  /**
   * Holds the top bar, the bottom controls and the seek preview, so they all fade as one; `scrim`
   * and `actionPanel` are siblings added after it and do not fade with it.
   */
  @JvmField val root = FrameLayout(context)
  val topBar = LinearLayout(context)
  val bottomBar = LinearLayout(context)
  @JvmField val titleText = createLabel("", 15f, true)
  /**
   * Its text and alpha are switched by `setSubtitlesShown`.
   */
  val subtitleButton = createPillButton("字幕开")
  /**
   * Starts GONE; `fullscreen` and `setStyleAvailable` each recompute it, so it shows only when a
   * style is available and the view is fullscreen.
   */
  val settingsButton = createPillButton("设置").apply {
    contentDescription = "字幕设置"
    visibility = GONE
    setTextColor(-14997140)
    setShadowLayer(0f, 0f, 0f, 0)
    background = GradientDrawable().apply {
      setColor(-470992)
      cornerRadius = dpToPx(14).toFloat()
    }
  }
  /**
   * Popup panel added at the top end, 56dp down, in `init`; `hideOverlay` hides it together with
   * `scrim`.
   */
  @JvmField val actionPanel = ControlBar2(
    host.activity,
    PlayerCallback(this, 3),
    PlayerCallback(this, 0),
    PlayerCallback(this, 1),
    PlayerCallback(this, 2),
    PlayerControlAction(this, 1),
    PlayerControlAction(this, 2),
    PlayerControlAction(this, 3),
    true, PlayerCallback(host, 4), ActionTask(host, 8), false, 0
  )
  /**
   * Transparent full-size view stacked above `root`; its clicks go to `ActionClickListener(this,
   * 0)` and `hideOverlay` sets it back to GONE.
   */
  @JvmField val scrim = View(context)
  // 播放控制栏扩展槽：位于底部控制栏上方、靠右，放置页面自带的控制条；
  // 条收起时改为显示“弹”圆钮。
  val danmakuBar = FrameLayout(context)
  val danmakuToggle = TextView(context)
  /**
   * Set only when the attached view is a `DanmakuInputBar`; any other view is still added to
   * `danmakuBar`, but this stays null.
   */
  @JvmField var extraPanel: DanmakuInputBar? = null
  /**
   * Read from the "sub-box" preferences each time a bar is attached, and reset to true when the
   * bar is removed.
   */
  @JvmField var danmakuBarExpanded = true

  /**
   * Kept as a field because the fullscreen setter changes its end margin; the forward button is
   * built only inside `init`.
   */
  val skipBackButton = createSkipButton(2131230905, false)
  val playPauseButton = createIconButton(2131230904, 22, "播放").apply {
    setPadding(dpToPx(5), dpToPx(13), dpToPx(5), dpToPx(13))
    imageTintList = ColorStateList.valueOf(-14997140)
    background = createIconBackground()
  }

  /**
   * Fixed on the first MOVE that passes the start thresholds, and reset to NONE on UP and CANCEL.
   */
  var gestureMode: GestureMode = GestureMode.NONE
  /**
   * Baseline levels read when a vertical drag starts; each MOVE applies its offset to these, not
   * to the last applied value.
   */
  private var brightness = 0.5f
  private var volumeFraction = 0.5f

  init {
    ViewConfiguration.get(context).scaledTouchSlop
  }

  val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

  // 单击延迟 280ms 执行；期间在附近再次抬起则视为双击，取消单击。
  val singleTapRunnable = PlaybackTicker(this, 0)

  /**
   * Shows the current position and is also overwritten by seek previews while a seek is in
   * progress.
   */
  val positionText = createLabel(MediaUtils.formatDuration(0L), 13f, false)
  val durationText = createLabel(MediaUtils.formatDuration(-1L), 13f, false)
  /**
   * Its range is set to 1000 in `init`, so progress values are in permille of the duration.
   */
  val seekBar = SeekBar(context)
  val fullscreenButton = createIconButton(2131230914, 44, "全屏")
  @JvmField val seekPreviewText = createLabel("", 15f, true)

  /**
   * Posted for the time left until `controlsState.hideAt` on each visibility update.
   */
  @JvmField val autoHideRunnable = PlaybackTicker(this, 1)
  /**
   * Holds the pending seek target and its due time for `dispatchSeek`; a gesture seek on UP clears
   * it.
   */
  @JvmField val seekDebounce = ScheduledHide(1)
  /**
   * Reposted by `dispatchSeek` while a debounced target has not yet come due.
   */
  val seekRunnable = PlaybackTicker(this, 3)
  val syncRunnable = DelayedTask(14, this)
  @JvmField val progressUpdater = ControllerHolder(this)

  /**
   * Finger position and time at ACTION_DOWN; MOVE measures its start thresholds and drag offsets
   * from these.
   */
  private var touchDownX = 0f
  private var touchDownY = 0f
  private var downTime = 0L
  // 按下时由 timeLinkAt 解析出的跳转时间；抬起时若未进入滑动手势则据此跳转。
  private var pendingTimeLink: Long? = null

  /**
   * Last single tap, used to spot a second tap within 280 ms and 48 px.
   */
  private var lastTapTime = 0L
  private var lastTapX = 0f
  private var lastTapY = 0f

  /**
   * Playback position at ACTION_DOWN; a seek drag offsets from this rather than from the live
   * position.
   */
  private var seekBasePosition = 0L
  /**
   * Previous MOVE sample, used to work out horizontal speed in px per ms for
   * `computeTargetPosition`.
   */
  private var lastMoveX = 0f
  private var lastMoveTime = 0L

  private var styleAvailable = false
  /**
   * `keepVisible` and `popupOpen` are combined into `controlsState.pinned` by
   * `updateControlsState`.
   */
  @JvmField var keepVisible = false
  @JvmField var popupOpen = false
  /**
   * When false, touches are refused and the controls stay hidden even if `controlsState.visible`
   * is true.
   */
  var active = false
  var locked = false

  /**
   * Called when any swipe starts, whether it is a seek, a brightness drag or a volume drag.
   */
  var onSwipeSeek: (() -> Unit)? = null
  /**
   * Given the down point, returns a position to jump to, or null when the point holds no time
   * link.
   */
  var timeLinkAt: ((Float, Float) -> Long?)? = null

  var fullscreen: Boolean = false
    set(value) {
      // The new value is stored first, because the settings-button check below reads the
      // `fullscreen` property again.
      field = value
      topBar.visibility = if (value) VISIBLE else GONE
      // Leaving fullscreen also closes the popup and scrim.
      if (!value) hideOverlay()
      settingsButton.visibility = if (styleAvailable && fullscreen) VISIBLE else GONE
      fullscreenButton.setImageResource(if (value) 2131230915 else 2131230914)
      fullscreenButton.contentDescription = if (value) "退出全屏" else "全屏"
      // 12dp in fullscreen and 4dp otherwise. Layout params are reassigned only when the margin
      // really changes, so a repeated set causes no relayout.
      val margin = dpToPx(if (value) 12 else 4)
      (skipBackButton.layoutParams as? LinearLayout.LayoutParams)?.let {
        if (it.marginEnd != margin) { it.marginEnd = margin; skipBackButton.layoutParams = it }
      }
      (playPauseButton.layoutParams as? LinearLayout.LayoutParams)?.let {
        if (it.marginEnd != margin) { it.marginEnd = margin; playPauseButton.layoutParams = it }
      }
      // The hide timer restarts only while the overlay is active.
      if (active) {
        controlsState.resetTimer(SystemClock.uptimeMillis())
        updateControlsVisibility()
      }
    }

  val bottomBarHeight: Int
    get() = bottomBar.height

  val controlsVisible: Boolean
    get() = active && controlsState.visible

  /**
   * Plain text update; the title lives only in `topBar`, which shows only in fullscreen.
   */
  fun setTitle(title: String) {
    titleText.text = title
  }

  fun setStyleAvailable(styleAvailable: Boolean) {
    this.styleAvailable = styleAvailable
    // Losing style support also closes an open popup.
    if (!styleAvailable) hideOverlay()
    settingsButton.visibility = if (this.styleAvailable && fullscreen) VISIBLE else GONE
  }

  fun setSubtitlesShown(shown: Boolean) {
    val label = if (shown) "字幕开" else "字幕关"
    // Text and alpha change only when the label differs, but the state is always passed to
    // `actionPanel`.
    if (!subtitleButton.text.contentEquals(label)) {
      subtitleButton.text = label
      subtitleButton.alpha = if (shown) 1f else 0.7f
    }
    actionPanel.setSubtitlesEnabled(shown)
  }

  fun setFeedbackAvailable(available: Boolean) {
    actionPanel.setFeedbackAvailable(available)
  }

  fun setWritebackAvailable(available: Boolean) {
    actionPanel.setWritebackAvailable(available)
  }

  companion object {
    @JvmStatic
    fun dispatchSeek(owner: PlayerControlsView, positionPermille: Int) {
      val player = owner.player
      val timestamp = player.getTimestamp()
      // With an unknown or zero duration, no target can be worked out, so the call is ignored.
      if (timestamp <= 0) return
      val now = SystemClock.uptimeMillis()
      val target = MediaUtils.scaleByPermille(positionPermille, timestamp)

      val deb = owner.seekDebounce
      val fireTarget = if (deb.pending != target) {
        // 新目标：记录并重新计时
        deb.pending = target
        deb.dueTime = now + deb.delayMs
        null
      } else if (now >= deb.dueTime) {
        // 目标保持不变且已到期：派发并重置
        val v = deb.pending
        deb.pending = null
        // Long.MAX_VALUE keeps the due check from passing again until a new target is recorded.
        deb.dueTime = Long.MAX_VALUE
        v
      } else {
        null
      }

      if (fireTarget != null) {
        (player.builder as Q1.l_2).a(fireTarget)
      } else {
        // 尚未到期：到期时由 seekRunnable 重查并派发
        owner.handler.removeCallbacks(owner.seekRunnable)
        val delay = if (deb.pending != null) {
          (deb.dueTime - now).coerceAtLeast(0L)
        } else {
          0L
        }
        // Waits at least 1 ms, so the recheck never runs inside the current call.
        owner.handler.postDelayed(owner.seekRunnable, delay.coerceAtLeast(1L))
      }
    }

    @JvmStatic
    fun showSeekPreview(owner: PlayerControlsView, positionPermille: Int) {
      val timestamp = owner.player.getTimestamp()
      val target = MediaUtils.scaleByPermille(positionPermille, timestamp)
      owner.seekPreviewText.text =
        MediaUtils.formatDuration(target) + " / " + MediaUtils.formatDuration(if (timestamp > 0) timestamp else -1)
      owner.seekPreviewText.visibility = VISIBLE
      owner.positionText.text = MediaUtils.formatDuration(target)
    }
  }

  /**
   * Shows the controls and schedules a hide from now. While `keepVisible` or `popupOpen` is set,
   * the timer is marked pinned.
   */
  fun updateControlsState() {
    if (!active) return
    controlsState.pinned = keepVisible || popupOpen
    controlsState.visible = true
    controlsState.scheduleHide(SystemClock.uptimeMillis())
    updateControlsVisibility()
  }

  /**
   * Before attaching a new bar, the old one gets its close callback removed and its visibility set
   * back to VISIBLE, since collapsing may have left it GONE.
   */
  fun setExtraPanel(view: View?) {
    // 先摘除旧的扩展控制条
    extraPanel?.setOnCloseClick(null)
    extraPanel?.let {
      it.visibility = VISIBLE
      (it.parent as? ViewGroup)?.removeView(it)
    }
    extraPanel = null

    // With no bar, the whole slot is hidden, the expanded flag returns to its default and
    // `popupOpen` is cleared so the timer is no longer pinned.
    if (view == null) {
      danmakuBarExpanded = true
      danmakuToggle.visibility = GONE
      danmakuBar.visibility = GONE
      popupOpen = false
      updateControlsState()
      return
    }
    val panel = view as? DanmakuInputBar
    (view.parent as? ViewGroup)?.removeView(view)
    extraPanel = panel
    danmakuBarExpanded = context.applicationContext.getSharedPreferences(
      "sub-box", Context.MODE_PRIVATE).getBoolean("danmakuBarExpanded", true)

    danmakuBar.visibility = VISIBLE
    danmakuBar.addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    // The toggle already sits in `danmakuBar` from `init`, so it is re-added only if something
    // moved it. It shares END|CENTER_VERTICAL placement with the bar, and
    // `updateDanmakuVisibility` decides which of the two shows.
    if (danmakuToggle.parent !== danmakuBar) {
      (danmakuToggle.parent as? ViewGroup)?.removeView(danmakuToggle)
      danmakuBar.addView(danmakuToggle, LayoutParams(dpToPx(32), dpToPx(32), Gravity.END or Gravity.CENTER_VERTICAL))
    }

    // Runs only when the view is a `DanmakuInputBar`; the close click is routed to
    // `PlayerControlAction(this, 0)`.
    panel?.setOnCloseClick(PlayerControlAction(this, 0) as () -> Unit)
    updateDanmakuVisibility()
  }

  fun hideOverlay() {
    // Returns early when neither the panel nor the scrim is showing, so the host is not told about
    // a change that did not happen.
    if (!actionPanel.isShowing() && scrim.visibility != VISIBLE) return
    actionPanel.hide()
    scrim.visibility = GONE
    updateControlsState()
    refreshHideTimer()
    host.onControlsChanged()
  }

  /**
   * Unlike `refreshHideTimer`, it does not check `active`; `updateControlsVisibility` still keeps
   * `root` hidden while inactive.
   */
  fun restartHideTimer() {
    controlsState.resetTimer(SystemClock.uptimeMillis())
    updateControlsVisibility()
  }

  fun refreshHideTimer() {
    if (!active) return
    controlsState.resetTimer(SystemClock.uptimeMillis())
    updateControlsVisibility()
  }

  // 展开时显示扩展控制条，收起时只显示“弹”圆钮；未挂控制条时两者皆不显示
  fun updateDanmakuVisibility() {
    // Without an attached `DanmakuInputBar` only the toggle is hidden; a non-panel view added by
    // `setExtraPanel` keeps its own visibility.
    val panel = extraPanel ?: run {
      danmakuToggle.visibility = GONE
      return
    }
    panel.visibility = if (danmakuBarExpanded) VISIBLE else GONE
    danmakuToggle.visibility = if (danmakuBarExpanded) GONE else VISIBLE
  }

  /**
   * Truncates rather than rounds: 14dp at density 2.75 is 38.5, which gives 38px.
   */
  fun dpToPx(value: Int): Int = (value * density).toInt()

  fun createLabel(text: String, size: Float, bold: Boolean): TextView {
    return TextView(context).apply {
      this.text = text
      setTextColor(Color.WHITE)
      textSize = size
      setShadowLayer(3f, 0f, 1f, Color.BLACK)
      if (bold) setTypeface(typeface, Typeface.BOLD)
    }
  }

  /**
   * `size` only chooses the padding: 14dp when it is 60 or more, otherwise 10dp. The real size
   * comes from the layout params at the call site.
   */
  fun createIconButton(resId: Int, size: Int, description: String): ImageView = ImageView(context).apply {
    setImageResource(resId)
    contentDescription = description
    scaleType = ImageView.ScaleType.FIT_CENTER
    val pad = dpToPx(if (size >= 60) 14 else 10)
    setPadding(pad, pad, pad, pad)
    isClickable = true
    isFocusable = true
  }

  /**
   * Reads the skip label when it is built, and wires the click to `SeekClickListener` with the
   * direction.
   */
  fun createSkipButton(resId: Int, forward: Boolean): ImageView {
    return ImageView(context).apply {
      setImageResource(resId)
      scaleType = ImageView.ScaleType.FIT_CENTER
      setPadding(dpToPx(4), dpToPx(13), dpToPx(4), dpToPx(13))
      imageTintList = ColorStateList.valueOf(-14997140)
      background = createIconBackground()
      isClickable = true
      isFocusable = true
      updateSkipLabel(this, forward)
      setOnClickListener(SeekClickListener(this@PlayerControlsView, this, forward))
    }
  }

  /**
   * Insets the rounded fill by 9dp top and bottom, so a 40dp-tall button gets a 22dp-tall
   * background centred on its icon.
   */
  fun createIconBackground(): InsetDrawable {
    val background = GradientDrawable().apply {
      setColor(-470992)
      cornerRadius = dpToPx(11).toFloat()
    }
    return InsetDrawable(background, 0, dpToPx(9), 0, dpToPx(9))
  }

  /**
   * Built on `createLabel`, so it keeps the white text and shadow, with a translucent black
   * rounded fill.
   */
  fun createPillButton(text: String): TextView {
    return createLabel(text, 13f, false).apply {
      gravity = Gravity.CENTER
      minHeight = dpToPx(32)
      setPadding(dpToPx(10), 0, dpToPx(10), 0)
      background = GradientDrawable().apply {
        setColor(0x73000000)
        cornerRadius = dpToPx(16).toFloat()
      }
      isClickable = true
      isFocusable = true
    }
  }

  fun updateSkipLabel(button: ImageView, forward: Boolean) {
    val prefs: SharedPreferences =
      context.applicationContext.getSharedPreferences("sub-box", Context.MODE_PRIVATE)
    // A stored value goes through `clampRound`, while a missing key uses 10 seconds directly.
    val sec = if (prefs.contains("seekSkipSeconds")) {
      MediaUtils.clampRound(prefs.getInt("seekSkipSeconds", 10))
    } else {
      10
    }
    // Only the accessibility description carries the seconds; the icon stays the same.
    button.contentDescription = (if (forward) "快进 " else "快退 ") + MediaUtils.formatSeconds(sec)
  }

  fun updatePlayIcon() {
    // The boolean read here picks the play icon when true and the pause icon when false.
    val paused = (player.executor as Q1.a_2).b() as Boolean
    playPauseButton.setImageResource(if (paused) 2131230904 else 2131230903)
    playPauseButton.contentDescription = if (paused) "播放" else "暂停"
  }

  fun refreshSeekBar() {
    // Skipped during a seek drag or while a debounced seek is pending, so the bar is not pulled
    // back to the old position before the seek lands.
    if (controlsState.seeking || seekDebounce.pending != null) return
    val timestamp = player.getTimestamp()
    val position = (player.callback.b() as Number).toLong()
    positionText.text = MediaUtils.formatDuration(position)
    durationText.text = MediaUtils.formatDuration(timestamp)
    // The seek bar is disabled while the duration is unknown (zero or less).
    seekBar.isEnabled = timestamp > 0
    // Both progress values are permille of the duration, to match the seek bar's range of 1000.
    seekBar.progress = MediaUtils.permilleOf(position, timestamp)
    seekBar.secondaryProgress = MediaUtils.permilleOf(((player.api as Q1.a_2).b() as Number).toLong(), timestamp)
  }

  fun syncPlayingState() {
    val playing = (player.session as Q1.a_2).b() as Boolean
    // Acts only when the playing state changes. Pausing shows the controls and clears `hideAt` so
    // they stay up; resuming schedules a hide only if they are already visible.
    if (playing != controlsState.playing) {
      val now = SystemClock.uptimeMillis()
      controlsState.playing = playing
      if (!playing) {
        controlsState.visible = true
        controlsState.hideAt = null
      } else if (controlsState.visible) {
        controlsState.scheduleHide(now)
      }
      updateControlsVisibility()
    }
  }

  fun updateControlsVisibility() {
    val shouldShow = active && controlsState.visible
    val wasVisible = root.visibility == VISIBLE
    // Any running fade is cancelled first, so a quick show after a hide does not end with the old
    // fade's alpha.
    root.animate().cancel()
    if (shouldShow) {
      // When newly shown, `root` starts from alpha 0 before the 150 ms fade-in. It stays VISIBLE
      // during the 200 ms fade-out, so `wasVisible` stays true until the end action runs.
      if (!wasVisible) {
        root.alpha = 0f
        root.visibility = VISIBLE
      }
      root.animate().alpha(1f).setDuration(150).start()
      handler.removeCallbacks(syncRunnable)
      // `syncRunnable` is reposted rather than stacked, so many show calls run it once.
      handler.post(syncRunnable)
    } else if (wasVisible) {
      root.animate().alpha(0f).setDuration(200).withEndAction(PlaybackTicker(this, 2)).start()
    }
    handler.removeCallbacks(autoHideRunnable)
    // The hide runnable is reposted for the time left until `hideAt`, clamped at 0 when the time
    // has already passed. A null `hideAt` leaves no hide pending.
    controlsState.hideAt?.let { handler.postDelayed(autoHideRunnable, maxOf(0L, it - SystemClock.uptimeMillis())) }
    updatePlayIcon()
    // The host is told only when the shown state actually flips.
    if (shouldShow != wasVisible) {
      controlsVisible
      bottomBarHeight
      host.onControlsChanged()
    }
  }

  // 水平滑动调进度；竖直滑动在左半屏调亮度、右半屏调音量；单击/双击见 singleTapRunnable
  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Returning false while inactive lets touches reach the views underneath.
    if (!active) return false
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        handler.removeCallbacks(singleTapRunnable)
        touchDownX = event.x
        touchDownY = event.y
        downTime = SystemClock.uptimeMillis()
        lastMoveX = event.x
        lastMoveTime = downTime
        // The base position is captured here so a later seek drag is relative to where playback
        // was at touch-down.
        seekBasePosition = (player.callback.b() as Number).toLong()
        gestureMode = GestureMode.NONE
        pendingTimeLink = timeLinkAt?.invoke(event.x, event.y)
      }
      MotionEvent.ACTION_UP -> {
        val timeLink = pendingTimeLink
        pendingTimeLink = null
        val mode = gestureMode
        val dx = event.x - touchDownX
        // Speed uses the last MOVE sample, with at least 1 ms elapsed to avoid dividing by zero.
        val elapsed = (SystemClock.uptimeMillis() - lastMoveTime).coerceAtLeast(1L)
        val velocity = abs(event.x - lastMoveX) / elapsed
        // A plain tap while the popup is open only closes it and is consumed.
        if (actionPanel.isShowing() && mode == GestureMode.NONE) {
          hideOverlay()
          gestureMode = GestureMode.NONE
          return true
        }
        when (mode) {
          GestureMode.NONE -> {
            if (timeLink != null) {
              (player.builder as Q1.l_2).a(timeLink)
              refreshHideTimer()
            } else {
              val x = event.x
              val y = event.y
              val sinceLastTap = SystemClock.uptimeMillis() - lastTapTime
              // A second tap within 280 ms and 48 px toggles fullscreen and cancels the pending
              // single tap. Example: taps at t=1000 (100,100) and t=1200 (120,130) are 36 px
              // apart, so they count as a double tap. A reset `lastTapTime` of 0 makes the gap far
              // too large to match.
              if (sinceLastTap > 0L && sinceLastTap <= 280L &&
                Math.hypot((x - lastTapX).toDouble(), (y - lastTapY).toDouble()) <= 48.0
              ) {
                lastTapTime = 0L
                handler.removeCallbacks(singleTapRunnable)
                host.setFullscreen(!host.fullscreen)
              } else {
                // Otherwise the tap is recorded and its single-tap action is delayed 280 ms to
                // wait for a second tap.
                lastTapTime = SystemClock.uptimeMillis()
                lastTapX = event.x
                lastTapY = event.y
                handler.postDelayed(singleTapRunnable, 280L)
              }
            }
          }
          GestureMode.SEEK -> {
            // The final target is worked out from the lift point. Any debounced seek-bar seek is
            // cleared so it cannot fire after this one.
            val target = MediaUtils.computeTargetPosition(seekBasePosition, dx, width, player.getTimestamp(), velocity)
            seekDebounce.pending = null
            seekDebounce.dueTime = Long.MAX_VALUE
            handler.removeCallbacks(seekRunnable)
            // The seek is sent only when the duration is known.
            if (player.getTimestamp() > 0L) {
              (player.builder as Q1.l_2).a(target)
            }
            seekPreviewText.visibility = GONE
            controlsState.seeking = false
            controlsState.resetTimer(SystemClock.uptimeMillis())
            refreshSeekBar()
            updateControlsVisibility()
          }
          GestureMode.BRIGHTNESS -> {
            seekPreviewText.visibility = GONE
            refreshHideTimer()
          }
          GestureMode.VOLUME -> {
            seekPreviewText.visibility = GONE
            refreshHideTimer()
          }
        }
        gestureMode = GestureMode.NONE
      }
      MotionEvent.ACTION_MOVE -> {
        val dx = event.x - touchDownX
        val dy = event.y - touchDownY
        val held = SystemClock.uptimeMillis() - downTime
        if (gestureMode == GestureMode.NONE) {
          // A gesture starts only after 100 ms of holding and 40 px of travel. The dominant axis
          // must be 1.5 times the other. Example: dx=60, dy=30 gives SEEK. dx=50, dy=45 gives
          // NONE, and the check runs again on the next MOVE. Left of centre gives brightness and
          // right gives volume; a width of 0 always gives volume.
          if (held >= 100L && Math.hypot(dx.toDouble(), dy.toDouble()) >= 40.0) {
            val startX = touchDownX
            val viewWidth = width
            val absX = abs(dx)
            val absY = abs(dy)
            val mode = if (absX < 40f && absY < 40f) {
              GestureMode.NONE
            } else if (absX > absY * 1.5f && absX >= 40f) {
              GestureMode.SEEK
            } else if (absY > absX * 1.5f && absY >= 40f) {
              if ((if (viewWidth > 0) viewWidth / 2f else 0f) > startX) GestureMode.BRIGHTNESS else GestureMode.VOLUME
            } else {
              GestureMode.NONE
            }
            if (mode != GestureMode.NONE) {
              gestureMode = mode
              // Once a swipe starts, a time link found at touch-down is dropped, so lifting does
              // not also jump.
              pendingTimeLink = null
              onSwipeSeek?.invoke()
              when (mode) {
                GestureMode.SEEK -> {
                  controlsState.seeking = true
                  controlsState.visible = true
                  controlsState.hideAt = null
                }
                GestureMode.BRIGHTNESS -> {
                  // Walks the ContextWrapper chain to find the hosting Activity, whose window
                  // holds the brightness.
                  var ctx: Context = context
                  var activity: Activity? = null
                  while (ctx is ContextWrapper) {
                    if (ctx is Activity) {
                      activity = ctx
                      break
                    }
                    ctx = ctx.baseContext
                  }
                  val window: Window? = activity?.window
                  brightness = if (window != null) {
                    var current = window.attributes.screenBrightness
                    // A window value outside 0..1, such as the -1 for following the system, is
                    // replaced by the system setting on its 0-255 scale. Example: 128 gives about
                    // 0.50.
                    if (!(0f <= current) || !(current <= 1f)) {
                      current = (Settings.System.getInt(context.contentResolver, "screen_brightness", 128) / 255f)
                        .coerceIn(0.01f, 1f)
                    }
                    current
                  } else {
                    0.5f
                  }
                }
                GestureMode.VOLUME -> {
                  val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                  val safeMax = if (maxVolume < 1) 1 else maxVolume
                  volumeFraction = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / safeMax
                }
                GestureMode.NONE -> {}
              }
            }
          }
        }
        when (gestureMode) {
          GestureMode.NONE -> {}
          GestureMode.SEEK -> {
            // During the drag the target is only previewed on the bar and labels; it is sent on
            // UP.
            val elapsed = (SystemClock.uptimeMillis() - lastMoveTime).coerceAtLeast(1L)
            val velocity = abs(event.x - lastMoveX) / elapsed
            val duration = player.getTimestamp()
            val target = MediaUtils.computeTargetPosition(seekBasePosition, dx, width, duration, velocity)
            if (duration > 0L) {
              seekBar.progress = MediaUtils.permilleOf(target, duration)
            }
            positionText.text = MediaUtils.formatDuration(target)
            seekPreviewText.text = MediaUtils.formatDuration(target) + " / " +
              MediaUtils.formatDuration(if (duration <= 0L) -1L else duration)
            seekPreviewText.visibility = VISIBLE
          }
          GestureMode.BRIGHTNESS -> {
            val viewHeight = height
            val level = if (viewHeight <= 0) {
              brightness.coerceIn(0f, 1f)
            } else {
              (brightness - dy / viewHeight).coerceIn(0f, 1f)
            }
            var ctx: Context = context
            var activity: Activity? = null
            while (ctx is ContextWrapper) {
              if (ctx is Activity) {
                activity = ctx
                break
              }
              ctx = ctx.baseContext
            }
            if (activity != null) {
              val window: Window? = activity.window
              if (window != null) {
                val attributes: WindowManager.LayoutParams = window.attributes
                // The window never gets less than 0.01, even though the label may read 0%.
                attributes.screenBrightness = level.coerceIn(0.01f, 1f)
                window.attributes = attributes
              }
            }
            seekPreviewText.text = "亮度 " + (level * 100).toInt().coerceIn(0, 100) + "%"
            seekPreviewText.visibility = VISIBLE
          }
          GestureMode.VOLUME -> {
            val viewHeight = height
            val level = if (viewHeight <= 0) {
              volumeFraction.coerceIn(0f, 1f)
            } else {
              (volumeFraction - dy / viewHeight).coerceIn(0f, 1f)
            }
            var maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            if (maxVolume < 1) {
              maxVolume = 1
            }
            // The level is floored to a volume step. Example: 0.7 × 15 gives 10.5, which sets step
            // 10. The flags value 0 shows no system volume UI.
            audioManager.setStreamVolume(
              AudioManager.STREAM_MUSIC,
              (level.coerceIn(0f, 1f) * maxVolume).toInt().coerceIn(0, maxVolume),
              0
            )
            seekPreviewText.text = "音量 " + (level * 100).toInt().coerceIn(0, 100) + "%"
            seekPreviewText.visibility = VISIBLE
          }
        }
        // The sample is updated after each MOVE, so the speed reflects only the latest stretch.
        lastMoveX = event.x
        lastMoveTime = SystemClock.uptimeMillis()
      }
      MotionEvent.ACTION_CANCEL -> {
        // A cancelled seek ends without sending a seek; the bar is refreshed back to the real
        // position.
        handler.removeCallbacks(singleTapRunnable)
        val mode = gestureMode
        if (mode == GestureMode.SEEK) {
          seekPreviewText.visibility = GONE
          controlsState.seeking = false
          controlsState.resetTimer(SystemClock.uptimeMillis())
          refreshSeekBar()
          updateControlsVisibility()
        } else if (mode != GestureMode.NONE) {
          seekPreviewText.visibility = GONE
        }
        gestureMode = GestureMode.NONE
      }
      else -> return super.onTouchEvent(event)
    }
    return true
  }

  init {
    // Being clickable lets the overlay receive the whole event stream, not just ACTION_DOWN.
    isClickable = true

    topBar.orientation = LinearLayout.HORIZONTAL
    topBar.gravity = Gravity.CENTER_VERTICAL
    topBar.background = GradientDrawable(
      GradientDrawable.Orientation.TOP_BOTTOM,
      intArrayOf(0x99000000.toInt(), 0x00000000)
    )
    topBar.setPadding(dpToPx(8), dpToPx(6), dpToPx(12), dpToPx(18))
    topBar.isClickable = true

    val backButton = createIconButton(2131230891, 44, "退出全屏").apply {
      setOnClickListener(ActionClickListener(this@PlayerControlsView, 1))
    }
    titleText.maxLines = 1
    titleText.ellipsize = TextUtils.TruncateAt.END
    subtitleButton.setOnClickListener(ActionClickListener(this, 2))
    settingsButton.setOnClickListener(ActionClickListener(this, 3))
    topBar.addView(backButton, LinearLayout.LayoutParams(dpToPx(44), dpToPx(44)))
    topBar.addView(titleText, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dpToPx(4) })
    topBar.addView(subtitleButton, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = dpToPx(8) })
    topBar.addView(settingsButton, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = dpToPx(8) })
    // Its visibility is set by the `fullscreen` setter.
    root.addView(topBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))

    playPauseButton.setOnClickListener(ActionClickListener(this, 4))

    // Stacks the bar slot above the bottom bar over a gradient that darkens toward the bottom.
    val controlLayout = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.BOTTOM
      background = GradientDrawable(
        GradientDrawable.Orientation.BOTTOM_TOP,
        intArrayOf(0x99000000.toInt(), 0x00000000)
      )
      isClickable = true
    }

    danmakuBar.visibility = GONE
    danmakuBar.setPadding(dpToPx(8), 0, dpToPx(8), dpToPx(2))
    danmakuToggle.text = "弹"
    danmakuToggle.contentDescription = "展开发弹幕条"
    danmakuToggle.textSize = 13f
    danmakuToggle.typeface = Typeface.DEFAULT_BOLD
    danmakuToggle.gravity = Gravity.CENTER
    danmakuToggle.includeFontPadding = false
    danmakuToggle.setTextColor(-14997140)
    danmakuToggle.background = GradientDrawable().apply {
      shape = GradientDrawable.OVAL
      setColor(-470992)
    }
    // The toggle shows at half opacity whenever it is visible.
    danmakuToggle.alpha = 0.5f
    danmakuToggle.visibility = GONE
    danmakuToggle.isClickable = true
    danmakuToggle.isFocusable = true
    danmakuToggle.setOnClickListener(ActionClickListener(this, 5))

    bottomBar.orientation = LinearLayout.HORIZONTAL
    bottomBar.gravity = Gravity.CENTER_VERTICAL
    bottomBar.setPadding(dpToPx(12), dpToPx(8), dpToPx(4), dpToPx(4))
    bottomBar.isClickable = true

    positionText.minWidth = dpToPx(44)
    positionText.gravity = Gravity.END or Gravity.CENTER_VERTICAL
    durationText.minWidth = dpToPx(44)
    // 1000 steps match the permille helpers used by `refreshSeekBar` and the seek preview.
    seekBar.max = 1000
    seekBar.progressTintList = ColorStateList.valueOf(-470992)
    seekBar.thumbTintList = ColorStateList.valueOf(Color.WHITE)
    seekBar.progressBackgroundTintList = ColorStateList.valueOf(0x59FFFFFF)
    seekBar.minimumHeight = dpToPx(36)
    seekBar.contentDescription = "播放进度"
    seekBar.setOnSeekBarChangeListener(PlayerSeekListener(this))
    fullscreenButton.setOnClickListener(ActionClickListener(this, 6))

    val skipForwardButton = createSkipButton(2131230902, true)
    bottomBar.addView(skipBackButton, LinearLayout.LayoutParams(dpToPx(25), dpToPx(40)).apply { marginEnd = dpToPx(4); gravity = Gravity.CENTER_VERTICAL })
    bottomBar.addView(playPauseButton, LinearLayout.LayoutParams(dpToPx(32), dpToPx(40)).apply { marginEnd = dpToPx(4); gravity = Gravity.CENTER_VERTICAL })
    bottomBar.addView(skipForwardButton, LinearLayout.LayoutParams(dpToPx(25), dpToPx(40)).apply { marginEnd = dpToPx(8); gravity = Gravity.CENTER_VERTICAL })
    bottomBar.addView(positionText, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = 0 })
    bottomBar.addView(seekBar, LinearLayout.LayoutParams(0, dpToPx(40), 1f))
    bottomBar.addView(durationText, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = 0 })
    bottomBar.addView(fullscreenButton, LinearLayout.LayoutParams(dpToPx(44), dpToPx(44)).apply { marginStart = dpToPx(4) })

    controlLayout.addView(danmakuBar, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    // Initial placement of the toggle; `setExtraPanel` re-adds it only if it has moved elsewhere.
    danmakuBar.addView(danmakuToggle, LayoutParams(dpToPx(32), dpToPx(32), Gravity.END or Gravity.CENTER_VERTICAL))
    controlLayout.addView(bottomBar, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    root.addView(controlLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

    seekPreviewText.background = GradientDrawable().apply {
      setColor(0xCC000000.toInt())
      cornerRadius = dpToPx(8).toFloat()
    }
    seekPreviewText.setPadding(dpToPx(12), dpToPx(6), dpToPx(12), dpToPx(6))
    seekPreviewText.visibility = GONE
    // Centred horizontally, 72dp above the bottom edge, just over the bottom controls.
    root.addView(seekPreviewText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM).apply {
      bottomMargin = dpToPx(72)
    })

    // The add order sets the stacking: `root` at the bottom, the scrim over it, and the action
    // panel on top.
    addView(root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    scrim.setBackgroundColor(0x00000000)
    scrim.visibility = GONE
    scrim.setOnClickListener(ActionClickListener(this, 0))
    addView(scrim, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    addView(actionPanel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END).apply {
      topMargin = dpToPx(56)
      marginEnd = dpToPx(12)
    })

    controlLayout.addOnLayoutChangeListener(ClickContext(3, this))
    // Running the setter here hides the top bar and sets the fullscreen icon and margins. `active`
    // is still false, so no hide timer starts.
    fullscreen = false
    // The whole overlay starts hidden.
    visibility = GONE
  }
}
