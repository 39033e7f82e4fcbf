/*
 * Adds an Authorization header holding the token exactly as given to a copy of each outgoing
 * request, then passes that copy on down the chain.
 */
package app.remote2;

import interceptors.InterceptorChain;
import http.HttpResponse;
import net.Interceptor;
import builders.RequestBuilder;

public final class AuthInterceptor implements Interceptor {
	public final String token;
	
	public AuthInterceptor(String token) {
		this.token=token;
	}
	
	@Override public HttpResponse intercept(InterceptorChain chain) {
		RequestBuilder builder=chain.request.newBuilder();
		builder.header("Authorization", token);
		return chain.proceed(builder.build());
	}
}
