/*
 * A single click listener stands in for many rows and buttons. Its kind, fixed at construction,
 * picks a branch in onClick, which casts target and arg to what that branch needs. Some branches
 * open an AlertDialog and hand the real work to another listener object. Others change a panel's
 * state and then call that panel's render method so the screen shows the change. A kind with no
 * branch does nothing when clicked.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.cover.ApiClient
import app.playback.CommentItem
import app.playback.CommentsPanel
import app.subtitle.Encoding
import app.ui2.BrowserPresenter
import app.ui2.EncodingPickerSheet
import app.ui2.FeedbackPanel
import app.playback.IssueType
import app.ui2.MessageListView
import app.ui2.PlayerController
import app.ui2.SubtitlePickerDialog
import app.playback.SyncOption
import app.ui2.ViewFactory
import app.messages.Message2
import org.json.JSONObject
import R.CommonUtils
import java.util.concurrent.Executor

/**
 * Click listeners of several pages, chosen by kind; target and arg mean what the kind needs:
 * 0 rename (ProfilePresenter, AccountInfo), 1 log out and 2 avatar (the row view, ProfilePresenter),
 * 3 a login-sheet button (its view, the action), 6 a comment author, 7 a comment-menu entry,
 * 8 a folded comment, 9 a mention suggestion, 10 an encoding, 11 an issue type, 12 a sync option,
 * 13 a message row, 14 a message filter, 15 "show more" shares, 16 a subtitle's credited account,
 * 17 a breadcrumb.
 */
class ClickHandler2(val target: Any?, val kind: Int, val arg: Any?) : View.OnClickListener {

    /** The row-view form used by ProfilePresenter for kinds 1 and 2. */
    constructor(view: View, presenter: ProfilePresenter, kind: Int) : this(presenter, kind, view)

