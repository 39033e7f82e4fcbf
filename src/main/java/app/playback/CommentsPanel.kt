/*
 * Builds and drives a comment overlay for a video: the constructor assembles a rounded panel
 * (header, hint, scrolling list, reply bar, input row, limit label) inside a FrameLayout that
 * stays hidden until showIn attaches it and fades it in. showForVideo resets the list state,
 * starts a load on the executor and schedules a 30-second refresh, while hideOverlay dismisses
 * popups, unregisters the network listener, cancels the refresh and fades the overlay out.
 * renderComments rebuilds the list from the shared fields comments, loading, loadFailed,
 * emptyState and pendingComment, calling buildCommentView once per top-level comment, which
 * recurses one level for replies. The reply target, cooldown and account-lock state live in fields
 * that setReplyTarget, updateInputState, submitComment and updateCountdown read and write, so the
 * input row follows them. Delayed UI work, such as the countdown tick and the toast cancel, goes
 * through mainHandler.
 */
package app.playback

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.common.MoreClickListener
import app.ui.util.TaskRunnable
import app.cover.ApiClient
import app.cover.BackgroundTask
import app.cover.ConstantSupplier
import app.cover.FocusChangeListener
import app.cover.SupplierClickListener
import app.media3.EventTracker
import app.media3.HistoryLookupTask
import app.media3.NasViews
import app.media3.NetworkMonitor
import app.media3.PendingCallbacks
import app.media3.SessionTask
import app.common.Counts
import app.ui.AccountFormat
import app.ui.AccountManager
import app.ui.ClickHandler
import app.ui.ClickHandler2
import app.ui.EditClickListener
import app.ui.InputWatcher
import app.ui2.ViewFactory
import app.util.CoreUtils
import club.alreto.subbox.MainActivity
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * tokenSource is called once per loadComments, so each load sends whatever token is current at
 * that moment rather than one captured at construction.
 */
