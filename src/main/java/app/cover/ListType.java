/*
 * Two kinds of user list, each with its key string and the message shown when fetching that list
 * fails.
 */
package app.cover;

public enum ListType {
    FAVORITES("favorites", "收藏列表获取失败"),
    LIKES("likes", "点赞列表获取失败");

    public final String key;
    public final String errorMessage;

    ListType(String key, String errorMessage) {
        this.key = key;
        this.errorMessage = errorMessage;
    }
}
