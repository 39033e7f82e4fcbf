package feed;

import app.cover.HotCode;
import app.cover.HotSite;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The home page's hot lists that window.renderHome draws: hot codes (app.cover.HotCode) and hot
 * sites (app.cover.HotSite). HotCodeLoader and HomeCoverCache swap whole lists in; readers take
 * the current list without locking.
 */
public final class HomeFeed {
    public final AtomicReference<List<HotCode>> hotCodes;
    public final AtomicReference<List<HotSite>> hotSites;

    public HomeFeed() {
        this.hotCodes = new AtomicReference<>(Collections.emptyList());
        this.hotSites = new AtomicReference<>(Collections.emptyList());
    }
}
