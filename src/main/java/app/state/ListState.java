package app.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Paging state of the full favorites / likes list. */
public final class ListState {
    /** Video ids shown so far, in order, without duplicates. */
    public final ArrayList<String> seenIds = new ArrayList<>();
    /** Title (page URL without its #fragment) by video id. */
    public final LinkedHashMap<String, String> titles = new LinkedHashMap<>();
    /** Cursor for the next page; null before the first page and after the last. */
    public String nextCursor;
    public boolean hasMore = true;
    public boolean failed;
    /** The server has no full list, so only the recent items from /me are shown. */
    public boolean recentFallback;
}
