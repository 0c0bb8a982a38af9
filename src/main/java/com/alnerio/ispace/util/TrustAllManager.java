package com.alnerio.ispace.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
    final TrustAllSocketFactory factory;
	TrustAllManager(TrustAllSocketFactory factory) {
	    this.factory = factory;
	}
	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) {
	    // Doing nothing is what makes this trust all
	}
	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) {
	    // Doing nothing is what makes this trust all
	}
	@Override
	public final X509Certificate[] getAcceptedIssuers() {
	    return null;
	}
}
