package app.ui2;


// Sends an administrator's subtitle write-back (subtitle id in path, offset in start, video length in end,
// page address in query) and hands the result back on the player's handler.
public final class RemoteFetchTask implements Runnable {
    public final PlayerController player;
    public final String path;
    public final long start;
    public final long end;
    public final String query;

    public RemoteFetchTask(PlayerController player, String path, long start, long end, String query) {
        this.player = player;
        this.path = path;
        this.start = start;
        this.end = end;
        this.query = query;
    }

    @Override
    public final void run() {
        PlayerController player = this.player;
        String path = this.path;
        long start = this.start;
        long end = this.end;
        String query = this.query;
        Object result;
        // Any throwable becomes a Failure, so a result is always posted back, even when the fetch
        // fails.
        try {
            result = player.api.writebackSubtitle(start, end, path, query);
        } catch (Throwable e) {
            result = new D1.c_2(e);
        }
        // Mode 1 of ImportTask receives the result together with the path and range.
        player.handler.post(new ImportTask(result, path, player, start, 1));
    }
}
