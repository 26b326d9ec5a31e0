/*
 * Holds SMTP connection settings, including proxy and TLS/SSL options, as attributes of a
 * configuration object. A static block registers the class with COBClassModel under its simple
 * name, and calling the empty static init() loads the class so that this registration runs. Each
 * setting has a static AttrCfg descriptor naming its attribute and giving a description.
 * afterInitCS copies each descriptor's value for this instance into a matching field, and the
 * getters return those cached fields. Until afterInitCS runs, the getters return the field
 * initializers: null, -1 or false.
 */
package com.lanbelor.susi.core.resource.email;

import com.lanbelor.codesystem.access.AttrCfgBool;
import com.lanbelor.codesystem.access.AttrCfgInt;
import com.lanbelor.codesystem.access.AttrCfgStr;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.config.interfaces.email.EmailServerCfg;

/**
 * Configuration for the Email server.
 */
public class EmailServerConfiguration extends CI implements EmailServerCfg {

    static {
        // Runs once, when the class is initialized, so the class is registered before any instance
        // exists; the simple name is passed both as the first and the third argument.
        COBClassModel.instance().addClassDef(EmailServerConfiguration.class.getSimpleName(),
                EmailServerConfiguration.class, EmailServerConfiguration.class.getSimpleName());
    }

    private static final long serialVersionUID = -3131730829009551954L;
    /**
     * The descriptors are static, so one set describes the attributes for every instance. Each
     * instance reads its own values through value(this) in afterInitCS.
     */
    private static final AttrCfgStr serverCfg = new AttrCfgStr("server", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "The SMTP server to connect to.");
    private static final AttrCfgInt portCfg = new AttrCfgInt("port", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "The SMTP server port to connect to");
    private static final AttrCfgStr userCfg = new AttrCfgStr("user", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "Default user name for SMTP");
    private static final AttrCfgStr passwordCfg = new AttrCfgStr("password", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, true, "password");
    private static final AttrCfgBool useEndpointCfg = new AttrCfgBool("useEndpoint", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, true, false, "If the email should be send to the endpoint");
    private static final AttrCfgBool tlsCfg = new AttrCfgBool("tls", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, true, false, "Use TLS");
    private static final AttrCfgBool starttlsCfg = new AttrCfgBool("starttls", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, true, false, "Enable STARTTLS");
    private static final AttrCfgBool authCfg = new AttrCfgBool("auth", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, true, false, "If true, attempt to authenticate the user using the AUTH command");
    private static final AttrCfgInt connectionTimeoutCfg = new AttrCfgInt("connectionTimeout", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, -1, false, "The timeout for the connection");
    private static final AttrCfgInt timeoutCfg = new AttrCfgInt("timeout", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, -1, false, "The timeout for read");
    private static final AttrCfgStr socketFactoryClassCfg = new AttrCfgStr("socketFactoryClass", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, false, "The SMTP server port to connect to");
    private static final AttrCfgBool sslCfg = new AttrCfgBool("ssl", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, false, false, "Use SSL");
    private static final AttrCfgStr hostsTrustedCfg = new AttrCfgStr("hostsTrusted", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, false, "Trusted hosts to not check the certificate");
    private static final AttrCfgStr serverProxyCfg = new AttrCfgStr("serverProxy", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, false, "The SMTP server to connect to.");
    private static final AttrCfgInt portProxyCfg = new AttrCfgInt("portProxy", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, -1, false, "The SMTP server port to connect to");
    private static final AttrCfgStr userProxyCfg = new AttrCfgStr("userProxy", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, false, "Default user name for SMTP");
    private static final AttrCfgStr passwordProxyCfg = new AttrCfgStr("passwordProxy", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, false, "password");

    private static final AttrCfgStr protocolsCfg = new AttrCfgStr("protocols", EmailServerConfiguration.class,
            COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, false, "The SSL protocols to use");

