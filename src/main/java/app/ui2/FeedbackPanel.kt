/*
 * Builds a dimmed full-screen overlay holding a centred, scrollable card where the user picks an
 * issue type, for OUT_OF_SYNC also a sync option, adds a note of up to 500 characters, and then
 * cancels or confirms. Everything visible is derived from formState by refreshUi, which restyles
 * every option, shows the sync-option and anonymous rows only for OUT_OF_SYNC, picks a status hint
 * and sets the button states. After any change to formState, refreshUi must be called again. Click
 * and text listeners receive the panel itself, and dismiss detaches it and reports the result only
 * once.
 */
package app.ui2

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import R.CommonUtils
import app.cover.ActionCallback
import app.model.TextDraft
import app.playback.IssueType
import app.playback.SyncOption
import app.report.ReportStore
import app.ui.AccountManager
import app.ui.ClickHandler2
import app.ui.InputWatcher
import app.common.Counts
import club.alreto.subbox.MainActivity
import kotlin.math.min

/**
 * Overlay card for reporting a subtitle problem.
 */
class FeedbackPanel(
    activity: MainActivity,
    val reportStore: ReportStore,
    val resultCallback: PlayerCallback,
) : FrameLayout(activity) {

    companion object {
        const val INITIAL_STATE = 0

        /* Refreshes the anonymous-submit checkbox and its description. */
        @JvmStatic
        fun updateAnonymousUi(panel: FeedbackPanel) {
            // The checkbox state comes from CommonUtils.initialized; call this after that value changes
            // so the mark, fill and spoken description stay in step.
            val anon = CommonUtils.initialized
            // The check mark appears only when anon is true; otherwise the text is emptied rather
            // than hidden, so the box keeps its size.
            panel.anonymousCheckbox.text = if (anon) "✓" else ""
            panel.anonymousCheckbox.background = GradientDrawable().apply {
                // Yellow fill when checked and fully transparent when not, so an unchecked box
                // shows only its stroke.
                setColor(if (anon) 0xFFF8D030.toInt() else 0x00000000)
                // Stroke width goes through the panel's density, so at density 2.0 it is 2 px.
                setStroke(panel.dp(1), 0x99FFFFFF.toInt())
                cornerRadius = panel.dp(5).toFloat()
            }
            // The suffix is appended only when checked, so screen readers hear the state along
            // with the label.
            panel.anonymousRow.contentDescription = "匿名提交" + if (anon) "，已勾选" else ""
        }
    }

    /**
     * Read once at construction. It must stay above cancelButton and submitButton, whose
     * initializers call dp through createButton, or dp would multiply by 0.
     */
    val density = resources.displayMetrics.density
    /**
     * Starts as an empty string, so the first refreshUi shows 0/500 and the OTHER check sees a
     * blank note.
     */
    val formState = TextDraft().apply { description = "" }
    /**
     * Insertion order follows the enum order, and refreshUi walks these maps to restyle every
     * option.
     */
    val typeViews = linkedMapOf<IssueType, TextView>()
    val categoryViews = linkedMapOf<SyncOption, TextView>()
    /**
     * Hidden until refreshUi sees OUT_OF_SYNC as the chosen type.
     */
    val categoryRow = LinearLayout(activity).apply {
        orientation = LinearLayout.HORIZONTAL
        visibility = GONE
    }
    val descriptionInput = EditText(activity)
    /**
     * Hidden at first; refreshUi copies categoryRow's visibility onto it.
     */
    val anonymousRow = LinearLayout(activity).apply {
        orientation = LinearLayout.HORIZONTAL
        visibility = GONE
    }
    val anonymousCheckbox = TextView(activity)
    val statusText = TextView(activity)
    val counterText = TextView(activity)
    val cancelButton = createButton("取消", primary = false)
    val submitButton = createButton("确认反馈", primary = true)
    /**
     * Set by the first dismiss call so that later calls do nothing.
     */
    var submitted = false

    init {
        // Translucent black scrim that covers whatever lies behind the panel.
        setBackgroundColor(0x66000000)
        isClickable = true
        isFocusable = true
        setOnClickListener(ActionCallback(1))

        val card = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(16), dp(14), dp(16), dp(12))
            background = GradientDrawable().apply {
                setColor(0xF2181818.toInt())
                cornerRadius = dp(14).toFloat()
            }
            // Being clickable, the card consumes taps inside it, so only taps on the scrim reach
            // the panel's own listener.
            isClickable = true
            elevation = dp(8).toFloat()
        }

        card.addView(TextView(activity).apply {
            text = "反馈字幕问题"
            setTextColor(Color.WHITE)
            textSize = 15f
            setTypeface(typeface, Typeface.BOLD)
        })

        val typeRow = Counts.createRow(activity, 0)
        IssueType.entries.forEachIndexed { index, type ->
            val option = TextView(activity).apply {
                text = type.label
                textSize = 14f
                gravity = Gravity.CENTER
                minHeight = dp(38)
                isClickable = true
                isFocusable = true
                contentDescription = type.label
                // Each option's listener is given the panel, the code 11 and its own IssueType.
                setOnClickListener(ClickHandler2(this@FeedbackPanel, 11, type))
            }
            typeViews[type] = option
            // Zero width with weight 1 splits the row evenly, and the 8 dp gap goes before every
            // option except the first.
            typeRow.addView(option, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).also {
                if (index > 0) it.marginStart = dp(8)
            })
        }
        card.addView(typeRow, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(12) })

        SyncOption.entries.forEachIndexed { index, option ->
            val optionView = TextView(activity).apply {
                text = option.label
                textSize = 13f
                gravity = Gravity.CENTER
                minHeight = dp(34)
                isClickable = true
                isFocusable = true
                contentDescription = option.label
                // Same layout as the type row, but the listeners get code 12 and a SyncOption.
                setOnClickListener(ClickHandler2(this@FeedbackPanel, 12, option))
            }
            categoryViews[option] = optionView
            categoryRow.addView(optionView, LinearLayout.LayoutParams(0, -2, 1f).also {
                if (index > 0) it.marginStart = dp(8)
            })
        }
        card.addView(categoryRow, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(8) })

        // Anonymous-submit row: a checkbox when signed in, otherwise only a note
        card.addView(anonymousRow, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(10) })
        // Thanks to short-circuiting, getSession is called only when hasSession returned true.
        val signedIn = AccountManager.hasSession() && AccountManager.getSession().isSignedIn()
        val labels = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(10), 0, 0, 0)
        }
        if (signedIn) {
            anonymousCheckbox.apply {
                gravity = Gravity.CENTER
                textSize = 13f
                setTextColor(0xFF111111.toInt())
            }
            // A fixed 20×20 dp square; updateAnonymousUi supplies its mark, fill and stroke.
            anonymousRow.addView(anonymousCheckbox, LinearLayout.LayoutParams(dp(20), dp(20)))
            labels.addView(TextView(context).apply {
                text = "匿名提交（显示为“社区”）"
                textSize = 13f
                setTextColor(Color.WHITE)
            })
            labels.addView(TextView(context).apply {
                text = "勾选后，你的校准被采纳时不显示你的名字。"
                textSize = 11.5f
                setTextColor(0xA6FFFFFF.toInt())
            })
            anonymousRow.isClickable = true
            anonymousRow.setOnClickListener(ReportClickListener(this, 2))
            // Applies the current anonymous state at once, so the box is correct before any click.
            updateAnonymousUi(this)
        } else {
            // With no checkbox to the left, the 10 dp indent is removed so the note lines up with
            // the card edge.
            labels.setPadding(0, 0, 0, 0)
            labels.addView(TextView(context).apply {
                text = "未登录时校准以“社区”名义匿名提交。"
                textSize = 11.5f
                setTextColor(0xA6FFFFFF.toInt())
            })
        }
        // Weight 1 lets the labels take all the width the checkbox leaves.
        anonymousRow.addView(labels, LinearLayout.LayoutParams(0, -2, 1f))
        descriptionInput.apply {
            setTextColor(Color.WHITE)
            setHintTextColor(0x99FFFFFF.toInt())
            textSize = 14f
            hint = "补充说明（选填）"
            minLines = 2
            maxLines = 4
            gravity = Gravity.TOP or Gravity.START
            inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                InputType.TYPE_TEXT_FLAG_MULTI_LINE
            // These flags keep the keyboard from swapping the overlay for a full-screen editor,
            // for example in landscape.
            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
            // Caps the text at 500 characters, the same limit the counter shows.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
            setPadding(dp(10), dp(8), dp(10), dp(8))
            background = GradientDrawable().apply {
                setColor(0x14FFFFFF)
                setStroke(dp(1), 0x40FFFFFF)
                cornerRadius = dp(8).toFloat()
            }
            contentDescription = "补充说明"
            // The watcher gets the code 2 and the panel, so it can reach formState and refreshUi.
            addTextChangedListener(InputWatcher(2, this@FeedbackPanel))
        }
        card.addView(descriptionInput, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(10) })

        val status = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
        statusText.textSize = 12f
        counterText.textSize = 12f
        counterText.setTextColor(0xA6FFFFFF.toInt())
        // Weight 1 makes the status text fill the row, pushing the counter to the far end.
        status.addView(statusText, LinearLayout.LayoutParams(0, -2, 1f))
        status.addView(counterText)
        card.addView(status, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(4) })

        val actions = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
        }
        // Cancel and submit share ReportClickListener with codes 0 and 1; the anonymous row uses
        // 2.
        cancelButton.setOnClickListener(ReportClickListener(this, 0))
        submitButton.setOnClickListener(ReportClickListener(this, 1))
        actions.addView(cancelButton, LinearLayout.LayoutParams(-2, dp(38)))
        actions.addView(submitButton, LinearLayout.LayoutParams(-2, dp(38)).apply {
            marginStart = dp(10)
        })
        card.addView(actions, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(10) })

        val scrollView = ScrollView(activity).apply {
            isFillViewport = false
            addView(card)
        }
        // Width is the smaller of 380 dp and screen width minus 24 dp: at density 2.0 on a 720 px
        // screen, min(760, 696) = 696 px, centred.
        addView(scrollView, FrameLayout.LayoutParams(
            min(dp(380), resources.displayMetrics.widthPixels - dp(24)),
            -2,
            Gravity.CENTER,
        ))

        // Styles the options and sets the status, counter and buttons for the empty form before it
        // is shown.
        refreshUi()
    }

    /**
     * Runs during property initialization, so it relies on density already being set. Primary
     * means white fill with bold dark text; the other style is a translucent fill with white text.
     */
    fun createButton(label: String, primary: Boolean): TextView {
        return TextView(context).apply {
            text = label
            textSize = 14f
            gravity = Gravity.CENTER
            minWidth = dp(84)
            setPadding(dp(14), 0, dp(14), 0)
            setTextColor(if (primary) 0xFF111111.toInt() else Color.WHITE)
            if (primary) setTypeface(typeface, Typeface.BOLD)
            background = GradientDrawable().apply {
                setColor(if (primary) Color.WHITE else 0x1FFFFFFF)
                cornerRadius = dp(8).toFloat()
            }
            isClickable = true
            isFocusable = true
            contentDescription = label
        }
    }

    fun refreshUi() {
        typeViews.forEach { (type, view) ->
            val selected = formState.issueType == type
            view.setTextColor(if (selected) 0xFF111111.toInt() else Color.WHITE)
            view.setTypeface(Typeface.DEFAULT, if (selected) Typeface.BOLD else Typeface.NORMAL)
            view.background = GradientDrawable().apply {
                setColor(if (selected) Color.WHITE else 0x1FFFFFFF)
                cornerRadius = dp(8).toFloat()
            }
            // Options are locked while a submission is in progress.
            view.isEnabled = !formState.submitting
            view.isSelected = selected
        }

        // The sync options apply only to OUT_OF_SYNC; any other type or null hides them.
        categoryRow.visibility = if (formState.issueType == IssueType.OUT_OF_SYNC) VISIBLE else GONE
        anonymousRow.visibility = categoryRow.visibility
        categoryViews.forEach { (option, view) ->
            val selected = formState.syncOption == option
            view.setTextColor(if (selected) 0xFF111111.toInt() else Color.WHITE)
            view.setTypeface(Typeface.DEFAULT, if (selected) Typeface.BOLD else Typeface.NORMAL)
            view.background = GradientDrawable().apply {
                setColor(if (selected) 0xFFF8D030.toInt() else 0x14FFFFFF)
                setStroke(dp(1), 0x33FFFFFF)
                cornerRadius = dp(8).toFloat()
            }
            view.isEnabled = !formState.submitting
        }

        // The first matching case wins: no type asks for one, OUT_OF_SYNC without a sync option
        // asks which way the timing is off, OTHER with a blank note asks for one, and otherwise
        // the hint is empty.
        statusText.text = when {
            formState.issueType == null -> "请选择问题类型"
            formState.issueType == IssueType.OUT_OF_SYNC && formState.syncOption == null -> "字幕早了、晚了，还是时快时慢？"
            formState.issueType == IssueType.OTHER && formState.description.isBlank() -> "选择「其他」时请填写说明"
            else -> ""
        }
        // Grey while nothing is chosen; after that any hint shown is a warning, so it turns red.
        statusText.setTextColor(if (formState.issueType == null) 0xA6FFFFFF.toInt() else 0xFFFF8A80.toInt())
        // Counts the current note, so 37 characters show as 37/500.
        counterText.text = "${formState.description.length}/500"

        descriptionInput.isEnabled = !formState.submitting
        cancelButton.isEnabled = !formState.submitting
        cancelButton.alpha = if (formState.submitting) 0.5f else 1f
        // Whether submit is possible is left entirely to formState.canSubmit.
        submitButton.isEnabled = formState.canSubmit()
        // Dimmed only when idle and not submittable, so the submitting label stays at full
        // opacity.
        submitButton.alpha = if (formState.canSubmit() || formState.submitting) 1f else 0.5f
        submitButton.text = if (formState.submitting) "提交中…" else "确认反馈"
    }

    fun dismiss(success: Boolean) {
        // Makes dismiss run once, so resultCallback fires a single time even after repeated
        // clicks.
        if (submitted) return
        submitted = true
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden while the panel still has its window token, before it is removed.
        imm.hideSoftInputFromWindow(windowToken, 0)
        descriptionInput.clearFocus()
        (parent as? ViewGroup)?.removeView(this)
        // The callback runs after the panel has left the hierarchy.
        resultCallback.invoke(success)
    }

    /**
     * The fraction is dropped: dp(5) at density 1.5 gives 7.5, truncated to 7.
     */
    fun dp(value: Int): Int = (value * density).toInt()

}
