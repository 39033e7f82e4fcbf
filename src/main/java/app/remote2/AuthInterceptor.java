package app.remote2;

import interceptors.InterceptorChain;
import net.HttpResponse;
import net.Interceptor;
import requests.RequestBuilder;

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
