package app.playback;

/** Names of the playback engines as the log and the settings show them. */
public final class EngineRegistry {
    public static final EngineRegistry INSTANCE = new EngineRegistry();

    private EngineRegistry() {
    }

    public final String label(PlayerEngine engine) {
        switch (engine) {
            case VLC:
                return "vlc";
            case NATIVE:
                return "ffmpeg";
            default:
                return "系统";
        }
    }
}
