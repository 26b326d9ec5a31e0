/*
 * Registers configuration element names in the shared COBClassModel singleton, binding each name
 * to the Java class that implements it, along with a description text. All the work happens in the
 * static initializer, so it runs once per class loader, when the class is first initialized.
 * Calling the empty init() is the usual way to force that from outside. Besides its own entries,
 * the block pulls in the audit client's model by class name rather than by import, so this class
 * compiles without that module. It then adds hash, DICOM, directory and claim entries, and it
 * initializes the email configuration only after every definition above is in place.
 */
package com.lanbelor.susi.core;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.CP;
import com.lanbelor.generalpurpose.utils.reflection.ClassForName;
import com.lanbelor.susi.core.assertion.ClaimType;
import com.lanbelor.susi.core.directory.Directory;
import com.lanbelor.susi.core.exception.SusiExceptionCOB;
import com.lanbelor.susi.core.filter.CombinedValueValidator;
import com.lanbelor.susi.core.filter.DataMapInstanceFilter;
import com.lanbelor.susi.core.filter.InstanceFilterGroup;
import com.lanbelor.susi.core.filter.ListValidator;
import com.lanbelor.susi.core.filter.LocalBindAddressInstanceFilter;
import com.lanbelor.susi.core.filter.LocalHostInstanceFilter;
import com.lanbelor.susi.core.filter.ResolvingValueValidator;
import com.lanbelor.susi.core.filter.SysPropInstanceFilter;
import com.lanbelor.susi.core.filter.ValueValidator;
import com.lanbelor.susi.core.resolver.ActDateResolver;
import com.lanbelor.susi.core.resolver.COBValuesResolver;
import com.lanbelor.susi.core.resolver.CfgValueResolver;
import com.lanbelor.susi.core.resolver.CfgValueResolverList;
import com.lanbelor.susi.core.resolver.CombinedValueResolverBase;
import com.lanbelor.susi.core.resolver.CustomCombinedValueResolver;
import com.lanbelor.susi.core.resolver.FilteredValueResolver;
import com.lanbelor.susi.core.resolver.FilteredValuesResolver;
import com.lanbelor.susi.core.resolver.JSONValueResolver;
import com.lanbelor.susi.core.resolver.TransactionCacheValueResolver;
import com.lanbelor.susi.core.resolver.UserLogger;
import com.lanbelor.susi.core.resource.StringIntMappingResource;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.core.resource.blockchain.HLClientCfgImpl;
import com.lanbelor.susi.core.resource.blockchain.HLNodeCfgImpl;
import com.lanbelor.susi.core.resource.blockchain.HLUserCfgImpl;
import com.lanbelor.susi.core.resource.cert.CRLImpl;
import com.lanbelor.susi.core.resource.cert.KeyStoreCfgImpl;
import com.lanbelor.susi.core.resource.cert.SSLConfigImpl;
import com.lanbelor.susi.core.resource.cert.TokenIssuerKeyStore;
import com.lanbelor.susi.core.resource.cert.TokenValidatorTrustStore;
import com.lanbelor.susi.core.resource.cert.TrustStoreCfgImpl;
import com.lanbelor.susi.core.resource.cluster.SusiClusterResource;
import com.lanbelor.susi.core.resource.community.CommunitiesCfgImpl;
import com.lanbelor.susi.core.resource.community.CommunityCfgImpl;
import com.lanbelor.susi.core.resource.community.XdsISourceCfgImpl;
import com.lanbelor.susi.core.resource.community.XdsRepositoryCfgImpl;
import com.lanbelor.susi.core.resource.db.SusiDBDatasource;
import com.lanbelor.susi.core.resource.dcm.DcmEndpointImpl;
import com.lanbelor.susi.core.resource.dcm.PresentationContext;
import com.lanbelor.susi.core.resource.dcm.TSX;
import com.lanbelor.susi.core.resource.domain.DomainImpl;
import com.lanbelor.susi.core.resource.domain.DomainLink;
import com.lanbelor.susi.core.resource.domain.DomainsImpl;
import com.lanbelor.susi.core.resource.email.EmailConfiguration;
import com.lanbelor.susi.core.resource.endpoint.EndpointsImpl;
import com.lanbelor.susi.core.resource.endpoint.STLEndpoint;
import com.lanbelor.susi.core.resource.endpoint.TCPEImpl;
import com.lanbelor.susi.core.resource.endpoint.TokenDelegationImpl;
import com.lanbelor.susi.core.resource.endpoint.TokenDelegationListImpl;
import com.lanbelor.susi.core.resource.endpoint.UDPEImpl;
import com.lanbelor.susi.core.resource.endpoint.UserAuthenticationImpl;
import com.lanbelor.susi.core.resource.endpoint.WSEConnectPropertyImpl;
import com.lanbelor.susi.core.resource.endpoint.WSEConnectPropertyListImpl;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;
import com.lanbelor.susi.core.resource.hash.Adler32HashFunction;
import com.lanbelor.susi.core.resource.hash.CRC32HashFunction;
import com.lanbelor.susi.core.resource.hash.MD5HashFunction;
import com.lanbelor.susi.core.resource.hash.Murmur128HashFunction;
import com.lanbelor.susi.core.resource.hash.Murmur32HashFunction;
import com.lanbelor.susi.core.resource.hash.SHA1HashFunction;
import com.lanbelor.susi.core.resource.hash.SHA256HashFunction;
import com.lanbelor.susi.core.resource.hash.SHA512HashFunction;
import com.lanbelor.susi.core.resource.hash.Sip24HashFunction;
import com.lanbelor.susi.core.resource.hl7.AsOtherIdDomainConfigurationlmpl;
import com.lanbelor.susi.core.resource.hl7.HL7FhirMapperConfigurationImpl;
import com.lanbelor.susi.core.resource.hl7.HL7v2MapperConfigurationImpl;
import com.lanbelor.susi.core.resource.password.PasswordGeneratorConfig;
import com.lanbelor.susi.core.service.GenericSusiService;
import com.lanbelor.susi.core.service.SusiCoreService;
import com.lanbelor.susi.core.service.cfgbackup.BackupDiff;
import com.lanbelor.susi.core.service.daemon.SusiDaemon;
import com.lanbelor.susi.core.service.dump.DumpCPService;
import com.lanbelor.susi.core.service.dump.DumpExceptionInfos;
import com.lanbelor.susi.core.service.dump.DumpSysProps;
import com.lanbelor.susi.core.service.handler.IfElseHandlerImpl;
import com.lanbelor.susi.core.service.handler.PostHandlerImpl;
import com.lanbelor.susi.core.service.handler.SusiHandlerGroupImpl;
import com.lanbelor.susi.core.service.handler.SusiHandlerImpl;
import com.lanbelor.susi.core.service.threadpool.SusiDynamicThreadPool;
import com.lanbelor.susi.core.service.threadpool.SusiFixedThreadPool;
import com.lanbelor.susi.core.service.threadpool.SusiSingleThreadPool;
import com.lanbelor.susi.core.service.transaction.StatusCheckTransaction;
import com.lanbelor.susi.core.service.transaction.SusiTransactionImpl;
import com.lanbelor.translog.log.cfg.ScheduledTimeSlot;

