/*
 * Fetches share names from a ShareLister and publishes them to an autocomplete field. Mode 0 runs
 * on a worker: it filters and sorts the names, wraps success or exception in a Result, and posts a
 * mode 1 copy of itself to the panel's main handler. Mode 1 applies that Result only if its
 * request is still the latest and still loading. The Ref holders are shared with the caller, so
 * the task hands the pending lister and the share list back through them.
 */
package app.ui2

import kotlin.jvm.internal.Ref

import android.widget.AutoCompleteTextView
import android.widget.TextView
import app.remote2.ErrorMessages
import app.remote2.FailedState
import app.remote2.LoadController
import app.remote2.LoadedState
import app.remote2.LoadingState
import app.remote2.ShareLister
import app.remote2.ShareRequest
import java.util.HashSet

// Mode 0 loads the share list in the background, mode 1 applies the result on the main thread.
class SharesLoadTask private constructor(
    val mode: Int,
    val pendingLister: Ref.ObjectRef<Any?>,
    val lister: ShareLister,
    val controller: LoadController,
    val request: ShareRequest,
    val payload: Any?,
    val shares: Ref.ObjectRef<Any?>,
    val input: AutoCompleteTextView,
    val statusView: TextView
) : Runnable {

    /**
     * This is the mode 1 constructor, and its payload is the Result produced by mode 0.
     */
    constructor(
        pendingLister: Ref.ObjectRef<Any?>,
        lister: ShareLister,
        controller: LoadController,
        request: ShareRequest,
        result: Any?,
        shares: Ref.ObjectRef<Any?>,
        input: AutoCompleteTextView,
        statusView: TextView
    ) : this(1, pendingLister, lister, controller, request, result, shares, input, statusView)

    /**
     * This is the mode 0 constructor, and its payload is the panel, used only to reach its main
     * handler.
     */
    constructor(
        panel: BrowserPresenter,
        lister: ShareLister,
        pendingLister: Ref.ObjectRef<Any?>,
        controller: LoadController,
        request: ShareRequest,
        shares: Ref.ObjectRef<Any?>,
        input: AutoCompleteTextView,
        statusView: TextView
    ) : this(0, pendingLister, lister, controller, request, panel, shares, input, statusView)

    override fun run() {
        when (mode) {
            0 -> {
                // runCatching turns any exception from listing or filtering into a failed Result,
                // so the worker never throws and mode 1 always runs.
                val result = runCatching {
                    val seen = HashSet<String>()
                    // Blanks are dropped, then trimmed names are de-duplicated case-sensitively
                    // and sorted case-insensitively, e.g. [" b", "a", "b", ""] becomes ["a", "b"].
                    // Only disk shares are offered (IPC$ and printers hold no files); shareinfo0 gives no type.
                    lister.listShares().asSequence().filter { ((it.type ?: 0) and 0x0FFFFFFF) == 0 }.map { it.name }
                        .filter { it.isNotBlank() }
                        .map { it.trim() }
                        .filter { seen.add(it) }
                        .sortedWith(String.CASE_INSENSITIVE_ORDER)
                        .toList()
                }
                val panel = payload as BrowserPresenter
                panel.mainHandler.post(SharesLoadTask(pendingLister, lister, controller, request, result, shares, input, statusView))
            }
            else -> {
                // The check is by identity, so a newer lister stored by the caller is not cleared
                // by an older task.
                if (pendingLister.element === lister) {
                    pendingLister.element = null
                }
                val requestId = request.id
                val describeError = ErrorMessages::describe
                // Only the latest request may replace a loading state.
                if (requestId == controller.requestCounter && controller.state is LoadingState) {
                    @Suppress("UNCHECKED_CAST")
                    val result = payload as Result<List<String>>
                    val error = result.exceptionOrNull()
                    // getOrThrow cannot throw here, because error is null on this branch.
                    val next = if (error == null) LoadedState(result.getOrThrow()) else FailedState(describeError(error))
                    controller.state = next
                    val loaded = next as? LoadedState
                    // On failure the shares become an empty list, so the adapter below is emptied
                    // too.
                    shares.element = loaded?.shares ?: emptyList<String>()
                    @Suppress("UNCHECKED_CAST")
                    val list = shares.element as List<String>
                    with(input.adapter as FilterableArrayAdapter) {
                        items = list
                        clear()
                        addAll(list)
                        notifyDataSetChanged()
                    }
                    val current = input.text.toString()
                    // The field is auto-filled only when it is blank and there is exactly one
                    // share. For example, ["data"] with empty input sets "data".
                    val picked = if (current.isBlank() && list.size == 1) list[0] else null
                    if (picked != null) {
                        input.setText(picked)
                    }
                    BrowserPresenter.renderShareStatus(controller, statusView)
                    // The drop-down opens only for several choices, with the field still blank and
                    // attached to a window.
                    if (list.size > 1 && input.text.isBlank() && input.isAttachedToWindow) {
                        input.showDropDown()
                    }
                }
            }
        }
    }
}
