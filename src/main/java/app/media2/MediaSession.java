/*
 * Result of one login: MediaServerClient2 puts userId into item URL paths and accessToken into the
 * auth header or the api_key parameter. Both fields must be non-null for hashCode.
 */
package app.media2;

import java.util.Objects;

/** 一次登录产生的会话：访问令牌 + 用户 id。 */
public final class MediaSession {
    public final String userId;
    public final String accessToken;

    public MediaSession(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof MediaSession)) return false;
        MediaSession they = (MediaSession) other;
        if (!Objects.equals(this.userId, they.userId)) return false;
        if (!Objects.equals(this.accessToken, they.accessToken)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = this.userId.hashCode();
        result = result * 31;
        result += this.accessToken.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MediaSession(userId=" + this.userId + ", accessToken=" + this.accessToken + ")";
    }
}
