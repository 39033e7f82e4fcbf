package app.collect;

/** Pages whose links the task collector scans: any page of Jable or MissAV. */
public abstract class CollectUrls {
    public static boolean isTaskPage(String url) {
        return TokenIndex.lookup(url, null) != null || TokenIndex.find(url, null) != null;
    }
}
