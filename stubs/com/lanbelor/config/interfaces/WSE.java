/* Replacement (stand-in written for this project) of the maker's config-interfaces library: a web-service endpoint: its url, timeouts, SSL, proxy, authentication, token delegation and connect properties. */
package com.lanbelor.config.interfaces;

import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.config.interfaces.security.TokenDelegationList;

import java.net.Proxy;

public interface WSE
{
	String cfgKey();

	String type();

	SSLConfig sslConfig(SSLConfigType type) throws Exception;

	SSLConfig sslConfig(String name) throws Exception;

	int connecTimeout();

	TokenDelegationList tokensDelegationList();

	int readTimeout();

	String proxyHost();

	int proxyPort();

	Proxy.Type proxyType();

	boolean userNameTokenSupported();

	String probe();

	UserAuthentication userAuthentication();

	WSEConnectPropertyList connectionProperties();

	String getWseKey();

	boolean active();
}
