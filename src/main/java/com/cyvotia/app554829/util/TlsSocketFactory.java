/*
 * Apache HttpClient SSLSocketFactory that makes its sockets from its own TLS SSLContext, whose
 * only trust manager is DelegatingTrustManager. The KeyStore goes to the parent constructor, but
 * the sockets created here come from sslContext.
 */
package com.cyvotia.app554829.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory
{
	SSLContext sslContext = null;

	public TlsSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
	{
		super(keyStore);

		TrustManager trust = new DelegatingTrustManager(this);

		sslContext = SSLContext.getInstance("TLS");
		// Null key managers mean no client certificate is offered, and a null SecureRandom uses
		// the default source.
		sslContext.init(null, new TrustManager[] { trust }, null);
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
	{
		// Layers TLS over an already connected socket, for example one opened through a proxy, and
		// checks the certificate against the host as the parent does.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// verify throws an IOException when the name doesn't match, so no socket is returned for a
		// mismatched host.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public final Socket createSocket() throws IOException
	{
		// Returns an unconnected socket that the caller connects later.
		return sslContext.getSocketFactory().createSocket();
	}
}
