/*
 * Presents an existing WSE under a different url. Settings such as the key, timeouts, SSL, proxy,
 * authentication, token delegation and connection properties all come from the wrapped endpoint.
 * url, URL, host, isSecure and toString use the url passed to the constructor instead. Unlike
 * WSEImpl, the URL is rebuilt on every call rather than stored.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.lanbelor.config.interfaces.UserAuthentication;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.WSEConnectPropertyList;
import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.config.interfaces.security.TokenDelegationList;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;

import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.client.utils.URIBuilder;

public class WSEWrapped implements WSE
{
    private WSE    wse = null;
    private String url = null;

    /**
     * Both arguments must be non-null, otherwise an SException is thrown. wse is checked first, so
     * when both are null the message reports the missing WSE, and the url message includes the
     * wrapped endpoint's cfgKey.
     */
    public WSEWrapped(final WSE wse, String url) throws SException
    {
        this.wse = wse;

        if (wse == null) { throw new SException(SExceptionInfo.WSEIsNull, "passed WSE is null - unable to create WSEWrapped for url :" + url); }

        this.url = url;
        if (url == null) { throw new SException(SExceptionInfo.WSEIsNull, "passed URL is null - unable to create WSEWrapped for wse :" + wse.cfgKey()); }
    }

    public String cfgKey()
    {
        return wse.cfgKey();
    }

    public String type()
    {
        return wse.type();
    }

    public SSLConfig sslConfig(SSLConfigType type) throws Exception
    {
        return wse.sslConfig(type);
    }

    public SSLConfig sslConfig(String name) throws Exception
    {
        return wse.sslConfig(name);
    }

    public int connecTimeout()
    {
        return wse.connecTimeout();
    }

    public TokenDelegationList tokensDelegationList()
    {
        return wse.tokensDelegationList();
    }

    public int readTimeout()
    {
        return wse.readTimeout();
    }

    public String url()
    {
        return url;
    }

    /**
     * Combines this wrapper's url with the wrapped endpoint's credentials when it has any, so the
     * same user name and password apply to the substitute address. Each call returns a new URL
     * object.
     */
    public URL URL() throws MalformedURLException
    {
        URL ret = null;
        if (userAuthentication() != null)
        {
            try
            {
                ret = new URIBuilder(url()).setUserInfo(userAuthentication().userName(), userAuthentication().password()).build().toURL();
            }
            catch (URISyntaxException e)
            {
                throw new MalformedURLException("URL can not be created: " + e.getMessage());
            }
        }
        else
        {
            ret = new URL(url);
        }
        return ret;
    }

    public String toString()
    {
        return "WSE[" + url + "]";
    }

    public boolean isSecure()
    {
        // Tests the wrapper's own url, not the wrapped endpoint's, so the result follows the
        // substituted address.
        return url.startsWith("https");
    }

    public String host()
    {
        try
        {
            // A malformed url makes host() throw an unchecked RuntimeException.
            return URL().getHost();
        }
        catch (MalformedURLException e)
        {
            throw new RuntimeException(e);
        }
    }

    public String proxyHost()
    {
        return wse.proxyHost();
    }

    public int proxyPort()
    {
        return wse.proxyPort();
    }

    public Proxy.Type proxyType()
    {
        return wse.proxyType();
    }

    public boolean userNameTokenSupported()
    {
        return wse.userNameTokenSupported();
    }

    public String probe()
    {
        return wse.probe();
    }

    public UserAuthentication userAuthentication()
    {
        return wse.userAuthentication();
    }

    public WSEConnectPropertyList connectionProperties()
    {
        return wse.connectionProperties();
    }

    public String getWseKey() {
        return wse.getWseKey();
    }

    public boolean active() {
        return wse.active();
    }
}