/**
 * Holds no state and has no fields, only the static block. Being final, it cannot be subclassed.
 * Any first active use of the class triggers the registrations exactly once. This includes calling
 * init(), creating an instance to call initNonStatic(), or loading it by name with initialization.
 */
public final class COBClassModelSusi {

    static {
        // Susi COB class config
        COBClassModel.instance().addClassDef(SusiCfg.ElementName, SusiCfgImpl.class, true, "the susi cfg code system");
        // Domains, Domain and DomainLink use the overload that takes a boolean flag between the
        // class and the description, like the SusiCfg entry before them.
        COBClassModel.instance().addClassDef("Domains", DomainsImpl.class, true, "a resource list for domains");
        // The description lists the fields a Domain holds (id, display, nameSpace, type). It is
        // plain text, so nothing here checks it against DomainImpl.
        COBClassModel.instance().addClassDef("Domain", DomainImpl.class, true, "configuration container for a domain - id, display, nameSpace, type");
        COBClassModel.instance().addClassDef("DomainLink", DomainLink.class, true, "links a domain via the domain attribute or the value attribute from the global Domains resource");
        // From here on, entries without the boolean flag use the shorter overload of addClassDef,
        // taking only name, class and description.
        COBClassModel.instance().addClassDef("Endpoints", EndpointsImpl.class, "a resource list for endpoints");
        // The generic name "Resource" binds SusiResourceImpl, the class used when a configuration
        // needs a plain resource list rather than a specialised one.
        COBClassModel.instance().addClassDef("Resource", SusiResourceImpl.class, "a generic resource list");
        // The description joins two literals with a newline, so it is stored as two lines. The
        // {@code HandlerSteps} markup is kept in the text as written.
        COBClassModel.instance().addClassDef("Transaction", SusiTransactionImpl.class, "transaction for a service - transaction interface providing access to configuration data and handler as well as ExecutionCallBacks\n" +
            "the hierarchy of an executed transaction is: SusiService n* SusiTransaction -> handlerStack -> n* SusiHandler with SusiExecutionCallBack on specific {@code HandlerSteps}.");
        // Handler and PostHandler are separate element names bound to different classes, so the
        // configuration decides which kind is built by the tag it uses.
        COBClassModel.instance().addClassDef("Handler", SusiHandlerImpl.class, "handler executed on a transaction providing access to configuration data and execution callback classes");
        COBClassModel.instance().addClassDef("PostHandler", PostHandlerImpl.class, "post handler that can be executed after a handler execution is finished - the handler is also executed if the main handler failed");
        // HandlerGroup binds its own class, distinct from the single-handler classes above.
        COBClassModel.instance().addClassDef("HandlerGroup", SusiHandlerGroupImpl.class, "a group of handler");
        // "Service" binds SusiCoreService, while "GenericService" further down binds
        // GenericSusiService. Each element name selects exactly one implementation.
        COBClassModel.instance().addClassDef("Service", SusiCoreService.class, "SUSI core service");
        // TCPE, UDPE and WSE each bind a separate endpoint class, so the transport is chosen by
        // the element name in configuration.
        COBClassModel.instance().addClassDef("TCPE", TCPEImpl.class, "TCP endpoint");
        COBClassModel.instance().addClassDef("UDPE", UDPEImpl.class, "UDP endpoint");
        COBClassModel.instance().addClassDef("WSE", WSEImpl.class, "http/s endpoint");
        // UserAuthentication is registered among the endpoint entries and binds a class from the
        // endpoint package.
        COBClassModel.instance().addClassDef("UserAuthentication", UserAuthenticationImpl.class, "User Authentication Infromation");
        COBClassModel.instance().addClassDef("STLEndpoint", STLEndpoint.class, "Spirit Transaction Log endpoint");
        // SusiClusterResource uses the same string for the element name as the class's simple
        // name.
        COBClassModel.instance().addClassDef("SusiClusterResource", SusiClusterResource.class, "a cluster resource");
        // The certificate entries (TrustStore, KeyStore, SSLConfig, TokenIssuerKeyStore,
        // TokenValidatorTrustStore, CRL) all use the overload with the boolean flag set to true.
        COBClassModel.instance().addClassDef("TrustStore", TrustStoreCfgImpl.class, true, "trust store for SSL communication and assertion validation");
        COBClassModel.instance().addClassDef("KeyStore", KeyStoreCfgImpl.class, true, "key store for SSL communication and for signing assertions");
        COBClassModel.instance().addClassDef("SSLConfig", SSLConfigImpl.class, true, "SSL configuration grouping KeyStore and TrustStore");
        // TokenIssuerKeyStore and TokenValidatorTrustStore bind their own classes rather than the
        // general KeyStoreCfgImpl and TrustStoreCfgImpl. A configuration therefore gets a
        // different type depending on which name it uses.
        COBClassModel.instance().addClassDef("TokenIssuerKeyStore", TokenIssuerKeyStore.class, true, "specific token issuer keyStore");
        COBClassModel.instance().addClassDef("TokenValidatorTrustStore", TokenValidatorTrustStore.class, true, "specific token validator trustStore");
        COBClassModel.instance().addClassDef("CRL", CRLImpl.class,true, "certificate revocation list");
        // The pool kind is chosen by which of these three element names appears in configuration,
        // since each one binds a different pool class.
        COBClassModel.instance().addClassDef("SingleThreadPool", SusiSingleThreadPool.class,true, "Provides a single thread thread pool including configuration. The pool is created at the time the SUSI service is started, shutdown of the thread pool is called at the time the SUSI service is stopped.");
        COBClassModel.instance().addClassDef("DynamicThreadPool", SusiDynamicThreadPool.class,true, "Provides a fixed thread pool including configuration. The pool is created at the time the SUSI service is started, shutdown of the thread pool is called at the time the SUSI service is stopped.");
        COBClassModel.instance().addClassDef("FixedThreadPool", SusiFixedThreadPool.class,true, "Provides a dynamic thread pool including configuration. The pool is created at the time the SUSI service is started, shutdown of the thread pool is called at the time the SUSI service is stopped.");
        // The two description literals are concatenated directly with no separator, so they form
        // one stored string.
        COBClassModel.instance().addClassDef("Daemon", SusiDaemon.class,"Provides a daemon implementation based on a ScheduledExecutorService. You can either configure a transaction with handlers or just handlers on the Daemon." +
                "In case that just handlers are used and no transaction, the Service is automatically creating a transaction and attaching the configured handlers of the service.");
        // DBDatasource uses the flagged overload. Its description is again two concatenated
        // literals stored as one string.
        COBClassModel.instance().addClassDef("DBDatasource", SusiDBDatasource.class,true, "Providing a wrapped JDBC (Java Database Connectivity) datasource configuration linking to a existing datasource of the application server. In the case that no APP server is used" +
                " the datasource file is loaded from the working directory of the java app.");
        // GenericService binds a different class from the "Service" element above, so the two
        // names are not interchangeable.
        COBClassModel.instance().addClassDef("GenericService", GenericSusiService.class, "A generic service class mainly used for testing purposes");
        // StringIntMapping binds a resource class from the resource package rather than a filter
        // or resolver.
        COBClassModel.instance().addClassDef("StringIntMapping", StringIntMappingResource.class, "Provides a resource implementation that maps a string value to an int value and vice versa. Both values are indexed and needs therefore to be unique in the parent resource.");
        // LocalHostFilter, SysPropFilter and LocalBindFilter each bind a separate InstanceFilter
        // implementation.
        COBClassModel.instance().addClassDef("LocalHostFilter", LocalHostInstanceFilter.class, "Provides an instance filter implementation to filter on local host attributes 'host'");
        COBClassModel.instance().addClassDef("SysPropFilter", SysPropInstanceFilter.class, "Provides an instance filter implementation to filter on system property attributes");
        COBClassModel.instance().addClassDef("LocalBindFilter", LocalBindAddressInstanceFilter.class, "Provides an instance filter implementation to filter on local host attributes 'host' or 'bind'.");
        // ScheduledTimeSlot binds a class from the translog library rather than a susi class.
        // Element names registered here are therefore not limited to this module.
        COBClassModel.instance().addClassDef("ScheduledTimeSlot", ScheduledTimeSlot.class, "code property based config for a scheduler slot (day,hour,minute,second)");
        // BackupDiff, DumpClasspath, DumpExceptionInfos and DumpSysProps are service-type entries
        // bound to classes in the service subpackages.
        COBClassModel.instance().addClassDef("BackupDiff", BackupDiff.class, "A service that can {@code backup} directories and create a Difference(diff) between the current directory and the last Backup");
        COBClassModel.instance().addClassDef("DumpClasspath", DumpCPService.class, "experimental - This service dumps the class path of a list of classes - will not work within the application server");
        COBClassModel.instance().addClassDef("DumpExceptionInfos", DumpExceptionInfos.class, "experimental - dumps expection infos");
        COBClassModel.instance().addClassDef("DumpSysProps", DumpSysProps.class, "adds the system properties while startup to the STL");
        // The description spans several concatenated literals and lists the configuration
        // attributes by name. It is plain text, so it must be kept in step with ValueValidator by
        // hand.
        COBClassModel.instance().addClassDef("ValueValidator", ValueValidator.class, "A generic ValueValidator that can validate of filter values for " +
            "- null, not null, length, equals, regex and also if values are included in specific" +
            "value sets via key or regex.\n" +
            "Available configuration attributes are: attribute, regEx, equals, RegExList (Element), IndexList (Element), listSizeMin, listSizeMax, lengthMin," +
            "lengthMax, nullCheck (NULL,NOTNULL,IFNOTNULL), ignoreCase, matchAllListValue");
        // ResolvingValueValidator and CombinedValueValidator are separate element names from
        // ValueValidator, each bound to its own class.
        COBClassModel.instance().addClassDef("ResolvingValueValidator", ResolvingValueValidator.class,"A ValueValidator that can take a valueResolver that is used to resolve the value to be validate");
        COBClassModel.instance().addClassDef("CombinedValueValidator", CombinedValueValidator.class,"A ValueValidator that can take a logical Operator as a config parameter and " +
                "apply over the results of inner validators");
        // ListValidator uses its own class name as the description.
        COBClassModel.instance().addClassDef("ListValidator", ListValidator.class,"ListValidator");
        // IndexList, RegExList and SchemeSetList all bind the generic CI class. Only the element
        // name differs, and the descriptions call that name the default key.
        COBClassModel.instance().addClassDef("IndexList", CI.class,"same as CodeItem with 'default key' IndexList");
        COBClassModel.instance().addClassDef("RegExList", CI.class,"same as CodeItem with 'default key' RegExList");
        COBClassModel.instance().addClassDef("SchemeSetList", CI.class,"same as CodeItem with 'default key' SchemeSetList");
        // Communities binds the list class, while Community below binds the per-community class
        // with the boolean flag set.
        COBClassModel.instance().addClassDef("Communities", CommunitiesCfgImpl.class,"a list of communities");
        COBClassModel.instance().addClassDef("Community", CommunityCfgImpl.class,true,"core configuration items related to a community - WSE for : xdsRegWse, xcaRspWse, xcaRspBridgeWse - a list of Domains - a list of XdsRepository");
        // XdsRepository and XdsISource are registered without the flag, unlike Community.
        COBClassModel.instance().addClassDef("XdsRepository", XdsRepositoryCfgImpl.class,"XDS repository configuration resource including WSE and uniqueID");
        COBClassModel.instance().addClassDef("XdsISource", XdsISourceCfgImpl.class,"XdsISource configuration resource including WSE and uniqueID");
        // The Assertion-prefixed and Token-prefixed names bind the same two classes. Either
        // spelling therefore yields an object of the same type, and only the element name differs.
        COBClassModel.instance().addClassDef("AssertionDelegationList", TokenDelegationListImpl.class, true, "a list of AssertionDelegation including configuration for " +
            "minAssertionsToDelegate, maxAssertionsToDelegate, and a list of AssertionDelegation configs");
        // AssertionDelegation binds TokenDelegationImpl, the same class as TokenDelegation below.
        COBClassModel.instance().addClassDef("AssertionDelegation", TokenDelegationImpl.class, true, "configuration for assertion delegations used while forwarding" +
            " messages - assertionType, mandatory, requireValidation, requireReceivedFromSTS");
        // TokenDelegationList repeats the binding of AssertionDelegationList under a second name,
        // with the flag also set to true.
        COBClassModel.instance().addClassDef("TokenDelegationList", TokenDelegationListImpl.class, true, "a list of TokenDelegation including configuration for " +
                "minTokenToDelegate, maxTokensToDelegate, and a list of TokennDelegation configs");
        // TokenDelegation shares TokenDelegationImpl with AssertionDelegation, and both use the
        // flag.
        COBClassModel.instance().addClassDef("TokenDelegation", TokenDelegationImpl.class, true, "configuration for assertion delegations used while forwarding" +
                " messages - tokenType, mandatory, requireValidation, requireReceivedFromSTS");
        // The description states an all-must-pass rule: every configured ValueValidator has to
        // return true for the filter to return true.
        COBClassModel.instance().addClassDef("DataMapFilter", DataMapInstanceFilter.class, "A generic InstanceFilter for cachedDataObjects on the transaction data map and " +
            "for SAMLAttributeResourceContainer values. A list of ValueValidator can be configured as child elements of the handler. If all ValueValidator return true the filter will " +
            "also return true. If one ValueValidator returns false the filter will return false as well");
        // StatusCheck binds a transaction class, separate from the generic "Transaction" element.
        COBClassModel.instance().addClassDef("StatusCheck", StatusCheckTransaction.class, "a status check transactoin");
        // Exception and Fault both bind SusiExceptionCOB, so either tag produces the same type.
        COBClassModel.instance().addClassDef("Exception", SusiExceptionCOB.class, "configuration for specific exceptions");
        COBClassModel.instance().addClassDef("Fault", SusiExceptionCOB.class, "same as Exception");
        // COBValuesResolver and ValuesResolver bind the same class under two names.
        COBClassModel.instance().addClassDef("COBValuesResolver", COBValuesResolver.class, "a values resolver able to read COB attributes from the actual executed transaction COBs like STL, SERVICE, TRANSACTION, HANDLER");
        COBClassModel.instance().addClassDef("ValuesResolver", COBValuesResolver.class, "same as COBValuesResolver");
        // Applications is another name bound to the generic CI class, alongside IndexList,
        // RegExList and SchemeSetList.
        COBClassModel.instance().addClassDef("Applications", CI.class,"COB element to register CodeItems with default key 'Applications'");
        // ConnectPropertyList binds the list class, and ConnectProperty binds the element class it
        // holds.
        COBClassModel.instance().addClassDef("ConnectPropertyList", WSEConnectPropertyListImpl.class,"list element that holds ConnectProperty elements");
        COBClassModel.instance().addClassDef("ConnectProperty", WSEConnectPropertyImpl.class,"connection properties based on value resolver - e.g used to read and add http header properties from one message to another");
        // ActDate, CfgValue and CfgValueList bind resolver classes, so these names produce value
        // resolvers rather than resources.
        COBClassModel.instance().addClassDef("ActDate", ActDateResolver.class,"value resolver that returns the actual date as string");
        COBClassModel.instance().addClassDef("CfgValue", CfgValueResolver.class,"configuration based value resolver for static values");
        COBClassModel.instance().addClassDef("CfgValueList", CfgValueResolverList.class,"configuration based value resolver list for static values");
        // CombinedValue binds CombinedValueResolverBase, while MandatoryCombinedValue binds
        // CustomCombinedValueResolver. The two names give different combining behaviour.
        COBClassModel.instance().addClassDef("CombinedValue", CombinedValueResolverBase.class,"the combined value resolver enables to combine multiple other value resolvers");
        COBClassModel.instance().addClassDef("MandatoryCombinedValue", CustomCombinedValueResolver.class,"the mandatory combined value resolver enables to " +
                "combine multiple other value resolvers, returns none, part of, or all values depending on mandatory status");
        // FilteredValueResolver and FilteredValuesResolver bind different classes, and their
        // descriptions separate choosing one resolver from choosing one, many or all.
        COBClassModel.instance().addClassDef("FilteredValueResolver", FilteredValueResolver.class,"groups multiple value resolvers and selects one of the group based on instnace filters");
        // FilterGroup binds InstanceFilterGroup. By its description, it matches only when every
        // grouped filter returns true.
        COBClassModel.instance().addClassDef("FilterGroup", InstanceFilterGroup.class,"groups multiple instance filters - the filter only matches if all grouped filters return true");
        COBClassModel.instance().addClassDef("FilteredValuesResolver", FilteredValuesResolver.class,
                "groups multiple value resolvers and selects one, many or all of the group based on instnace filters");
        // TransactionCacheValueResolver, UserLogger and JSONValueResolver complete the resolver
        // entries.
        COBClassModel.instance().addClassDef("TransactionCacheValueResolver", TransactionCacheValueResolver.class,
                "provides access to the transaction cache");
        COBClassModel.instance().addClassDef("UserLogger", UserLogger.class,
                "value resolver to read org and user values from the message and set it to the STL");
        COBClassModel.instance().addClassDef("JSONValueResolver", JSONValueResolver.class,
                "simple value resolver for the JSON format");
        // BufferFileWriter needs no import because it lives in this same package.
        COBClassModel.instance().addClassDef("BufferFileWriter", BufferFileWriter.class,
            "a file writer to write a buffer file per configurable time unit or file size");
        // The lower- and upper-case spellings of if, else and elseif are registered as separate
        // names, all bound to the generic CP class. Either spelling therefore yields a CP.
        COBClassModel.instance().addClassDef("if", CP.class,
                "if filter");
        COBClassModel.instance().addClassDef("IF", CP.class,
                "if filter");
        // else and ELSE follow the same pattern, each bound to CP.
        COBClassModel.instance().addClassDef("else", CP.class,
                "else filter");
        COBClassModel.instance().addClassDef("ELSE", CP.class,
                "else filter");
        // elseif and ELSEIF complete the set of six branch names bound to CP.
        COBClassModel.instance().addClassDef("elseif", CP.class,
                "else if filter");
        COBClassModel.instance().addClassDef("ELSEIF", CP.class,
                "else if filter");
        // IfElseHandler binds its own handler class, while the branch names above are plain CP
        // items.
        COBClassModel.instance().addClassDef("IfElseHandler", IfElseHandlerImpl.class,
                "IfElseHandler");
        // Unlike every other entry, the class is given as a fully qualified name string. This file
        // has no compile-time dependency on it, and resolving the name is left to COBClassModel.
        COBClassModel.instance().addClassDef("JsonFilter", "com.lanbelor.spock.util.JsonFilter",
                "else if filter");
        // HLNode, HLUser and HLClient bind the configuration classes from the blockchain resource
        // package.
        COBClassModel.instance().addClassDef("HLNode", HLNodeCfgImpl.class, "HyperLedgerNode");
        COBClassModel.instance().addClassDef("HLUser", HLUserCfgImpl.class, "HyperLedgerUser");
        COBClassModel.instance().addClassDef("HLClient", HLClientCfgImpl.class, "HyperLedgerClient");
        // AsOtherIdDomain, HL7FhirMapper and HL7v2Mapper bind the configuration classes from the
        // hl7 resource package.
        COBClassModel.instance().addClassDef("AsOtherIdDomain", AsOtherIdDomainConfigurationlmpl.class, "AsOtherIdDomain");
        COBClassModel.instance().addClassDef("HL7FhirMapper", HL7FhirMapperConfigurationImpl.class, "HL7FhirMapper");
        COBClassModel.instance().addClassDef("HL7v2Mapper", HL7v2MapperConfigurationImpl.class, "HL7v2Mapper");

        // load the COB class definitions of the audit client
        new ClassForName("com.lanbelor.atna.client.susi.COBClassModelAuditClient",true);

        // hash functions
        COBClassModel.instance().addClassDef("MD5Hash", MD5HashFunction.class,"MD5Hash function");
        // Each hash algorithm is a separate element name bound to its own function class, so the
        // algorithm is chosen by the tag used in configuration.
        COBClassModel.instance().addClassDef("Adler32Hash", Adler32HashFunction.class,"Adler32Hash function");
        COBClassModel.instance().addClassDef("SHA1Hash", SHA1HashFunction.class,"SHA1Hash function");
        COBClassModel.instance().addClassDef("SHA256Hash", SHA256HashFunction.class,"SHA256Hash function");
        COBClassModel.instance().addClassDef("SHA512Hash", SHA512HashFunction.class,"SHA512Hash function");
        COBClassModel.instance().addClassDef("CRC32Hash", CRC32HashFunction.class,"CRC32Hash function");
        COBClassModel.instance().addClassDef("Sip24Hash", Sip24HashFunction.class,"Sip24Hash function");
        // Murmur32Hash and Murmur128Hash are separate names bound to separate classes.
        COBClassModel.instance().addClassDef("Murmur32Hash", Murmur32HashFunction.class,"Murmur32Hash function");
        COBClassModel.instance().addClassDef("Murmur128Hash", Murmur128HashFunction.class,"Murmur128Hash function");

        // DCME classes
        COBClassModel.instance().addClassDef("PresContext", PresentationContext.class,"PresContext");
        // TSX and the presentation context entry bind DICOM configuration classes from the dcm
        // package.
        COBClassModel.instance().addClassDef("TSX", TSX.class,"TSX");
        // DcmEndpoint and DCME bind the same DcmEndpointImpl class, so either name produces the
        // same endpoint type.
        COBClassModel.instance().addClassDef("DcmEndpoint", DcmEndpointImpl.class,"DcmEndpointImpl");
        COBClassModel.instance().addClassDef("DCME", DcmEndpointImpl.class,"DcmEndpointImpl");

        // Directory binds a class from the directory package, and its description names Ldap or
        // ActiveDirectory.
        COBClassModel.instance().addClassDef("Directory", Directory.class, "Config for Ldap or ActiveDirectory");
        // ClaimType is the last definition registered before the email configuration is
        // initialized.
        COBClassModel.instance().addClassDef("ClaimType", ClaimType.class, "Config for additional claimTypes when issuing a eImpf assertion");

        // init the email and the password generator configuration
        EmailConfiguration.init();
        PasswordGeneratorConfig.init();
    }

    /**
     * Has no body. Its only effect is that calling it forces class initialization, so the static
     * registrations are done before the caller continues. Later calls add nothing.
     */
    public static void init() {
    }

    /**
     * Also empty. Creating an instance to call it triggers the same one-time static
     * initialization, and the method itself adds nothing.
     */
    public void initNonStatic() {

    }

}
