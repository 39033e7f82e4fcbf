/*
 * Two constructors fix kind, and the Object fields are cast back to their real types in onDismiss.
 * Kind 1 copies two EditText texts into a HomePageLoader when the dialog closes. Kind 0 removes a
 * pending Runnable from the presenter's mainHandler, then calls cancelShareLister.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import android.content.DialogInterface;
import android.widget.EditText;

import app.cover.HomePageLoader;

/** 对话框关闭时的收尾：kind=0 移除挂起的回调并结束会话，kind=1 保存两个输入框的文本。 */
public final class DismissListener implements DialogInterface.OnDismissListener {

    public final int kind;
    public final Object holder;
    public final Object urlInput;
    public final Object nameInput;

    /**
     * For kind 0 the field names do not fit: urlInput holds the BrowserPresenter, and nameInput
     * holds the Ref.ObjectRef passed to cancelShareLister.
     */
    public DismissListener(Ref.ObjectRef holder, BrowserPresenter owner, Ref.ObjectRef nameInput) {
        this.kind = 0;
        this.holder = holder;
        this.urlInput = owner;
        this.nameInput = nameInput;
    }

    /**
     * nameInput and urlInput are assigned in the opposite order to the parameter list; each still
     * lands in its matching field.
     */
    public DismissListener(HomePageLoader holder, EditText nameInput, EditText urlInput) {
        this.kind = 1;
        this.holder = holder;
        this.nameInput = nameInput;
        this.urlInput = urlInput;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Only the second constructor sets kind 1; the first sets 0, which takes the default
        // branch.
        switch (kind) {
            case 1:
                String name;
                String url;
                name = ((EditText) nameInput).getText().toString();
                HomePageLoader presenter = (HomePageLoader) holder;
                // The text is read at dismiss time, so the last value typed is stored, empty
                // included. nameInput goes to etagFile and urlInput to refreshing.
                presenter.etagFile = name;
                url = ((EditText) urlInput).getText().toString();
                presenter.refreshing = url;
                return;
            default:
                Ref.ObjectRef ref = (Ref.ObjectRef) this.holder;
                // 移除仍挂起的回调
                Runnable pendingFade = (Runnable) ref.element;
                // A null element means nothing is pending, so removeCallbacks is skipped.
                if (pendingFade != null) {
                    ((BrowserPresenter) urlInput).mainHandler.removeCallbacks(pendingFade);
                }
                // cancelShareLister runs whether or not a callback was pending.
                BrowserPresenter.cancelShareLister((Ref.ObjectRef) nameInput);
        }
    }
}
