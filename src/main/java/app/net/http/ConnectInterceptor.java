/*
 * Obtains an exchange for the request in the chain. It asks the transmitter for an exchange finder
 * using the chain's timeouts and the client's retry setting, then gets an exchange from that
 * finder. The exchange is published on the transmitter under its lock before the request is handed
 * to the next stage, together with the transmitter's current connection.
 */
package app.net.http;

import app.net.chain.Chain;
import app.net.chain.Exchange;
import app.net.client.HttpClient;
import app.net.client.Interceptor;
import app.net.client.Request;
import app.net.client.Response;

import java.io.IOException;

public final class ConnectInterceptor implements Interceptor {
	public final HttpClient client;

	public ConnectInterceptor(final HttpClient client) {
		this.client = client;
	}

	@Override
	final public Response intercept(Chain chain) {
		Request request = chain.request;
		Transmitter transmitter = chain.transmitter;

		// Only GET skips the extensive health checks; any other method, such as POST, requests
		// them.
		boolean doExtensiveHealthChecks = !request.method.equals("GET");
		HttpClient client = this.client;

		Exchange exchange;
		try {
			int timeoutOfConnect = chain.connectTimeout;
			int timeoutOfRead = chain.readTimeout;
			int timeoutOfWrite = chain.writeTimeout;
			boolean retryConnection = client.retryOnConnectionFailure;
			ExchangeFinder exchangeFinder = transmitter.find(timeoutOfConnect,
					timeoutOfRead, timeoutOfWrite, retryConnection, doExtensiveHealthChecks);

			Exchange codec = exchangeFinder.findExchange(client, chain, transmitter);

			Exchange connection;
			synchronized (transmitter.lock) {
				transmitter.exchange = codec;
				connection = codec;
			}

			exchange = connection;
		} catch (IOException e) {
			// The IOException leaves as a RouteException, which must be unchecked since intercept
			// declares no throws.
			throw new RouteException(e);
		}

		return chain.proceed(request, transmitter, exchange, transmitter.connection());
	}
}
