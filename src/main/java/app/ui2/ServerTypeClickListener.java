/*
 * Each type label gets its own instance with a fixed kind. A click writes the matching ServerType
 * into the shared typeState. It then calls b() on the Q1.a_2 stored in syncHolder. The action is
 * read at click time, so syncHolder can be filled after the listeners are built.
 */
package app.ui2;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.media2.ServerType;

/** 服务器类型标签的点击：kind=0 为 Jellyfin，1 为 Emby，其余为 Plex；
 *  把类型状态指向对应 ServerType 后调用刷新任务重绘表单。 */
public final class ServerTypeClickListener implements View.OnClickListener {

    public final int kind;
    public final Ref.ObjectRef typeState;
    public final Ref.ObjectRef syncHolder;

    public ServerTypeClickListener(Ref.ObjectRef typeState, Ref.ObjectRef syncHolder, int kind) {
        this.kind = kind;
        this.typeState = typeState;
        this.syncHolder = syncHolder;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // The type must be written before sync() so the redraw sees the new value.
                typeState.element = ServerType.JELLYFIN;
                sync();
                return;
            case 1:
                typeState.element = ServerType.EMBY;
                sync();
                return;
            // Any kind other than 0 or 1 selects PLEX.
            default:
                typeState.element = ServerType.PLEX;
                sync();
                return;
        }
    }

    /**
     * syncHolder.a must be set before the first click. If it is null, this throws a
     * NullPointerException after Intrinsics.throwUninitializedPropertyAccessException runs.
     */
    private void sync() {
        Ref.ObjectRef holder = syncHolder;
        // Read on every click, so a replaced action takes effect on the next tap.
        Object s = holder.element;
        if (s == null) {
            Intrinsics.throwUninitializedPropertyAccessException("syncType");
            throw null;
        }
        ((Q1.a_2) s).b();
    }
}
