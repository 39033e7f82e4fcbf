package app.cover;

// Data · 已知域名集合
public abstract class KnownHosts {
    
    static {
        // Each domain is listed with and without www; the second set holds loopback names plus the
        // emulator host alias 10.0.2.2.
        R.g_2.R(new String[]{"javcosmos.com", "www.javcosmos.com", "jable.tv", "www.jable.tv", "missav.ai", "www.missav.ai", "missav.ws", "www.missav.ws"});
        R.g_2.R(new String[]{"10.0.2.2", "127.0.0.1", "localhost", "::1"});
    }
    public static final int DEFAULT_FLAG = 0;
    
}
