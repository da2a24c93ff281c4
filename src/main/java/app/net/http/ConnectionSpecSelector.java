/*
 * Chooses which connection spec to apply to a TLS socket, moving further down the spec list on
 * each call. configureSecureSocket starts at nextModeIndex, takes the first spec the socket is
 * compatible with and advances the index past it. It records in isFallbackPossible whether any
 * later spec would also fit. It then narrows the socket's enabled protocols and cipher suites to
 * what the spec allows, adds the fallback signalling suite when isFallback is set, and returns the
 * chosen spec.
 */
package app.net.http;

import app.net.client.CipherSuiteOrder;
import app.net.client.ConnectionSpec;
import app.net.util.Util;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class ConnectionSpecSelector {
	/**
	 * Where the next search begins. With specs [A, B, C] where only B and C fit, the first call
	 * picks B and sets this to 2; the second picks C and sets it to 3; a third call finds nothing
	 * and throws.
	 */
	public int nextModeIndex = 0;

	/**
	 * Configures the socket with the first compatible connection specification.
	 *
	 * @return the selected connection specification.
	 * @throws java.net.UnknownServiceException if no compatible connection
	 *                                          specification was found.
	 */
	public ConnectionSpec configureSecureSocket(SSLSocket sslSocket) throws UnknownServiceException {
		int startIndex = nextModeIndex;

		ConnectionSpec tlsConfiguration = null;
		for (int i = startIndex, size = connectionSpecs.size(); i < size; i++) {
			ConnectionSpec connectionSpec = connectionSpecs.get(i);
			if (connectionSpec.isCompatible(sslSocket)) {
				tlsConfiguration = connectionSpec;
				nextModeIndex = i + 1;
				break;
			}
		}

		if (tlsConfiguration == null) {
			throw new UnknownServiceException("Unable to find acceptable protocols. isFallback="
					.concat(String.valueOf(isFallback)
							.concat(", modes=".concat(String.valueOf(connectionSpecs)
									.concat(", supported protocols=".concat(String.valueOf(
											Arrays.toString(sslSocket.getEnabledProtocols()))))))));
		}

		boolean isFallbackPossible = false;
		// Scans only the specs after the chosen one, so isFallbackPossible is false when the pick
		// was the last compatible spec.
		for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
			if (connectionSpecs.get(i).isCompatible(sslSocket)) {
				isFallbackPossible = true;
				break;
			}
		}
		this.isFallbackPossible = isFallbackPossible;

		boolean supportsFallbackScsv = isFallback;

		// A spec with no cipher suite list keeps whatever the socket already enables. Otherwise
		// Util.intersect combines the socket's enabled suites with the spec's under the
		// CipherSuiteOrder.ORDER_BY_NAME comparator. TLS versions below follow the same rule with
		// Util.PROTOCOL_ORDER.
		String[] cipherSuitesIntersection = tlsConfiguration.cipherSuites != null
				? Util.intersect(CipherSuiteOrder.ORDER_BY_NAME,
						sslSocket.getEnabledCipherSuites(), tlsConfiguration.cipherSuites)
				: sslSocket.getEnabledCipherSuites();

		String[] tlsVersionsIntersection = tlsConfiguration.tlsVersions != null
				? Util.intersect(Util.PROTOCOL_ORDER,
						sslSocket.getEnabledProtocols(), tlsConfiguration.tlsVersions)
				: sslSocket.getEnabledProtocols();

		String[] supportedCipherSuites = sslSocket.getSupportedCipherSuites();

		byte[] emptyBytes = Util.EMPTY_BYTES;
		// Find the fallback signalling suite among the supported cipher suites.
		String fallbackSuite = "TLS_FALLBACK_SCSV";
		int toBeRevoked = -1;
		for (int i = 0, size = supportedCipherSuites.length; i < size; i++) {
			if (CipherSuiteOrder.ORDER_BY_NAME.compare(supportedCipherSuites[i], fallbackSuite) == 0) {
				toBeRevoked = i;
				break;
			}
		}
		// The suite is appended only when isFallback is true and the socket supports it, using the
		// socket's own spelling of the name the comparator matched.
		if (supportsFallbackScsv && toBeRevoked != -1) {
			fallbackSuite = supportedCipherSuites[toBeRevoked];

			// Add the fallback suite to the cipher suites that will be enabled.
			String[] newEnabledCipherSuites = new String[cipherSuitesIntersection.length + 1];
			System.arraycopy(cipherSuitesIntersection, 0,
					newEnabledCipherSuites, 0, cipherSuitesIntersection.length);
			newEnabledCipherSuites[newEnabledCipherSuites.length - 1] = fallbackSuite;
			cipherSuitesIntersection = newEnabledCipherSuites;
		}

		ConnectionSpec.Builder builder = new ConnectionSpec.Builder(tlsConfiguration);
		builder.cipherSuites(cipherSuitesIntersection);
		builder.tlsVersions(tlsVersionsIntersection);

		ConnectionSpec result = new ConnectionSpec(builder);
		// A null list leaves that socket setting as it was.
		if (result.tlsVersions != null) {
			sslSocket.setEnabledProtocols(result.tlsVersions);
		}
		if (result.cipherSuites != null) {
			sslSocket.setEnabledCipherSuites(result.cipherSuites);
		}

		return tlsConfiguration;
	}

	public final List<ConnectionSpec> connectionSpecs;

	public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
		this.connectionSpecs = connectionSpecs;
	}

	/**
	 * Rewritten by every successful configureSecureSocket call.
	 */
	public boolean isFallbackPossible;
	/**
	 * Read here but never set here; it decides whether the fallback suite is added and appears in
	 * the failure message.
	 */
	public boolean isFallback;
}
