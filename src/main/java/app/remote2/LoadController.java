package app.remote2;


import kotlin.jvm.internal.Intrinsics;
public final class LoadController {
    public ShareQuery request;
    public Long probeDueAt;

    public int requestCounter;

    public common.ByteUtilsKt state = new IdleState("填写地址后自动获取共享列表");

    public boolean loading;

    public final long debounceMillis = 600L;

    /**
     * Requires request to be set. Each call clears the due time and takes a fresh, increasing id
     * that LoadingState records.
     */
    public ShareRequest nextRequest() {
        final ShareQuery current = this.request;
        Intrinsics.checkNotNull(current);
        this.probeDueAt = null;
        final int requestId = ++this.requestCounter;
        this.state = new LoadingState(requestId);
        return new ShareRequest(requestId, current);
    }
}
