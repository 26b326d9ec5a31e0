/*
 * Describes a web-service endpoint that is configured from attributes. afterInitCS reads the url,
 * the proxy settings, the user authentication, the token delegation list and the connection
 * properties, and can register the endpoint in a shared cache keyed by url. URL() builds a
 * java.net.URL from the stored string only when first asked. The string url is always serialized,
 * but the URL, authentication and proxy type fields are excluded from GWT serialization. Accessors
 * return only what a constructor or afterInitCS stored, so they give nulls or defaults until then.
 * reCreate makes a fresh instance from the same attributes.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.google.gwt.core.shared.GwtIncompatible;
import com.google.gwt.user.client.rpc.GwtTransient;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.config.interfaces.UserAuthentication;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.WSEConnectPropertyList;
import com.lanbelor.config.interfaces.security.TokenDelegationList;
import com.lanbelor.susi.core.SusiCacheObjectHandler;
import com.lanbelor.susi.core.SusiCfg;
import com.lanbelor.susi.core.SusiObject;
import com.lanbelor.susi.core.SusiObjectImpl;

import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.client.utils.URIBuilder;

public class WSEImpl extends EndpointImpl implements WSE
{
    private static final long                         serialVersionUID      = 5613324148209436208L;

    private String                                    url                   = null;                                  // just a string representation for serialization

    // GWT exclude
    @GwtTransient
    @GwtIncompatible("Class 'URL' cannot be emulated by GWT")
    private URL                                       URL                   = null;

    private String                                    proxyHost             = null;
    /**
     * Holds zero until afterInitCS stores the proxyPort attribute.
     */
    private int                                       proxyPort;
    private String                                    wseCfgKey;

    @GwtTransient
    @GwtIncompatible("Class 'UserAuthentication' should not be available in GWT")
    private UserAuthentication                        userAuthentication;

    /**
     * Starts as HTTP and is replaced in afterInitCS by the constant named in the proxyType
     * attribute.
     */
    @GwtTransient
    @GwtIncompatible("Class 'Proxy' cannot be emulated by GWT")
    private Proxy.Type                                proxyType             = Proxy.Type.HTTP;
    private boolean                                   userNameTokenSupported;

    /**
     * Stays null after the no-arg constructor until afterInitCS runs. After the url constructor or
     * afterInitCS it is never null, because both fall back to a new TokenDelegationListImpl.
     */
    private TokenDelegationList                       delegationList        = null;
    private WSEConnectPropertyList                    connectProps          = null;

    public WSEImpl()
    {
    }

    /**
     * Builds an instance without attribute initialization. Only url, the delegation list and the
     * connection properties are set, and the proxy, authentication and key fields keep their
     * defaults.
     */
    public WSEImpl(String url)
    {
        this.url = url;
        delegationList = new TokenDelegationListImpl();
        connectProps = new WSEConnectPropertyListImpl();
    }

    @GwtIncompatible("Contains GWT-Incompatible code and will/should never be called in GWT code anyway")
    public void afterInitCS() throws CodeSystemException
    {
        // Defaults the type attribute to WSE only when it is absent, and does so before the base
        // initialization runs.
        if (getAttrVal("type") == null)
            setAttribute("type", "WSE");

        super.afterInitCS();

        // getAttrValNotNull makes url a required attribute. url(), URL(), host() and isSecure()
        // all depend on it.
        url = getAttrValNotNull("url");

        // Unless the index attribute is false, the endpoint is registered under its url. Any
        // failure there is wrapped, so initialization fails with a CodeSystemException.
        if (getAttrValBool("index", true))
        {
            try
            {
                addUrl(url);
            }
            catch (Exception e)
            {
                throw new CodeSystemException(e);
            }
        }

        // Both lists are found through the hierarchical filter. A new instance is used when none
        // is configured, so neither accessor returns null after initialization.
        delegationList = (TokenDelegationList) filter().resolveHierarchical(new COBIteratorFilterClass(TokenDelegationList.class));
        if (delegationList == null) delegationList = new TokenDelegationListImpl();

        connectProps = (WSEConnectPropertyList) filter().resolveHierarchical(new COBIteratorFilterClass(WSEConnectPropertyList.class));
        if (connectProps == null) connectProps = new WSEConnectPropertyListImpl();

        proxyHost = getAttrVal("proxyHost");
        proxyPort = getAttrValInt("proxyPort");
        userAuthentication = (UserAuthentication) filter().resource("userAuthentication", false);
        // The name must match a Proxy.Type constant exactly. For example, HTTP or SOCKS work,
        // while lower-case http makes valueOf throw IllegalArgumentException. A missing attribute
        // gives HTTP.
        proxyType = Proxy.Type.valueOf(getAttrVal("proxyType", "HTTP"));
        userNameTokenSupported = getAttrValBool("userNameTokenSupported", false);

        wseCfgKey = getAttrVal("key");
    }

    /**
     * Registers this endpoint in a two-level cache: the WSECache object held by the configuration
     * contains one entry per url. Nothing happens when getCS() is not a SusiCfg.
     */
    @GwtIncompatible("Contains GWT-Incompatible code")
    private void addUrl(String url) throws Exception
    {
        if (!(getCS() instanceof SusiCfg)) return;
        SusiObject urlCache = (SusiObject) susiCfgObj().getCachedObject("WSECache", new SusiCacheObjectHandler()
            {
                public SusiObject getObject4Chache(String key) throws CodeSystemException
                {
                    return new SusiObjectImpl()
                        {
                            private static final long serialVersionUID = 1L;
                        };
                }
            });

        // Uses the url as the key and hands back this instance through the handler, so the cache
        // maps that url to this endpoint.
        urlCache.getCachedObject(url, new SusiCacheObjectHandler()
            {
                public SusiObject getObject4Chache(String key) throws CodeSystemException
                {
                    return WSEImpl.this;
                }
            });
    }

    public String url()
    {
        return url;
    }

    /**
     * Falls back to the url when no value is set.
     */
    public String getValue()
    {
        String value = super.getValue();
        return value == null || value.length() == 0 ? url : value;
    }

    @GwtIncompatible("Class 'URL' cannot be emulated by GWT")
    public URL URL() throws MalformedURLException
    {
        // The URL is built on the first call and reused afterwards. After deserialization the
        // field is null, so it is rebuilt from url.
        if (URL == null)
        {
            if (userAuthentication() != null)
            {
                try
                {
                    URL = new URIBuilder(url()).setUserInfo(userAuthentication().userName(), userAuthentication().password()).build().toURL();
                }
                catch (URISyntaxException e)
                {
                    // The URI syntax error is rethrown as MalformedURLException, so callers handle
                    // only one checked exception.
                    throw new MalformedURLException("URL can not be created: " + e.getMessage());
                }
            }
            else
            {
                URL = new URL(url());
            }

        }

        return URL;
    }

    public String toString()
    {
        return "WSE[" + url + "]";
    }

    public boolean isSecure()
    {
        return url.startsWith("https");
    }

    @GwtIncompatible("Class 'URL' cannot be emulated by GWT")
    public String host()
    {
        try
        {
            return URL().getHost();
        }
        catch (MalformedURLException e)
        {
            // A malformed url makes host() throw an unchecked RuntimeException instead of a
            // checked exception.
            throw new RuntimeException(e);
        }
    }

    public TokenDelegationList tokensDelegationList()
    {
        return delegationList;
    }

    @GwtIncompatible("Class 'WSEConnectPropertyList' contains 'WSEConnectProperty', which has GWT-Incompatible code")
    public WSEConnectPropertyList connectionProperties()
    {
        return connectProps;
    }

    public String probe()
    {
        return getAttrVal("probe");
    }

    public String proxyHost()
    {
        return proxyHost;
    }

    public int proxyPort()
    {
        return proxyPort;
    }

    @GwtIncompatible("Class 'UserAuthentication' should not be available in GWT")
    public UserAuthentication userAuthentication()
    {
        return userAuthentication;
    }

    @GwtIncompatible("Class 'Proxy' cannot be emulated by GWT")
    public Proxy.Type proxyType()
    {
        return proxyType;
    }

    public boolean userNameTokenSupported()
    {
        return userNameTokenSupported;
    }

    /**
     * Copies the attributes into a new instance and runs afterInitCS on it, so all derived fields,
     * including the URL, are built fresh. If initialization throws, the exception is printed and
     * rethrown wrapped in a RuntimeException.
     */
    @GwtIncompatible
    public WSE reCreate()
    {
        WSEImpl newC = new WSEImpl();
        newC.setAttributes(getAttributes());
        try
        {
            newC.afterInitCS();
        }
        catch (CodeSystemException e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return newC;
    }

    public String getWseKey() {
        return wseCfgKey;
    }

}