class CommentsPanel(
    @JvmField val activity: MainActivity,
    @JvmField val api: ApiClient,
    @JvmField val executor: Executor,
    @JvmField val mainHandler: Handler,
    @JvmField val tokenSource: () -> String,
    commentedVideoIds: () -> Any?,
    @JvmField val positionSource: () -> Any?
) {
    @JvmField var userCallback: ((Any?) -> Unit)? = null
    @JvmField var linkCallback: ((Any?) -> Unit)? = null
    /**
     * Read by showIn: when true the overlay fills the parent with no margins and the panel itself
     * is pushed down by the top margin; when false the overlay is inset 12dp at the sides and 8dp
     * at the bottom.
     */
    var fullScreen = false
    /**
     * When true, every non-deleted comment gets the "⋯" menu, and the inline own-delete,
     * admin-delete and report links are not added.
     */
    @JvmField var adminMode = false
    /**
     * Only one comment menu is open at a time: showCommentMenu dismisses this before building a
     * new one, and hideOverlay dismisses it.
     */
    @JvmField var menuPopup: PopupWindow? = null
    @JvmField var menuBackdrop: View? = null
    @JvmField var replyPopup: PopupWindow? = null
    /**
     * renderComments treats a loading panel as list mode, and refresh passes !loading to
     * loadComments, so a refresh during a load is not a reset.
     */
    @JvmField var loading = false
    /** Sequence number of the mention lookup; each keystroke bumps it so older replies are dropped. */
    @JvmField var dirty = 0
    /**
     * Cleared together with emptyState at the start of every reset load; when the list is empty
     * and not loading, this selects the error panel with a retry action.
     */
    @JvmField var loadFailed = false
    @JvmField var emptyState = false
    /**
     * When non-null, renderComments puts a red retry row above the list; the second element is the
     * reply parent, or null for a top-level comment.
     */
    @JvmField var pendingComment: Pair<*, *>? = null
    @JvmField var submitting = false
    @JvmField var totalCount = 0
    @JvmField var replyTo: CommentItem? = null
    /**
     * Id of the comment whose inline delete confirmation is open; buildCommentView compares it
     * with each comment's id, so at most one confirmation row is shown per id.
     */
    @JvmField var deletingId: Int? = null
    /**
     * Epoch milliseconds; submitComment refuses while the clock is before it, and updateCountdown
     * keeps ticking each second until it has passed.
     */
    @JvmField var cooldownUntil = 0L
    /**
     * The value "daily" makes updateCountdown show the daily-limit message instead of a seconds
     * countdown; it is cleared along with limitMessage once the countdown reaches zero.
     */
    @JvmField var limitMode: String? = null
    @JvmField var limitMessage: String? = null
    @JvmField var sortMenu: ListPopupWindow? = null
    var pageIndex = 0
    /**
     * Read at the start of loadComments and passed to the load task, so each task carries the
     * request number current when it was started.
     */
    @JvmField var requestId = 0
    /**
     * Guards showIn and hideOverlay so neither runs twice in a row, and lets refresh skip
     * updateInputState while the overlay is hidden.
     */
    @JvmField var showing = false
    /**
     * Handle of the 30-second repeat started in showForVideo; hideOverlay cancels it without
     * interrupting a run in progress and clears it.
     */
    @JvmField var refreshTask: ScheduledFuture<*>? = null
    /**
     * One-shot: hideOverlay nulls it before invoking it, so a dismissal fires it at most once.
     */
    @JvmField var onDismiss: (() -> Unit)? = null

    @JvmField val ui = ViewFactory(activity)
    @JvmField var videoId: String = ""
    /**
     * Top-level comments in display order; each item's replies are rendered nested under it.
     */
    @JvmField var comments: List<CommentItem> = emptyList()
    /**
     * The sort button label reads "最热" when this is "hot" and "最新" for any other value.
     */
    @JvmField var sortOrder = "hot"
    /**
     * Ids of folded comments that the user has opened; buildCommentView shows their full content
     * and a "收起" link while the id stays in this set.
     */
    @JvmField val seenIds = LinkedHashSet<Int>()
    @JvmField val replyCache = LinkedHashMap<String, Any>()
    val limitLabel: TextView
    /**
     * A single thread, so the periodic refresh runs never overlap one another.
     */
    @JvmField val scheduler = Executors.newSingleThreadScheduledExecutor()
    val panel: LinearLayout
    @JvmField val countView: TextView
    @JvmField val sortButton: TextView
    val closeButton: TextView
    @JvmField val listContainer: LinearLayout
    val replyBar: LinearLayout
    val replyLabel: TextView
    @JvmField val inputField: BackAwareEditText
    @JvmField val sendButton: TextView
    @JvmField val overlay: FrameLayout
    /**
     * Holds the delayed loading-indicator callbacks; loadComments drains and reschedules them on
     * every reset load.
     */
    @JvmField val throttler: PendingCallbacks
    /**
     * Registered with NetworkMonitor while the overlay is shown and called once with the current
     * online state, so the UI matches the network before the first change arrives.
     */
    @JvmField val refreshCallback: Callback

    init {
        val limitView = ViewFactory.createTextWithDefaults(ui, "", 12f, -1750963, false, 8)
        // 8 is View.GONE: the limit label takes no space until updateCountdown shows it.
        limitView.visibility = 8
        limitView.setPadding(ui.dp(4), ui.dp(6), 0, 0)
        limitLabel = limitView
        val panelLayout = Counts.createLinear(activity, 1)
        val panelBackground = GradientDrawable()
        panelBackground.setColor(-1)
        panelBackground.setCornerRadius(ui.dp(16).toFloat())
        panelLayout.background = panelBackground
        // clipToOutline clips the children to the outline the provider returns, so list rows do
        // not paint over the rounded 16dp corners of the background.
        panelLayout.outlineProvider = RoundOutlineProvider(this)
        panelLayout.clipToOutline = true
        panelLayout.setPadding(ui.dp(8), ui.dp(8), ui.dp(8), ui.dp(8))
        panelLayout.isClickable = true
        panel = panelLayout
        val count = ViewFactory.createTextWithDefaults(ui, "0", 13f, -10066330, false, 8)
        count.setPadding(ui.dp(8), 0, 0, 0)
        countView = count
        val sort = TextView(activity)
        sort.textSize = 12f
        sort.setTypeface(Typeface.DEFAULT, 1)
        sort.setTextColor(-10066330)
        sort.gravity = 17
        val sortBackground = GradientDrawable()
        sortBackground.setColor(-1117704)
        sortBackground.setCornerRadius(ui.dp(13).toFloat())
        sort.background = sortBackground
        sort.setPadding(ui.dp(10), 0, ui.dp(10), 0)
        sort.contentDescription = "切换排序"
        sortButton = sort
        val close = ViewFactory.createTextWithDefaults(ui, "关闭", 15f, -10066330, false, 8)
        close.setPadding(ui.dp(12), ui.dp(4), ui.dp(4), ui.dp(4))
        closeButton = close
        val hint = ViewFactory.createTextWithDefaults(
            ui,
            "带下划线的时间可以跳到对应进度。点「回复」写楼中楼，自己的评论可以删。",
            12f, -10066330, false, 8
        )
        hint.setPadding(ui.dp(8), ui.dp(2), ui.dp(8), ui.dp(8))
        listContainer = Counts.createLinear(activity, 1)
        // The list sits in a ScrollView, so renderComments only has to fill listContainer;
        // scrolling is handled by the parent.
        val scroll = ScrollView(activity)
        scroll.addView(listContainer)
        scroll.isVerticalScrollBarEnabled = false
        val replyRow = LinearLayout(activity)
        replyRow.orientation = LinearLayout.HORIZONTAL
        replyRow.gravity = 16
        // The reply bar starts GONE; setReplyTarget shows it when a reply target is set and hides
        // it again when the target is cleared.
        replyRow.visibility = 8
        replyRow.setPadding(ui.dp(4), ui.dp(4), ui.dp(4), ui.dp(2))
        replyBar = replyRow
        replyLabel = ViewFactory.createTextWithDefaults(ui, "", 12f, -10066330, false, 8)
        val input = BackAwareEditText(activity)
        input.hint = "写评论…"
        input.textSize = 15f
        input.setTextColor(-14997140)
        input.setHintTextColor(-10066330)
        val inputBackground = GradientDrawable()
        inputBackground.setColor(-1117704)
        inputBackground.setCornerRadius(ui.dp(18).toFloat())
        input.background = inputBackground
        input.setPadding(ui.dp(14), ui.dp(8), ui.dp(14), ui.dp(8))
        // Single-line input plus imeOptions 4 (IME_ACTION_SEND) makes the keyboard's action key
        // send an editor action to EditorActionListener instead of inserting a newline.
        input.setSingleLine(true)
        input.imeOptions = 4
        inputField = input
        val send = TextView(activity)
        send.text = "发送"
        send.textSize = 15f
        send.setTypeface(null, 1)
        send.setTextColor(-14997140)
        send.gravity = 17
        val sendBackground = GradientDrawable()
        sendBackground.setColor(-470992)
        sendBackground.setCornerRadius(ui.dp(18).toFloat())
        send.background = sendBackground
        send.setPadding(ui.dp(16), ui.dp(8), ui.dp(16), ui.dp(8))
        sendButton = send
        closeButton.setOnClickListener(CommentPanelClickListener(this, 1))
        sortButton.setOnClickListener(CommentPanelClickListener(this, 2))
        sendButton.setOnClickListener(CommentPanelClickListener(this, 3))
        // The send button starts dimmed to 40% when offline; updateInputState recomputes this
        // alpha later.
        sendButton.alpha = if (NetworkMonitor.online) 1.0f else 0.4f
        inputField.setOnEditorActionListener(EditorActionListener(0, this))
        inputField.onFocusChangeListener = FocusChangeListener(1, this)
        val header = LinearLayout(activity)
        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = 16
        header.setPadding(ui.dp(8), ui.dp(4), ui.dp(8), ui.dp(4))
        header.addView(ViewFactory.createTextWithDefaults(ui, "评论", 16f, 0, true, 4))
        header.addView(countView)
        // A zero-size view with weight 1 takes the spare width, pushing the sort and close buttons
        // to the end of the header.
        header.addView(View(header.context), LinearLayout.LayoutParams(0, 0, 1f))
        header.addView(sortButton, LinearLayout.LayoutParams(-2, ui.dp(26)))
        header.addView(closeButton)
        replyBar.addView(replyLabel, LinearLayout.LayoutParams(0, -2, 1f))
        val cancelReply = ViewFactory.createTextWithDefaults(ui, "取消", 12f, -10066330, false, 8)
        cancelReply.setPadding(ui.dp(8), ui.dp(2), ui.dp(4), ui.dp(2))
        cancelReply.setOnClickListener(CommentPanelClickListener(this, 4))
        replyBar.addView(cancelReply)
        val inputRow = LinearLayout(activity)
        inputRow.orientation = LinearLayout.HORIZONTAL
        inputRow.gravity = 16
        inputRow.setPadding(0, ui.dp(4), 0, 0)
        inputRow.addView(inputField, LinearLayout.LayoutParams(0, -2, 1f))
        val sendParams = LinearLayout.LayoutParams(-2, -2)
        sendParams.marginStart = ui.dp(8)
        inputRow.addView(sendButton, sendParams)
        val rowParams = LinearLayout.LayoutParams(-1, -2)
        panel.addView(header, rowParams)
        panel.addView(hint, LinearLayout.LayoutParams(rowParams))
        // Height 0 with weight 1 gives the scrolling list all the panel height left after the
        // fixed rows above and below it.
        panel.addView(scroll, LinearLayout.LayoutParams(-1, 0, 1f))
        panel.addView(replyBar, LinearLayout.LayoutParams(rowParams))
        panel.addView(inputRow, LinearLayout.LayoutParams(rowParams))
        panel.addView(limitLabel, LinearLayout.LayoutParams(rowParams))
        inputField.addTextChangedListener(InputWatcher(1, this))
        val root = FrameLayout(activity)
        root.addView(panel, FrameLayout.LayoutParams(-1, -1))
        root.contentDescription = "评论列表"
        // The overlay starts GONE and is not attached to any parent; showIn adds it and makes it
        // visible.
        root.visibility = 8
        overlay = root
        // The label is set once here from the initial sortOrder.
        sortButton.text = if (sortOrder == "hot") "最热" else "最新"
        // The loading-indicator throttler gets the main handler and two ViewStateAction callbacks
        // bound to this panel, and loadComments schedules work on it.
        throttler = PendingCallbacks(HistoryLookupTask(0, mainHandler), ViewStateAction(this, 0), ViewStateAction(this, 1))
        refreshCallback = Callback(this, 0)
    }

    /**
     * Bold 12sp text whose click runs the given action through a SupplierClickListener; used for
     * the reply, collapse, delete and report links under each comment.
     */
    fun createActionLink(text: String, color: Int, action: () -> Any?): TextView {
        val view = ui.createStyledText(text, 12f, color, true)
        view.setOnClickListener(SupplierClickListener(action, 7))
        return view
    }

    /**
     * Syncs the input row with the account's pending-delete lock and the network state. A locked
     * account loses any reply target, gets a grey field and send button and full alpha; an
     * unlocked one gets the normal colours and a send alpha of 0.4 when offline.
     */
    fun updateInputState() {
        val locked = AccountManager.isPendingDelete()
        if (locked) {
            // Clearing the target first means the hint chosen on the next line is always "写评论…"
            // while the account is locked.
            setReplyTarget(null)
        }
        CoreUtils.applyFieldLock(inputField, locked, if (replyTo == null) "写评论…" else "写回复…", ConstantSupplier(12))
        if (!locked) {
            inputField.setHintTextColor(-10066330)
        }
        val view: View = inputField
        val drawable: GradientDrawable
        if (locked) {
            val radius = ui.dp(18).toFloat()
            drawable = GradientDrawable()
            drawable.setColor(-855310)
            drawable.setCornerRadius(radius)
        } else {
            drawable = GradientDrawable()
            drawable.setColor(-1117704)
            drawable.setCornerRadius(ui.dp(18).toFloat())
        }
        view.background = drawable
        val sendView: View = sendButton
        val sendDrawable: GradientDrawable
        if (locked) {
            val radius = ui.dp(18).toFloat()
            sendDrawable = GradientDrawable()
            sendDrawable.setColor(-2039584)
            sendDrawable.setCornerRadius(radius)
        } else {
            sendDrawable = GradientDrawable()
            sendDrawable.setColor(-470992)
            sendDrawable.setCornerRadius(ui.dp(18).toFloat())
        }
        sendView.background = sendDrawable
        sendButton.setTextColor(if (locked) -7697782 else -14997140)
        // The offline dimming applies only when unlocked; the locked grey styling is already shown
        // at full alpha.
        if (!locked) {
            val online = NetworkMonitor.online
            sendButton.alpha = if (!online) 0.4f else 1.0f
        } else {
            sendButton.alpha = 1.0f
        }
    }

    /**
     * Builds one comment row. With nested false it builds a top-level card with a white
     * background, its replies (each built with nested true) and a bottom divider; with nested true
     * it builds a smaller reply row without replies, so nesting stops at one level. Folded
     * comments from other users that are not yet in seenIds become a tappable placeholder instead.
     */
    fun buildCommentView(comment: CommentItem, nested: Boolean): View {
        val folded = comment.folded
        val expanded = seenIds
        val factory = ui
        val id = comment.id
        val mine = comment.isMine
        // A comment that is folded, not yet opened and not the user's own collapses to a 44dp-high
        // placeholder; the user's own folded comments are always shown in full.
        if (folded && !expanded.contains(id) && !mine) {
            val view = ViewFactory.createTextWithDefaults(ui, "该评论因多人举报已折叠 · 点击查看", 13f, -10066330, false, 8)
            view.gravity = 16
            view.minHeight = factory.dp(44)
            view.setPadding(factory.dp(12), 0, factory.dp(12), 0)
            val drawable = GradientDrawable()
            drawable.setColor(-1117704)
            drawable.setCornerRadius(factory.dp(10).toFloat())
            view.background = drawable
            view.setOnClickListener(ClickHandler2(this, 8, comment))
            val params = LinearLayout.LayoutParams(-1, -2)
            params.topMargin = factory.dp(if (nested) 4 else 6)
            params.bottomMargin = factory.dp(4)
            view.layoutParams = params
            return view
        }
        val deleted = comment.deleted
        val showMore = adminMode && !deleted
        // The more-button listener is created before the row container exists, so it gets this
        // holder, which is filled in once the container is built.
        val wrapRef = Ref.ObjectRef<LinearLayout>()
        val moreView: TextView?
        if (showMore) {
            val more = ViewFactory.createTextWithDefaults(ui, "⋯", 18f, -10066330, false, 8)
            more.gravity = 17
            more.contentDescription = "更多"
            moreView = more
            more.setOnClickListener(MoreClickListener(this, more, wrapRef, comment, 3))
        } else {
            moreView = null
        }
        val context = activity
        // With the more button, the row is a TouchInterceptLayout tied to an AnchorClickAction on
        // that button; otherwise it is a plain LinearLayout.
        val container: LinearLayout = if (showMore) {
            TouchInterceptLayout(this, AnchorClickAction(this, moreView!!, comment))
        } else {
            LinearLayout(context)
        }
        val wrap = container
        wrap.orientation = LinearLayout.VERTICAL
        wrap.setPadding(
            if (nested) 0 else factory.dp(4),
            factory.dp(if (nested) 6 else 10),
            factory.dp(4),
            factory.dp(if (nested) 2 else 8)
        )
        // Fills the holder the more-button listener was given, so that listener can reach this
        // row's container.
        wrapRef.element = wrap
        // Only top-level cards get an opaque white background; replies show through to the parent
        // card.
        if (!nested) {
            val drawable = GradientDrawable()
            drawable.setColor(-1)
            wrap.background = drawable
        }
        val row = Counts.createLinear(context, 0)
        val avatarSize = if (nested) 26 else 32
        val avatar = TextView(context)
        var name = comment.userName
        val authorDeleted = comment.authorDeleted
        // A deleted author always shows "?", whatever the stored user name.
        val initial: String = if (authorDeleted) "?" else AccountFormat.avatarInitial(name, mine)
        avatar.text = initial
        avatar.gravity = 17
        avatar.textSize = if (nested) 11f else 13f
        avatar.setTypeface(Typeface.DEFAULT, 1)
        avatar.setTextColor(if (authorDeleted) -8616794 else -14997140)
        val avatarBackground = GradientDrawable()
        // Avatar colour by state: deleted author first, then the user's own comment, then everyone
        // else.
        avatarBackground.setColor(if (authorDeleted) -1972750 else if (mine) -470992 else -3137)
        avatarBackground.setCornerRadius(factory.dp(avatarSize / 2).toFloat())
        avatar.background = avatarBackground
        val avatarParams = LinearLayout.LayoutParams(factory.dp(avatarSize), factory.dp(avatarSize))
        avatarParams.marginEnd = factory.dp(10)
        row.addView(avatar, avatarParams)
        val body = Counts.createLinear(context, 1)
        val headerRow = LinearLayout(context)
        headerRow.orientation = LinearLayout.HORIZONTAL
        headerRow.gravity = 16
        // Name order: a deleted comment shows "—" even if its author is also deleted; a deleted
        // author shows "已注销用户"; a null name shows "匿名".
        if (deleted) {
            name = "—"
        } else if (authorDeleted) {
            name = "已注销用户"
        } else if (name == null) {
            name = "匿名"
        }
        val nameView = factory.createStyledText(name, 13f, if (authorDeleted) -8616794 else -14997140, true)
        nameView.maxLines = 1
        nameView.ellipsize = TextUtils.TruncateAt.END
        if (authorDeleted) {
            nameView.typeface = Typeface.create("sans-serif-medium", 0)
        }
        // The name opens the author only when neither the comment nor the author is deleted and an
        // authorId is present.
        if (!authorDeleted && !deleted) {
            val authorId = comment.authorId
            if (authorId != null) {
                nameView.setOnClickListener(ClickHandler2(this, 6, authorId))
            }
        }
        headerRow.addView(nameView)
        if (comment.authorRole == "admin" && !authorDeleted) {
            val tag = createTag("管理员", false)
            tag.textSize = 10f
            val tagParams = LinearLayout.LayoutParams(-2, factory.dp(18))
            tagParams.marginStart = factory.dp(6)
            headerRow.addView(tag, tagParams)
        }
        if (mine) {
            val tag = createTag("我", true)
            tag.textSize = 10f
            val tagParams = LinearLayout.LayoutParams(-2, factory.dp(18))
            tagParams.marginStart = factory.dp(6)
            headerRow.addView(tag, tagParams)
        }
        val createdAt = comment.createdAt
        val timeText: String
        // A createdAt of zero or less shows no time. Otherwise the age picks the unit by integer
        // division, for example an age of 150000 ms gives 150000 / 60000 = 2 and "2分钟前".
        if (createdAt <= 0) {
            timeText = ""
        } else {
            val age = System.currentTimeMillis() - createdAt
            timeText = when {
                age < 60000L -> "刚刚"
                age < 3600000L -> "${(age / 60000)}分钟前"
                age < 86400000L -> "${(age / 3600000)}小时前"
                age < 604800000L -> "${(age / 86400000)}天前"
                else -> SimpleDateFormat("MM-dd", Locale.CHINA).format(Date(createdAt))
            }
        }
        val timeView = ViewFactory.createTextWithDefaults(ui, timeText, 12f, -10066330, false, 8)
        timeView.setPadding(factory.dp(8), 0, 0, 0)
        headerRow.addView(timeView)
        // The spacer pushes the more button to the end. The negative 13dp margins at top and
        // bottom let its 44dp touch square spill over the neighbouring rows instead of making the
        // header 44dp tall.
        if (moreView != null) {
            headerRow.addView(View(headerRow.context), LinearLayout.LayoutParams(0, 0, 1f))
            val moreParams = LinearLayout.LayoutParams(factory.dp(44), factory.dp(44))
            moreParams.topMargin = -factory.dp(13)
            moreParams.bottomMargin = -factory.dp(13)
            headerRow.addView(moreView, moreParams)
        }
        body.addView(headerRow)
        // Only replies show the "回复 name" line, with the name in bold grey; top-level comments
        // skip it even when replyToName is set.
        if (nested) {
            val replyToName = comment.replyToName
            if (replyToName != null) {
                val builder = SpannableStringBuilder("回复 ")
                val length = builder.length
                builder.append(replyToName)
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at the span edges would not
                // take on the style.
                builder.setSpan(StyleSpan(1), length, builder.length, 33)
                builder.setSpan(ForegroundColorSpan(-10066330), length, builder.length, 33)
                val replyToView = ViewFactory.createTextWithDefaults(ui, "", 11f, -10066330, false, 8)
                replyToView.text = builder
                replyToView.setPadding(0, factory.dp(2), 0, 0)
                body.addView(replyToView)
            }
        }
        val contentView = TextView(context)
        contentView.textSize = if (nested) 13f else 14f
        contentView.setTextColor(if (deleted) -10066330 else -14997140)
        contentView.setPadding(0, factory.dp(3), 0, 0)
        contentView.setLineSpacing(0.0f, 1.2f)
        val text = comment.text
        if (!deleted) {
            val onLinkClick = Callback(this, 1)
            // A deleted comment's text is shown as plain text; for any other comment, the text is
            // split into plain runs and clickable spans at the ranges returned by the classifier.
            val matches = ClassifierHolder.classify(text)
            if (matches.isEmpty()) {
                contentView.text = text
                contentView.movementMethod = null
            } else {
                val builder = SpannableStringBuilder()
                var position = 0
                // Each match's own text is appended in place of its source range, and the plain
                // text between matches is copied through. For "see 01:23 now" with one match
                // covering 4..9, this appends "see ", then "01:23" with the span, then " now". The
                // loop expects matches sorted by start and not overlapping.
                for (match in matches) {
                    if (match.start > position) {
                        builder.append(text, position, match.start)
                    }
                    val length = builder.length
                    builder.append(match.text)
                    builder.setSpan(ClickableLinkSpan(onLinkClick, match, -470992), length, builder.length, 33)
                    position = match.end
                }
                if (position < text.length) {
                    builder.append(text, position, text.length)
                }
                contentView.text = builder
                contentView.movementMethod = LinkMovementMethod.getInstance()
                // LinkMovementMethod is needed for ClickableSpan taps to reach the spans.
                contentView.highlightColor = 871944240
            }
        } else {
            contentView.text = text
        }
        // Mentions are applied on top of whatever text the previous step produced, so a mention
        // span can sit next to the link spans.
        if (!deleted) {
            val mentions = comment.mentions
            if (mentions.isNotEmpty()) {
                val builder = SpannableStringBuilder(contentView.text)
                for (mention in mentions) {
                    val userId = (mention as Pair<*, *>).first as String
                    val token = "@" + (mention.second as String)
                    // Every occurrence of "@name" is wrapped, not just the first: the search
                    // resumes just past each hit. For "@a hi @a" with token "@a", spans cover 0..2
                    // and 6..8.
                    var index = builder.indexOf(token, 0)
                    while (index >= 0) {
                        builder.setSpan(LinkSpan(this, userId), index, index + token.length, 33)
                        index = builder.indexOf(token, index + token.length)
                    }
                }
                contentView.text = builder
                contentView.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        body.addView(contentView)
        // Deleted comments get no action row, no inline delete confirmation and no vote buttons.
        if (!deleted) {
            val actions = Counts.createLinear(context, 0)
            actions.setPadding(0, factory.dp(6), 0, 0)
            if (!authorDeleted) {
                actions.addView(createActionLink("回复", -10066330, ModelAction(this, comment, 0)))
            }
            // "收起" appears only for folded comments the user has opened, which is the reverse of
            // the placeholder condition above.
            if (comment.folded && expanded.contains(id)) {
                val collapse = createActionLink("收起", -10066330, ModelAction(this, comment, 1))
                val actionParams = LinearLayout.LayoutParams(-2, -2)
                actionParams.marginStart = factory.dp(14)
                actions.addView(collapse, actionParams)
            }
            // Outside admin mode, the user's own comments get a delete link; other users' comments
            // get a separate admin delete link only when the current session is an admin. In admin
            // mode neither link appears here.
            if (mine && !adminMode) {
                val delete = createActionLink("删除", -4179669, ModelAction(this, comment, 2))
                val actionParams = LinearLayout.LayoutParams(-2, -2)
                actionParams.marginStart = factory.dp(14)
                actions.addView(delete, actionParams)
            } else if (!adminMode && !mine) {
                if (AccountManager.hasSession() && AccountManager.getSession().isAdmin()) {
                    val delete = createActionLink("删除", -4179669, ModelAction(this, comment, 3))
                    val actionParams = LinearLayout.LayoutParams(-2, -2)
                    actionParams.marginStart = factory.dp(14)
                    actions.addView(delete, actionParams)
                }
            }
            // Reporting needs a signed-in session and an Activity context, and is never offered
            // for one's own comments or for deleted authors.
            if (!adminMode && !mine && !authorDeleted) {
                if (AccountManager.hasSession() && AccountManager.getSession().isSignedIn() && actions.context is Activity) {
                    val report = createActionLink("举报", -10066330, BackgroundTask(actions, this, comment, 7))
                    val actionParams = LinearLayout.LayoutParams(-2, -2)
                    actionParams.marginStart = factory.dp(14)
                    actions.addView(report, actionParams)
                }
            }
            body.addView(actions)
            val pendingDelete = deletingId
            // The inline confirmation is drawn only under the comment whose id equals deletingId;
            // its cancel pill is given the fixed 26dp height that the pill's minimum height also
            // sets.
            if (pendingDelete != null && pendingDelete == id) {
                val confirmRow = LinearLayout(context)
                confirmRow.orientation = LinearLayout.HORIZONTAL
                confirmRow.gravity = 16
                confirmRow.setPadding(factory.dp(10), factory.dp(8), factory.dp(10), factory.dp(8))
                val confirmBackground = GradientDrawable()
                confirmBackground.setColor(-135958)
                confirmBackground.setCornerRadius(factory.dp(10).toFloat())
                confirmRow.background = confirmBackground
                val confirmParams = LinearLayout.LayoutParams(-1, -2)
                confirmParams.topMargin = factory.dp(6)
                confirmRow.layoutParams = confirmParams
                val question = if (nested) "删除这条回复？不可恢复。" else "删除这条评论？不可恢复。"
                confirmRow.addView(
                    ViewFactory.createTextWithDefaults(ui, question, 12f, -4179669, false, 8),
                    LinearLayout.LayoutParams(0, -2, 1f)
                )
                confirmRow.addView(createPillButton("删除", -1, -4179669, null, ModelAction(this, comment, 15)))
                val cancel = createPillButton("取消", -10066330, -1, -1972750, ViewStateAction(this, 3))
                val cancelParams = LinearLayout.LayoutParams(-2, factory.dp(26))
                cancelParams.marginStart = factory.dp(8)
                confirmRow.addView(cancel, cancelParams)
                body.addView(confirmRow)
            }
        }
        row.addView(body, LinearLayout.LayoutParams(0, -2, 1f))
        // The like icon and its description depend on whether comment.mine equals 1, and the
        // dislike icon and description on whether it equals -1; any other value shows both in the
        // unvoted state.
        if (!deleted) {
            val iconSize = if (nested) 24 else 28
            val votes = LinearLayout(context)
            votes.orientation = LinearLayout.HORIZONTAL
            votes.gravity = 16
            val vote = comment.mine
            val likeIcon = if (vote == 1) 2131230942 else 2131230941
            val likes = comment.likes
            votes.addView(
                createIconButton(likeIcon, Counts.formatCount(likes, if (vote == 1) "已赞 " else "赞 "), iconSize, ModelAction(this, comment, 4))
            )
            val likesText = likes.toString()
            val likesSize = if (nested) 11f else 12f
            val likesView = ViewFactory.createTextWithDefaults(ui, likesText, likesSize, 0, true, 4)
            likesView.setPadding(factory.dp(2), 0, factory.dp(4), 0)
            votes.addView(likesView)
            val currentVote = comment.mine
            votes.addView(
                createIconButton(
                    if (currentVote == -1) 2131230908 else 2131230907,
                    if (currentVote == -1) "已倒赞" else "倒赞",
                    iconSize,
                    ModelAction(this, comment, 5)
                )
            )
            val votesParams = LinearLayout.LayoutParams(-2, -2)
            votesParams.marginStart = factory.dp(8)
            row.addView(votes, votesParams)
        }
        wrap.addView(row)
        // Replies are built with nested true, so their own replies are never rendered.
        if (!nested && comment.replies.isNotEmpty()) {
            val repliesLayout = Counts.createLinear(context, LinearLayout.VERTICAL)
            repliesLayout.setPadding(factory.dp(10), 0, 0, 0)
            repliesLayout.background = DividerDrawable(this)
            for (reply in comment.replies) {
                repliesLayout.addView(buildCommentView(reply as CommentItem, true))
            }
            val repliesParams = LinearLayout.LayoutParams(-1, -2)
            repliesParams.topMargin = factory.dp(8)
            // The start margin is the avatar size plus its 10dp end margin, so replies line up
            // with the parent's text column: 10 + 32 = 42dp for a top-level card.
            repliesParams.marginStart = factory.dp(10 + avatarSize)
            wrap.addView(repliesLayout, repliesParams)
        }
        // Only top-level cards end with a 1dp divider; replies are separated only by their
        // padding.
        if (!nested) {
            val divider = View(context)
            divider.setBackgroundColor(-1972750)
            val dividerParams = LinearLayout.LayoutParams(-1, factory.dp(1))
            dividerParams.topMargin = factory.dp(8)
            wrap.addView(divider, dividerParams)
        }
        return wrap
    }

    /**
     * Asks for confirmation before an admin deletes a comment. It quotes at most the first 80
     * characters and changes the notice when the comment has replies. The optional reason field is
     * handed to the positive-button listener, so the text is read when "删除" is tapped.
     */
    fun showAdminDeleteDialog(comment: CommentItem) {
        val context = activity
        val reasonInput = EditText(context)
        reasonInput.hint = "原因（可选，写进审计日志）"
        reasonInput.textSize = 14f
        reasonInput.maxLines = 2
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val factory = ui
        layout.setPadding(factory.dp(20), factory.dp(4), factory.dp(20), 0)
        val quote = "「${comment.text.take(80)}」"
        val view = ViewFactory.createTextWithDefaults(ui, quote, 13f, -14997140, false, 8)
        view.setPadding(0, 0, 0, factory.dp(8))
        layout.addView(view)
        val notice = if (comment.replies.isNotEmpty()) "所有人都看不到这条评论，原位置显示「该评论已删除」，回复保留。可以在服务器恢复。" else "所有人都看不到这条评论。可以在服务器恢复。"
        layout.addView(ViewFactory.createTextWithDefaults(ui, notice, 12f, -10066330, false, 8))
        layout.addView(reasonInput)
        val builder = AlertDialog.Builder(context).setTitle("以管理员身份删除？").setView(layout)
        builder.setNegativeButton("取消", null)
        builder.setPositiveButton("删除", EditClickListener(this, comment, reasonInput))
        builder.show()
    }

    /**
     * If no ClipboardManager is available, the method returns without copying or showing anything.
     */
    fun copyToClipboard(text: String) {
        val context = activity
        val systemService = context.getSystemService(Context.CLIPBOARD_SERVICE)
        val manager: ClipboardManager? = systemService as? ClipboardManager
        if (manager == null) {
            return
        }
        manager.setPrimaryClip(ClipData.newPlainText("评论", text))
        // From API 33 the platform shows its own confirmation when something is copied, so the
        // toast is skipped there.
        if (Build.VERSION.SDK_INT >= 33) {
            return
        }
        val toast = Toast.makeText(context, "已复制", Toast.LENGTH_SHORT)
        toast.show()
        val cancelToast = TaskRunnable(25, toast)
        // TaskRunnable 25 is posted with this toast 1.5 s after it is shown.
        mainHandler.postDelayed(cancelToast, 1500L)
    }

    /**
     * Starts a comment load on the executor. The request number, token, sort order and video id
     * are read here and passed to CommentLoadTask, so later changes to these fields do not change
     * a task already queued. Only a reset load restarts the indicator callbacks and clears the
     * error and empty flags.
     */
    fun loadComments(reset: Boolean) {
        val currentRequest = requestId
        val token = tokenSource()
        val order = sortOrder
        val currentVideoId = videoId
        // Non-reset loads pass -1, so no indicator callback generation is linked to them.
        val generation: Int
        if (reset) {
            // Restart the delayed loading callbacks for this new load.
            val indicator = throttler
            indicator.drainPending()
            generation = indicator.generation + 1
            indicator.generation = generation
            indicator.active = true
            val handles = indicator.pending
            val delay = indicator.timeoutMs
            val showTask = SessionTask(generation, indicator, 0)
            val indicatorScheduler = indicator.host
            // Two callbacks are added for the same generation, one after timeoutMs and one after
            // shortDelayMs, and their handles are kept in pending for the next drain.
            handles.add(indicatorScheduler.d(delay, showTask))
            handles.add(indicatorScheduler.d(indicator.shortDelayMs, SessionTask(generation, indicator, 1)))
        } else {
            generation = -1
        }
        // The list is re-rendered at once so a stale error panel or skeleton disappears before the
        // load returns.
        if (reset) {
            loadFailed = false
            emptyState = false
            renderComments()
        }
        val task = CommentLoadTask(this, currentVideoId, order, token, reset, generation, currentRequest)
        executor.execute(task)
    }

    /**
     * Tears down in a fixed order: showing is cleared first so a second call returns at once, then
     * popups close, the network listener and periodic refresh stop, and the keyboard hides before
     * the fade-out.
     */
    fun hideOverlay() {
        if (!showing) {
            return
        }
        showing = false
        replyPopup?.dismiss()
        menuPopup?.dismiss()
        NetworkMonitor.removeListener(refreshCallback)
        refreshTask?.cancel(false)
        refreshTask = null
        // shutdownNow also discards any refresh run still queued.
        scheduler.shutdownNow()
        val view: View = inputField
        view.clearFocus()
        val systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
        val manager = systemService as? InputMethodManager
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
        // The callback is cleared before it is invoked, so a nested hideOverlay from inside it
        // cannot run it twice.
        val dismissCallback = onDismiss
        onDismiss = null
        dismissCallback?.invoke()
        // The overlay fades to transparent over 200 ms and ViewTask(this, 0) runs when the fade
        // ends.
        overlay.animate().alpha(0.0f).setDuration(200L).withEndAction(ViewTask(this, 0)).start()
    }

    /**
     * Resets the list state for the given video, starts a reset load and schedules a repeat every
     * 30 seconds, with the first run 30 seconds from now. It does not check showing, so the caller
     * decides when the overlay is attached.
     */
    fun showForVideo(videoId: String) {
        this.videoId = videoId
        loading = false
        loadFailed = false
        comments = emptyList()
        totalCount = 0
        loadComments(true)
        val refresh = ViewTask(this, 1)
        val unit = TimeUnit.SECONDS
        refreshTask = scheduler.scheduleAtFixedRate(refresh, 30L, 30L, unit)
    }

    /**
     * Reloads the current video if one is set. While a load is running, the new load is not a
     * reset, so the indicator and the error and empty flags stay as they are.
     */
    fun refresh() {
        if (showing) {
            updateInputState()
        }
        if (videoId.isNotEmpty()) {
            loadComments(!loading)
        }
    }

    /** After a block: the player's and the page's danmaku are loaded again, without the blocked user's. */
    fun reloadDanmaku() {
        activity.playerPage.loadDanmaku()
        activity.browserSocial.commentSource = null
    }

    /**
     * Rebuilds the whole list from the shared state each time: all rows are removed first, an
     * optional failed-send row goes on top, then one of list mode, error panel or skeleton
     * follows.
     */
    fun renderComments() {
        countView.text = totalCount.toString()
        listContainer.removeAllViews()
        val params = LinearLayout.LayoutParams(-1, -2)
        val pending = pendingComment
        if (pending != null) {
            // Null for a top-level comment (a reply keeps its parent).
            val failedComment = pending.second as CommentItem?
            EventTracker.trackEvent("error_shown", "comments", "send_failed", null)
            val group: ViewGroup = listContainer
            val view = ui.createStyledText("没发出去 · 重试", 13f, -4179669, true)
            view.setPadding(0, ui.dp(8), 0, ui.dp(8))
            view.setOnClickListener(ClickHandler(this, view, failedComment, 4))
            group.addView(view, LinearLayout.LayoutParams(params))
        }
        // List mode is chosen when loading or when comments exist. The "还没有人评论" hint is added only
        // in list mode with no comments, which here means a load is still running.
        if (loading || comments.isNotEmpty()) {
            for (item in comments) {
                listContainer.addView(buildCommentView(item, false), LinearLayout.LayoutParams(params))
            }
            if (comments.isEmpty()) {
                val emptyView = ViewFactory.createTextWithDefaults(ui, "还没有人评论，来说第一句吧", 14f, -10066330, false, 8)
                emptyView.gravity = 17
                emptyView.setPadding(0, ui.dp(20), 0, ui.dp(20))
                listContainer.addView(emptyView, LinearLayout.LayoutParams(params))
            }
            return
        } else if (loadFailed) {
            val retry = ViewStateAction(this, 2)
            listContainer.addView(
                NasViews.errorPanel(
                    activity, "评论没加载出来", "视频不受影响，可以稍后再看。", Pair("重试", retry),
                    null, "comments", if (NetworkMonitor.online) "load_failed" else "offline", 112
                ),
                LinearLayout.LayoutParams(params)
            )
            return
        } else if (emptyState) {
            listContainer.addView(NasViews.loadingSkeleton(activity, 3), LinearLayout.LayoutParams(params))
        }
    }

    /**
     * Sends the trimmed input. It returns silently on empty text or an active cooldown; when
     * offline it stops after NetworkMonitor.requireOnline; otherwise it runs the send behind the
     * login gate.
     */
    fun submitComment() {
        val text = inputField.text.toString().trim()
        if (text.isEmpty()) {
            return
        }
        if (System.currentTimeMillis() < cooldownUntil) {
            return
        }
        if (limitMode == "daily" && cooldownUntil > System.currentTimeMillis()) {
            return
        }
        if (!NetworkMonitor.requireOnline(activity)) {
            return
        }
        // The reply target is read before the login gate, so the send goes to the comment targeted
        // when the button was tapped, even if replyTo changes during login.
        val target = replyTo
        AccountManager.getGate().runLoggedIn(SubmitAction(this, text, target, 0))
    }

    /**
     * Sets or clears the reply target and updates the reply bar, hint and keyboard. A locked
     * account cannot set a target and gets a snackbar, but clearing with null always works.
     */
    fun setReplyTarget(target: CommentItem?) {
        if (target != null) {
            if (AccountManager.isPendingDelete()) {
                AccountManager.showPendingSnackbar()
                return
            }
        }
        replyTo = target
        val bar: View = replyBar
        val input = inputField
        if (target == null) {
            bar.visibility = 8
            input.hint = "写评论…"
            return
        }
        val builder = SpannableStringBuilder("正在回复 ")
        val length = builder.length
        // Replying to one's own comment labels it "你"; a null user name falls back to "匿名".
        val name: String = if (target.isMine) "你" else (target.userName ?: "匿名")
        builder.append(name)
        builder.setSpan(StyleSpan(1), length, builder.length, 33)
        builder.setSpan(ForegroundColorSpan(-14997140), length, builder.length, 33)
        replyLabel.text = builder
        bar.visibility = 0
        input.hint = "写回复…"
        input.requestFocus()
        val systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
        val manager = systemService as? InputMethodManager
        // Flag 1 is SHOW_IMPLICIT; the field has just asked for focus, so the keyboard opens for
        // it.
        manager?.showSoftInput(input, 1)
    }

    /**
     * Attaches the overlay to the given parent and fades it in over 200 ms. It does nothing while
     * already showing, and a negative top margin is clamped to 0.
     */
    fun showIn(parent: ViewGroup, topMargin: Int) {
        var topMargin = topMargin
        if (showing) {
            return
        }
        showing = true
        updateInputState()
        NetworkMonitor.addListener(refreshCallback)
        // The callback is called once right away with the current online state, because the
        // listener only hears later changes.
        refreshCallback.invoke(NetworkMonitor.online)
        overlay.tag = "comments_overlay"
        if (topMargin < 0) {
            topMargin = 0
        }
        val params = FrameLayout.LayoutParams(-1, -1)
        params.gravity = 48
        if (fullScreen) {
            params.topMargin = 0
            params.leftMargin = 0
            params.rightMargin = 0
            params.bottomMargin = 0
        } else {
            params.topMargin = topMargin
            params.leftMargin = ui.dp(12)
            params.rightMargin = ui.dp(12)
            params.bottomMargin = ui.dp(8)
        }
        // In full screen, the top offset moves onto the panel, whose params are FrameLayout params
        // since it was added to the FrameLayout in the constructor. A full-size view labelled
        // "关闭评论" is then inserted at index 0, behind the panel, with its own click listener.
        if (fullScreen) {
            val layoutParams = panel.layoutParams
            (layoutParams as FrameLayout.LayoutParams).topMargin = topMargin
            val group: ViewGroup = overlay
            val view = View(activity)
            view.setOnClickListener(CommentPanelClickListener(this, 0))
            view.isFocusable = false
            view.contentDescription = "关闭评论"
            group.addView(view, 0, FrameLayout.LayoutParams(-1, -1))
        }
        parent.addView(overlay, params)
        overlay.visibility = 0
        overlay.alpha = 0.0f
        overlay.animate().alpha(1.0f).setDuration(200L).start()
    }

    /**
     * Opens the per-comment popup menu. Entries depend on ownership: own comments get reply, copy
     * and delete; deleted authors get copy and report; others get reply, copy, report and, with an
     * authorId, block. A dimmed backdrop and a highlight on the target row stay until dismissal.
     */
    fun showCommentMenu(anchor: View, target: View, comment: CommentItem) {
        menuPopup?.dismiss()
        val authorDeleted = comment.authorDeleted
        val entries = ArrayList<Pair<String, Any>>()
        val warnings = LinkedHashSet<String>()
        val mine = comment.isMine
        if (mine) {
            entries.add(Pair("回复", ModelAction(this, comment, 6)))
            entries.add(Pair("复制", ModelAction(this, comment, 7)))
            entries.add(Pair("删除", ModelAction(this, comment, 8)))
        } else if (authorDeleted) {
            entries.add(Pair("复制", ModelAction(this, comment, 9)))
            entries.add(Pair("举报", ModelAction(this, comment, 10)))
            warnings.add("举报")
        } else {
            entries.add(Pair("回复", ModelAction(this, comment, 11)))
            entries.add(Pair("复制", ModelAction(this, comment, 12)))
            entries.add(Pair("举报", ModelAction(this, comment, 13)))
            warnings.add("举报")
            val authorId = comment.authorId
            if (authorId != null) {
                entries.add(Pair("屏蔽此用户", SubmitAction(this, authorId, comment, 1)))
                warnings.add("屏蔽此用户")
            }
        }
        // Admin delete is offered for any comment that is not the user's own, including comments
        // from deleted authors.
        if (!mine) {
            if (AccountManager.hasSession() && AccountManager.getSession().isAdmin()) {
                entries.add(Pair("删除（管理员）", ModelAction(this, comment, 14)))
                warnings.add("删除（管理员）")
            }
        }
        val context = activity
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val factory = ui
        layout.minimumWidth = factory.dp(160)
        val drawable = GradientDrawable()
        drawable.setColor(-1)
        drawable.setCornerRadius(factory.dp(12).toFloat())
        layout.background = drawable
        layout.clipToOutline = true
        layout.outlineProvider = ViewOutlineProvider.BACKGROUND
        for ((index, entry) in entries.withIndex()) {
            val label = entry.first
            val action = entry.second
            if (index > 0) {
                val separator = View(context)
                separator.setBackgroundColor(-1972750)
                layout.addView(separator, LinearLayout.LayoutParams(-1, factory.dp(1)))
            }
            // Labels added to warnings (report, block, admin delete) are drawn in the warning
            // colour; the rest use the normal text colour.
            val color = if (warnings.contains(label)) -4049349 else -14997140
            val item = ViewFactory.createTextWithDefaults(ui, label, 15f, color, false, 8)
            item.gravity = 16
            item.setPadding(factory.dp(16), 0, factory.dp(16), 0)
            item.minWidth = factory.dp(160)
            item.setOnClickListener(ClickHandler2(this, 7, action))
            layout.addView(item, LinearLayout.LayoutParams(-1, factory.dp(44)))
        }
        // Without the activity's content view there is nowhere to add the backdrop or anchor the
        // popup, so the menu is not shown.
        val content = context.findViewById<ViewGroup>(android.R.id.content) ?: return
        val backdrop = View(context)
        backdrop.setBackgroundColor(772280368)
        backdrop.isClickable = true
        backdrop.setOnClickListener(CommentPanelClickListener(this, 5))
        content.addView(backdrop, ViewGroup.LayoutParams(-1, -1))
        menuBackdrop = backdrop
        // The target's original background is captured before the highlight replaces it and is
        // passed to the dismiss listener along with the target.
        val background: Drawable? = target.background
        val highlight = GradientDrawable()
        highlight.setColor(-1117704)
        target.background = highlight
        val popup = PopupWindow(layout, -2, -2, true)
        popup.setBackgroundDrawable(ColorDrawable(0))
        popup.elevation = factory.dp(12).toFloat()
        popup.isOutsideTouchable = true
        popup.setOnDismissListener(PopupDismissListener(target, background, this))
        menuPopup = popup
        // Measuring with 0 and 0 (UNSPECIFIED) gives the menu its natural size, which the
        // placement below needs before it is shown.
        layout.measure(0, 0)
        val anchorLocation = IntArray(2)
        anchor.getLocationInWindow(anchorLocation)
        val contentLocation = IntArray(2)
        content.getLocationInWindow(contentLocation)
        val contentLeft = contentLocation[0]
        // The menu is aligned to the right, 16dp inside the content's right edge.
        val x = contentLeft + content.width - factory.dp(16) - layout.measuredWidth
        val anchorTop = anchorLocation[1]
        val anchorBottom = anchorTop + anchor.height
        val menuBottom = anchorBottom + layout.measuredHeight
        val contentTop = contentLocation[1]
        val y: Int
        // The menu opens below the anchor if its bottom stays inside the content, otherwise above
        // it. With the anchor at y 900 and 44 tall, a 300-tall menu and content from 0 to 1200:
        // 944 + 300 = 1244 is not below 1200, so y = 900 - 300 = 600.
        if (menuBottom < contentTop + content.height) {
            val top = anchorLocation[1]
            y = top + anchor.height
        } else {
            y = anchorLocation[1] - layout.measuredHeight
        }
        // Gravity 8388659 is START | TOP, so x and y are the popup's top-left corner in window
        // coordinates.
        popup.showAtLocation(content, 8388659, x, y)
    }

    /**
     * Rounded 26dp-high pill; with a null strokeColor no border is drawn. Used for the delete and
     * cancel buttons in the inline confirmation row.
     */
    fun createPillButton(text: String, textColor: Int, backgroundColor: Int, strokeColor: Int?, action: () -> Any?): TextView {
        val view = TextView(activity)
        view.text = text
        view.textSize = 12f
        view.setTypeface(Typeface.DEFAULT, 1)
        view.setTextColor(textColor)
        view.gravity = 17
        val factory = ui
        view.setPadding(factory.dp(10), 0, factory.dp(10), 0)
        view.minHeight = factory.dp(26)
        val drawable = GradientDrawable()
        drawable.setColor(backgroundColor)
        strokeColor?.let {
            drawable.setStroke(factory.dp(1), it)
        }
        drawable.setCornerRadius(factory.dp(13).toFloat())
        view.background = drawable
        view.setOnClickListener(SupplierClickListener(action, 8))
        return view
    }

    /**
     * Small rounded badge; highlighted uses the same fill colour as the user's own avatar,
     * otherwise a grey chip.
     */
    fun createTag(text: String, highlighted: Boolean): TextView {
        val view = TextView(activity)
        view.text = text
        view.textSize = 11f
        view.setTypeface(Typeface.DEFAULT, 1)
        view.setTextColor(if (highlighted) -14997140 else -10066330)
        view.gravity = 17
        val factory = ui
        view.setPadding(factory.dp(8), 0, factory.dp(8), 0)
        val drawable = GradientDrawable()
        drawable.setColor(if (highlighted) -3137 else -1117704)
        drawable.setCornerRadius(factory.dp(11).toFloat())
        view.background = drawable
        return view
    }

    /**
     * Redraws the rate-limit label and send button from cooldownUntil and re-posts itself every
     * second while cooling. When the countdown ends it clears limitMode and limitMessage, so the
     * next limit starts fresh.
     */
    fun updateCountdown() {
        // Rounds the remaining time up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 =
        // 2, 1 ms gives 1, and 0 or a past time gives 0.
        val secondsLeft = ((cooldownUntil - System.currentTimeMillis() + 999) / 1000).toInt()
        val cooling = secondsLeft > 0
        val label = limitLabel
        var message = limitMessage
        // Daily mode shows the server message if it is present and not blank, otherwise the
        // default daily-limit text; other modes show an empty text at zero or the formatted
        // seconds countdown.
        message = if (limitMode == "daily") {
            if (message != null) {
                if (message.isBlank()) {
                    message = null
                }
                message ?: "今天的评论数已达上限"
            } else {
                "今天的评论数已达上限"
            }
        } else if (secondsLeft <= 0) {
            ""
        } else {
            Counts.formatCooldown(secondsLeft, "发得太快了，", " 秒后再试")
        }
        label.text = message
        // The label stays hidden once the countdown reaches zero, even in daily mode, because
        // visibility follows only the remaining time.
        label.visibility = if (cooling) 0 else 8
        val view = sendButton
        view.setTextColor(if (cooling) -8616794 else -14997140)
        val background = view.background
        val drawable: GradientDrawable? = background as? GradientDrawable
        drawable?.setColor(if (cooling) -1972750 else -470992)
        view.isEnabled = !cooling
        // The tick is posted again only while cooling, so the chain stops after the first call
        // that finds no time left.
        if (cooling) {
            val tick = ViewTask(this, 3)
            mainHandler.postDelayed(tick, 1000L)
        } else {
            limitMode = null
            limitMessage = null
        }
    }

    /**
     * Shows either the error's own message or the fallback as a short toast; a null message counts
     * as empty and gives the fallback.
     */
    fun showError(fallback: String, error: Throwable) {
        var message = error.message
        if (message == null) {
            message = ""
        }
        var msg = fallback
        var index = 0
        // Prefer the server's message when it contains CJK text.
        while (index < message.length) {
            val ch = message[index]
            // The range U+4E00 to U+9FFF is the CJK Unified Ideographs block; one such character
            // anywhere is enough, so "网络 timeout" is shown in full while "timeout" shows the
            // fallback.
            if ('\u4e00' <= ch && ch < '\ua000') {
                msg = message
                break
            } else {
                index++
            }
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Square icon button of sizeDp with 4dp padding, focusable for accessibility, running the
     * action on click; the description is what screen readers announce.
     */
    fun createIconButton(iconRes: Int, description: String, sizeDp: Int, action: () -> Any?): ImageView {
        val view = ImageView(activity)
        view.setImageResource(iconRes)
        view.contentDescription = description
        val factory = ui
        view.setPadding(factory.dp(4), factory.dp(4), factory.dp(4), factory.dp(4))
        view.layoutParams = LinearLayout.LayoutParams(factory.dp(sizeDp), factory.dp(sizeDp))
        view.isClickable = true
        view.isFocusable = true
        view.setOnClickListener(SupplierClickListener(action, 9))
        return view
    }

    companion object {
        // Drops the given author's comments, also from nested replies.
        fun filterOutUser(userId: String, list: List<CommentItem>): ArrayList<CommentItem> {
            // First pass: only this list level is filtered here; replies are filtered in the
            // second pass.
            val kept = ArrayList<CommentItem>()
            for (item in list) {
                if (item.authorId != userId) {
                    kept.add(item)
                }
            }
            // Second pass: each kept item is copied with its replies filtered by a recursive call,
            // so a reply from the blocked user is dropped at any depth while its non-blocked
            // parent stays.
            val result = ArrayList<CommentItem>(kept.size)
            for (item in kept) {
                // Bits 4, 64, 128, 512 and 1024 keep text, likes, mine, isMine and deleted; only replies change.
                val filtered = CommentItem.`copy$default`(item, null, 0, 0, false, filterOutUser(userId, item.replies as List<CommentItem>), 1732)
                result.add(filtered)
            }
            return result
        }
    }
}
