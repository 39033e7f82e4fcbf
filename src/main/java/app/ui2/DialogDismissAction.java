/*
 * Runs an action taken from a shared Ref.ObjectRef. The holder's element is read on each call to
 * b(), not at construction, so it can be filled after this object is created.
 */
package app.ui2;


import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
/** 无参动作：kind=0/1 关闭对话框，其余调用刷新分享的任务。 */
public final class DialogDismissAction implements Q1.a_2 {

    public final int kind;
    public final Ref.ObjectRef dialogHolder;

    public DialogDismissAction(Ref.ObjectRef dialogHolder, int kind) {
        this.kind = kind;
        this.dialogHolder = dialogHolder;
    }

    /**
     * dialogHolder.a must be filled before this runs. If it is null, this throws a
     * NullPointerException after Intrinsics.throwUninitializedPropertyAccessException. For the default kind it must hold a Function0.
     */
    @Override
    public Object b() {
        switch (kind) {
            // Kinds 0 and 1 take identical paths: both dismiss the h.f_2 held in the holder.
            case 0:
                // Whatever dialog is in the holder at call time is dismissed, including one that
                // replaced an earlier value.
                Object dialog = dialogHolder.element;
                if (dialog == null) { Intrinsics.throwUninitializedPropertyAccessException("dialog"); throw null; }
                ((h.f_2) dialog).dismiss();
                return Unit.INSTANCE;
            case 1:
                Object dialog2 = dialogHolder.element;
                if (dialog2 == null) { Intrinsics.throwUninitializedPropertyAccessException("dialog"); throw null; }
                ((h.f_2) dialog2).dismiss();
                return Unit.INSTANCE;
            default:
                // The default kind casts the element to Function0; any other type there throws
                // ClassCastException.
                Object sh = dialogHolder.element;
                if (sh != null) {
                    ((kotlin.jvm.functions.Function0) sh).invoke();
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("refreshShares");
                throw null;
        }
    }
}