    /**
     * The clicked view is never read; every branch works only from target and arg. If either has
     * the wrong type for the kind, the cast throws a ClassCastException when the user clicks, not
     * when the listener is built.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val presenter = target as ProfilePresenter
                val account = arg as AccountInfo
                val context = presenter.context as Context
                // The field starts with the current name, and the cursor is placed at its end, so
                // the user can edit straight away.
                val input = EditText(context)
                input.setSingleLine(true)
                input.setText(account.name)
                input.setSelection(input.text.length)
                // Saving is left to EditClickListener, which gets the field, the account and the
                // presenter; the negative button has no listener and only closes the dialog.
                AlertDialog.Builder(context)
                    .setTitle("修改名字")
                    .setView(input)
                    .setPositiveButton("保存", EditClickListener(input, account, presenter))
                    .setNegativeButton("取消", null)
                    .show()
            }
            1 -> {
                val presenter = target as ProfilePresenter
                val dialog = AlertDialog.Builder(presenter.context as Context)
                    .setTitle("退出登录？")
                    .setMessage("本机的收藏和点赞记录会保留，重新登录后继续同步。")
                    .setNegativeButton("取消", null)
                    .create()
                // Signed out, the page closes through its presenter's callback (ActionTask 0).
                dialog.setButton(Dialog.BUTTON_POSITIVE, "退出", ConfirmClickListener(presenter.session as AccountSession, presenter.executor as Executor, ActionTask(0, presenter), presenter.api as ApiClient))
                dialog.show()
            }
            2 -> {
                val presenter = target as ProfilePresenter
                val context = presenter.context as Context
                val ui = ViewFactory(context)
                // The Ref box holds an AvatarCallback for the presenter, and both rows share it
                // through their DialogResultAction, so every row sees the same element.
                val holder = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                holder.element = AvatarCallback(presenter, 0)
                val list = LinearLayout(context)
                list.orientation = LinearLayout.VERTICAL
                list.setPadding(0, ui.dp(8), 0, ui.dp(8))
                val dialog = AlertDialog.Builder(context).setTitle("设置头像").setView(list).setNegativeButton("取消", null).create()
                // Two rows are built, with mode 0 and mode 1; a tap runs DialogResultAction.b()
                // for this dialog and holder with the row's own mode.
                for ((label, mode) in listOf("拍照" to 0, "从相册选择" to 1)) {
                    val row = ui.createStyledText(label, 16f, -14997140, false)
                    row.setPadding(ui.dp(24), ui.dp(14), ui.dp(24), ui.dp(14))
                    row.setBackgroundResource(ui.selectableBackgroundId())
                    val action = DialogResultAction(dialog, holder, mode)
                    row.setOnClickListener { action.b() }
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the list's
                    // width.
                    list.addView(row, LinearLayout.LayoutParams(-1, -2))
                }
                dialog.show()
            }
            // arg is a function with no parameters; its result is thrown away.
            3 -> (arg as () -> Any?).invoke()
            6 -> {
                val panel = target as CommentsPanel
                CommonUtils.showAccountDialog(panel.activity, panel.api, panel.executor, arg as String)
            }
            7 -> {
                val panel = target as CommentsPanel
                // The popup, if there is one, is closed before the entry's action runs.
                panel.menuPopup?.dismiss()
                (arg as () -> Any?).invoke()
            }
            8 -> {
                val panel = target as CommentsPanel
                // The comment's id goes into seenIds, and the list is redrawn with that id in the
                // set.
                panel.seenIds.add((arg as CommentItem).id)
                panel.renderComments()
            }
            9 -> {
                val panel = target as CommentsPanel
                val item = arg as JSONObject
                val name = item.optString("name")
                val input = panel.inputField
                val text = input.text.toString()
                // The cursor is clamped into the text, so a selectionStart of -1 becomes 0 and
                // substring cannot fail.
                val cursor = input.selectionStart.coerceIn(0, text.length)
                // The partial mention runs from the last '@' before the cursor to the cursor.
                // Example: text "hi @alx" with the cursor at 6 gives at = 3, and name "alice"
                // turns it into "hi @alice x".
                val at = text.substring(0, cursor).lastIndexOf('@')
                // With no '@' before the cursor, the text is left alone, but the popup is still
                // dismissed below.
                if (at >= 0) {
                    val replaced = text.substring(0, at) + "@" + name + " " + text.substring(cursor)
                    // The chosen name is mapped to its account_id, so the mention in the text can
                    // later be matched to an account.
                    panel.replyCache[name] = item.optString("account_id")
                    panel.dirty++
                    input.setText(replaced)
                    // The cursor goes just past the inserted space: 3 + 5 + 2 = 10 in the example,
                    // with minOf keeping it inside the text.
                    input.setSelection(minOf(at + name.length + 2, replaced.length))
                }
                panel.replyPopup?.dismiss()
            }
            10 -> {
                val sheet = target as EncodingPickerSheet
                sheet.selected = arg as Encoding
                // The sheet's callback applies and keeps the choice; its answer is the text decoded with it.
                sheet.hintView.text = sheet.callback.invoke(sheet.selected) as String
                // The options are redrawn so the new selection shows.
                sheet.renderOptions()
            }
            11 -> {
                val panel = target as FeedbackPanel
                // While a submit is in progress, taps on issue types change nothing.
                if (!panel.formState.submitting) {
                    panel.formState.issueType = arg as IssueType
                    panel.refreshUi()
                }
            }
            12 -> {
                val panel = target as FeedbackPanel
                if (!panel.formState.submitting) {
                    // Sync options are also locked while a submit is in progress.
                    panel.formState.syncOption = arg as SyncOption
                    panel.refreshUi()
                }
            }
            13 -> (target as MessageListView).showDetail(arg as Message2)
            14 -> {
                val list = target as MessageListView
                // Tapping the selected filter again clears it.
                list.selectedFilter = if (list.selectedFilter == arg) null else arg as String
                list.renderContent()
            }
            15 -> {
                val presenter = target as BrowserPresenter
                // Each tap raises entryPage by one and renders the whole list passed as arg again.
                presenter.entryPage++
                presenter.renderEntries(arg as List<*>)
            }
            16 -> {
                val player = target as PlayerController
                // This opens the same account dialog as kind 6, using the player's activity, api
                // and executor.
                CommonUtils.showAccountDialog(player.activity, player.api, player.executor, arg as String)
            }
            // arg is the breadcrumb's path string, which the dialog navigates to.
            17 -> (target as SubtitlePickerDialog).navigate(arg as String)
        }
    }
}
