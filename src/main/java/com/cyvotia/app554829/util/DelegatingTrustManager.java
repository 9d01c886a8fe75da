/*
 * X509TrustManager that forwards each check to the platform's default X509 trust manager. The
 * constructor takes it from a TrustManagerFactory initialized with a null KeyStore.
 * TlsSocketFactory passes this as the trust manager for its TLS context.
 */
package com.cyvotia.app554829.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class DelegatingTrustManager implements X509TrustManager
{
    final TlsSocketFactory owner;
    // validates certificates against the platform's default trust store
    private final X509TrustManager systemTrust;

	DelegatingTrustManager(TlsSocketFactory tlsSocketFactory) throws NoSuchAlgorithmException, KeyStoreException {
		owner = tlsSocketFactory;
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Under JSSE, a null KeyStore makes the factory use the system's default trust store.
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		// The first X509TrustManager the factory returns is used.
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
				break;
			}
		}
		if (found == null) {
			// Failing here means systemTrust is set once the constructor returns, so each check
			// method can call it directly.
			throw new KeyStoreException("No X509TrustManager available");
		}
		systemTrust = found;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemTrust.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// A chain the system store doesn't accept throws CertificateException, which ends the
		// handshake.
		systemTrust.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() { return systemTrust.getAcceptedIssuers(); }
}
