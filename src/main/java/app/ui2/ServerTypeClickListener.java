package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.media2.ServerType;

/** 服务器类型标签的点击：kind=0 为 Jellyfin，1 为 Emby，其余为 Plex；
 *  把类型状态指向对应 ServerType 后调用刷新任务重绘表单。 */
public final class ServerTypeClickListener implements View.OnClickListener {

    public final int kind;
    public final R1.m_2 typeState;
    public final R1.m_2 syncHolder;

    public ServerTypeClickListener(R1.m_2 typeState, R1.m_2 syncHolder, int kind) {
        this.kind = kind;
        this.typeState = typeState;
        this.syncHolder = syncHolder;
    }

    /**
     * typeState is set before sync, so the redraw sees the new type.
     */
    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                typeState.a = ServerType.JELLYFIN;
                sync();
                return;
            case 1:
                typeState.a = ServerType.EMBY;
                sync();
                return;
            default:
                typeState.a = ServerType.PLEX;
                sync();
                return;
        }
    }

    /**
     * syncHolder.a must be set before the first click. If it is null, this throws a
     * NullPointerException after Intrinsics.throwUninitializedPropertyAccessException runs.
     */
    private void sync() {
        R1.m_2 holder = syncHolder;
        Object s = holder.a;
        if (s == null) {
            Intrinsics.throwUninitializedPropertyAccessException("syncType");
            throw null;
        }
        ((Q1.a_2) s).b();
    }
}