    /**
     * Cached copies of the attribute values, filled by afterInitCS. They are protected, so
     * subclasses can read or overwrite them directly.
     */
    protected String server = null;
    protected int port = -1;
    protected String user = null;
    protected String password = null;
    protected boolean useEndpoint = false;
    protected boolean tls = false;
    protected boolean starttls = false;
    protected boolean auth = false;
    protected int connectionTimeout = -1;
    protected int timeout = -1;
    /**
     * socketFactoryClass, hostsTrusted and protocols have no explicit initializer, so like the
     * other strings they start as null.
     */
    protected String socketFactoryClass;
    protected boolean ssl = false;
    protected String serverProxy = null;
    protected int portProxy = -1;
    protected String userProxy = null;
    protected String passwordProxy = null;
    protected String hostsTrusted;
    protected String protocols;

    /**
     * Used to ensure the class is loaded
     */
    public static void init() {
    }

    /**
     * Calls the parent's afterInitCS first and then reads the descriptors one after another; no
     * read depends on another. A value of the wrong type makes its cast throw ClassCastException.
     * Any field after the failing read keeps its previous value.
     */
    @Override
    public void afterInitCS() throws CodeSystemException {
        super.afterInitCS();
        server = (String) serverCfg.value(this);
        // The Integer result is unboxed into an int, so a stored 587 becomes 587, while a null
        // result throws NullPointerException. The same holds for every int and boolean field
        // below, such as the timeouts, portProxy and each flag.
        port = (Integer) portCfg.value(this);
        user = (String) userCfg.value(this);
        password = (String) passwordCfg.value(this);
        useEndpoint = (Boolean) useEndpointCfg.value(this);
        tls = (Boolean) tlsCfg.value(this);
        starttls = (Boolean) starttlsCfg.value(this);
        auth = (Boolean) authCfg.value(this);
        connectionTimeout = (Integer) connectionTimeoutCfg.value(this);
        timeout = (Integer) timeoutCfg.value(this);
        socketFactoryClass = (String) socketFactoryClassCfg.value(this);
        ssl = (Boolean) sslCfg.value(this);
        hostsTrusted = (String) hostsTrustedCfg.value(this);
        serverProxy = (String) serverProxyCfg.value(this);
        portProxy = (Integer) portProxyCfg.value(this);
        userProxy = (String) userProxyCfg.value(this);
        passwordProxy = (String) passwordProxyCfg.value(this);
        // protocols is loaded last. If afterInitCS runs again, any value set earlier through
        // setProtocols is replaced by the attribute value.
        protocols = (String) protocolsCfg.value(this);
    }

    /**
     * Like every getter here, this returns the value cached by afterInitCS; it does not read the
     * attribute again, so later changes to the attribute are not seen.
     */
    public String getServer() {
        return server;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public boolean isUseEndpoint() {
        return useEndpoint;
    }

    public boolean isTls() {
        return tls;
    }

    public boolean isStarttls() {
        return starttls;
    }

    public boolean isAuth() {
        return auth;
    }

    /**
     * Returns -1 if afterInitCS has not run, because -1 is the field initializer.
     */
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getSocketFactoryClass() {
        return socketFactoryClass;
    }

    public boolean isSsl() {
        return ssl;
    }

    public String getHostsTrusted() {
        return hostsTrusted;
    }

    public String getServerProxy() {
        return serverProxy;
    }

    /**
     * Returns -1 before afterInitCS, like the port and the timeouts.
     */
    public int getPortProxy() {
        return portProxy;
    }

    public String getUserProxy() {
        return userProxy;
    }

    public String getPasswordProxy() {
        return passwordProxy;
    }

    public String getProtocols() {
        return protocols;
    }

    /**
     * The only setter. It changes the cached field alone and does not write the protocols
     * attribute, so a later afterInitCS overwrites it.
     */
    public void setProtocols(String protocols) {
        this.protocols = protocols;
    }
}
