/*
 * Redraws the server form from two shared holders: model for the selected ServerType and tlsState.
 * Each call restyles all three type labels, so exactly one is styled as selected when model holds
 * one of the three types. Each call also refreshes the secure checkbox and the port hint.
 */
package app.ui2;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import app.media2.ServerType;

/** 按所选服务器类型刷新表单：高亮类型标签，并按 TLS 状态切换勾选框可见性与端口提示。 */
public final class ProviderFormBinder implements Q1.a_2 {

    public final Ref.ObjectRef model;
    public final TextView jellyfinLabel;
    public final TextView embyLabel;
    public final TextView plexLabel;
    public final CheckBox secureCheck;
    public final Ref.BooleanRef tlsState;
    public final EditText portInput;
    public final BrowserPresenter owner;

    public ProviderFormBinder(Ref.ObjectRef model, TextView jellyfinLabel, TextView embyLabel, TextView plexLabel, CheckBox secureCheck, Ref.BooleanRef tlsState, EditText portInput, BrowserPresenter owner) {
        this.model = model;
        this.jellyfinLabel = jellyfinLabel;
        this.embyLabel = embyLabel;
        this.plexLabel = plexLabel;
        this.secureCheck = secureCheck;
        this.tlsState = tlsState;
        this.portInput = portInput;
        this.owner = owner;
    }

    @Override
    public Object b() {
        // Enum constants are compared by reference; a null or other model leaves all three labels
        // unselected.
        boolean jellyfin = (model.element == ServerType.JELLYFIN);
        boolean emby = (model.element == ServerType.EMBY);
        boolean plex = (model.element == ServerType.PLEX);
        // Each label is paired with its selected flag, so one ViewFactory.styleChip loop handles
        // all three.
        Pair[] items = new Pair[]{new Pair(jellyfinLabel, jellyfin), new Pair(embyLabel, emby), new Pair(plexLabel, plex)};
        for (Pair item2 : (List<Pair>) E1.j_2.K(items)) {
            TextView label = (TextView) item2.getFirst();
            boolean selected = (Boolean) item2.getSecond();
            ViewFactory.styleChip(label, selected);
        }
        // VISIBLE when tlsState is set, GONE otherwise.
        secureCheck.setVisibility(tlsState.element ? 0 : 8);
        // The port in the hint follows tlsState: 443 when set, 80 otherwise.
        portInput.setHint(G.h_2.g(tlsState.element ? 443 : 80, "留空用 "));
        return Unit.INSTANCE;
    }
}
