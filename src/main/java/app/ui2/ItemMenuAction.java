/*
 * Carries one media server entry and acts on it by kind when b is called: 0 opens
 * showMediaServerDialog, 1 builds a two-item choice titled with the entry's display name, and any
 * other kind opens showMediaServer. Each branch returns Unit.INSTANCE.
 */
package app.ui2;

import kotlin.Unit;
import app.media2.MediaServerConfig;

public final class ItemMenuAction implements Q1.a_2 {
    public final int kind;
    public final BrowserPresenter owner;
    public final MediaServerConfig item;

    public ItemMenuAction(BrowserPresenter browserPresenter, MediaServerConfig mediaServerConfig, int i) {
        this.kind = i;
        this.owner = browserPresenter;
        this.item = mediaServerConfig;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                this.owner.showMediaServerDialog(this.item);
                return Unit.INSTANCE;
            case 1:
                BrowserPresenter browserPresenter = this.owner;
                h.e eVar = new h.e(browserPresenter.activity);
                MediaServerConfig mediaServerConfig = this.item;
                h.e title = eVar.setTitle(mediaServerConfig.displayName());
                // The items 编辑 and 删除 and a DeleteSubtitleClickListener of kind 0 are written
                // straight into the fields of title.a, and c() is called only after both are set.
                CharSequence[] objArr = (CharSequence[]) new String[]{"编辑", "删除"};
                DeleteSubtitleClickListener listener = new DeleteSubtitleClickListener(browserPresenter, mediaServerConfig, 0);
                h.b_2 bVar = title.a;
                bVar.p = objArr;
                bVar.r = listener;
                title.c();
                return Unit.INSTANCE;
            default:
                this.owner.showMediaServer(this.item);
                return Unit.INSTANCE;
        }
    }
}
