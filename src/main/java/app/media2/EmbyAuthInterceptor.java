/*
 * Recomputes the X-Emby-Authorization value through CoreUtils.authorizationHeader on every call of
 * a, from the fixed server config and token. Both fields are final, so a different token needs a
 * new interceptor.
 */
package app.media2;

import app.util.CoreUtils;
import e2.p_2;
import e2.y_2;

/** MediaBrowser 鉴权头拦截器：为每个请求加上 X-Emby-Authorization 头 */
public final class EmbyAuthInterceptor implements p_2 {
    public final MediaServerConfig server;
    public final String token;

    public EmbyAuthInterceptor(MediaServerConfig server, String token) {
        this.server = server;
        this.token = token;
    }

    @Override
    public final y_2 a(j2.f_2 chain) {
        S0.h_2 builder = chain.e.h();
        builder.j("X-Emby-Authorization", CoreUtils.authorizationHeader(server, token));
        return chain.b(builder.a());
    }
}
