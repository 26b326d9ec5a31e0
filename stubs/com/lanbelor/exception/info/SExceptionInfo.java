/* Replacement (stand-in written for this project) of the maker's exception library: an exception info (level, text, prefix, code, fault side, returnability) and the framework's own infos. */
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;
import com.lanbelor.translog.log.obj.STLLevel;

/**
 * Holds an immutable exception info (level, text, prefix, code, fault side, returnability) and
 * builds the framework's own infos as static constants through two factories. The server factories
 * set level ERROR, a SERVER fault and ExternalReturnable.NO. The client factories set level ERROR,
 * a CLIENT fault and ExternalReturnable.YES, so SException.toExternalException keeps their text.
 * The certificate infos are built directly with levels CRITICAL, ALERT or WARN, and none of them
 * is returnable. toString prints, for example, "[SUSI-1000] unexpected error (ERROR, SERVER)".
 */
public class SExceptionInfo implements SExceptionInfoBase
{
	public enum ClientServerFault
	{
		CLIENT, SERVER
	}

	public enum ExternalReturnable
	{
		NO, YES
	}

	public enum ProtocolSpecificError
	{
		NO, YES
	}

	// general
	public static final SExceptionInfo	UnexpectedError											= server("1000", "unexpected error");
	public static final SExceptionInfo	UnableToSerializeObjectToByteArray						= server("1001", "unable to serialize object to byte array");
	public static final SExceptionInfo	UnableToDeSerializeByteArrayToObject					= server("1002", "unable to deserialize byte array to object");
	public static final SExceptionInfo	HierarchicalConfigEntryIsNull							= server("1003", "hierarchical config entry is null");
	public static final SExceptionInfo	WrongServiceClassInstance								= server("1004", "wrong service class instance");
	public static final SExceptionInfo	WrongTransactionClassInstance							= server("1005", "wrong transaction class instance");
	public static final SExceptionInfo	FilterDataError											= server("1006", "filter data error");
	// services
	public static final SExceptionInfo	ServiceNotStarted										= server("1100", "service not started");
	public static final SExceptionInfo	UnableToAccessConfigEntry								= server("1101", "unable to access config entry");
	public static final SExceptionInfo	ExecutionOfStatusCheckTransactionFaile					= server("1102", "execution of status check transaction failed");
	public static final SExceptionInfo	ChildServiceStatusCheckFailed							= server("1103", "status check of child service failed");
	// transactions and handlers
	public static final SExceptionInfo	UnableToInitTransactionInstanze							= server("1200", "unable to init transaction instance");
	public static final SExceptionInfo	HandlerStepStartBiggerHandlerListSize					= server("1201", "handler step to start with is beyond the handler stack");
	public static final SExceptionInfo	NOHandlerTerminationConditionReturned					= server("1202", "no handler termination condition returned");
	public static final SExceptionInfo	NoHandlerFoundForExecution								= server("1203", "no handler found for execution");
	public static final SExceptionInfo	ErrorHandlingDidNotHappen								= server("1204", "error handling did not happen");
	public static final SExceptionInfo	AdditionalStepPositionIsGreaterActStepPosition			= server("1205", "step of the additional callback lies before the actual step");
	public static final SExceptionInfo	UnableToGetHandlersForStep								= server("1206", "unable to get handlers for step");
	public static final SExceptionInfo	MaxExecutedHandlerCountExceeded							= server("1207", "maximum count of executed handlers exceeded");
	public static final SExceptionInfo	MinExecutedHandlerCountUndershoot						= server("1208", "minimum count of executed handlers undershot");
	public static final SExceptionInfo	UnableToLoadHandlerExecutionClass						= server("1209", "unable to load handler execution class");
	public static final SExceptionInfo	UniqueHandlerOnHandlerStackStepViolation				= server("1210", "more than one unique handler executed on a handler stack step");
	public static final SExceptionInfo	ExecutionCallBackClassLoadedNotCalled					= server("1211", "classLoaded of execution callback not called");
	// certificates and SSL
	public static final SExceptionInfo	CertificateNotYetValid									= new SExceptionInfo(STLLevel.CRITICAL, "certificate not yet valid", ExceptionPrefix.SUSI, "1300", ClientServerFault.SERVER, ExternalReturnable.NO, ProtocolSpecificError.NO);
	public static final SExceptionInfo	CertificateExpired										= new SExceptionInfo(STLLevel.CRITICAL, "certificate expired", ExceptionPrefix.SUSI, "1301", ClientServerFault.SERVER, ExternalReturnable.NO, ProtocolSpecificError.NO);
	public static final SExceptionInfo	CertificateWillExpireAlert								= new SExceptionInfo(STLLevel.ALERT, "certificate will expire soon", ExceptionPrefix.SUSI, "1302", ClientServerFault.SERVER, ExternalReturnable.NO, ProtocolSpecificError.NO);
	public static final SExceptionInfo	CertificateWillExpireWarn								= new SExceptionInfo(STLLevel.WARN, "certificate will expire", ExceptionPrefix.SUSI, "1303", ClientServerFault.SERVER, ExternalReturnable.NO, ProtocolSpecificError.NO);
	public static final SExceptionInfo	GetKeyStoreCalledWithoutConfigKeyButMultipleKeystoresConfigured			= server("1304", "key store asked for without config key, but multiple key stores configured");
	public static final SExceptionInfo	GetTrustStoreCalledWithoutConfigKeyButMultipleTruststoresConfigured		= server("1305", "trust store asked for without config key, but multiple trust stores configured");
	public static final SExceptionInfo	GetCRLCalledWithoutConfigKeyButMultipleCRLsConfigured	= server("1306", "CRL asked for without config key, but multiple CRLs configured");
	public static final SExceptionInfo	KeyManagerFactoryAlgorithmNotKnown						= server("1307", "key manager factory algorithm not known");
	public static final SExceptionInfo	KeyStoreKeyNotRecoverable								= server("1308", "key store key not recoverable");
	public static final SExceptionInfo	UnableToInitKeyManagerFactory							= server("1309", "unable to init key manager factory");
	public static final SExceptionInfo	TrustManagerFactoryAlgorithmNotKnown					= server("1310", "trust manager factory algorithm not known");
	public static final SExceptionInfo	UnableToInitTrustManagerFactory							= server("1311", "unable to init trust manager factory");
	// resources
	public static final SExceptionInfo	WSEIsNull												= server("1400", "web service endpoint is null");
	public static final SExceptionInfo	NoLocalCommunityConfigured								= server("1401", "no local community configured");
	public static final SExceptionInfo	UnableToLocateCommunityForID							= server("1402", "unable to locate community for ID");
	public static final SExceptionInfo	PatientIdentifierDomainIsNull							= server("1403", "patient identifier domain is null");
	public static final SExceptionInfo	PatientIdentifierNamespaceIsNull						= server("1404", "patient identifier namespace is null");
	public static final SExceptionInfo	UnableToAccessPatIDDomainList							= server("1405", "unable to access patient identifier domain list");
	public static final SExceptionInfo	ListItemToMapIsNotInstanceOfString						= server("1406", "list item to map is not a string");
	public static final SExceptionInfo	ObjectToMapIsNotInstanceOfStringOrList					= server("1407", "object to map is neither a string nor a list");
	// resolvers
	public static final SExceptionInfo	MandatoryValueToResolveIsNull							= client("1500", "mandatory value to resolve is null");
	public static final SExceptionInfo	UnableToLocateUniqueValueResolver						= server("1501", "unable to locate unique value resolver");
	public static final SExceptionInfo	ValidatedDatePatternDoesNotMatch						= client("1502", "validated date does not match the pattern");
	// validators
	public static final SExceptionInfo	ValidatedValueIsNull									= client("1600", "validated value is null");
	public static final SExceptionInfo	ValidatedValueIsNotNull									= client("1601", "validated value is not null");
	public static final SExceptionInfo	ValidatedValueMinLengthUndershot						= client("1602", "validated value is shorter than the minimum length");
	public static final SExceptionInfo	ValidatedValueMaxLengthExceeded							= client("1603", "validated value is longer than the maximum length");
	public static final SExceptionInfo	ValidatedValueDoesNotMatchRegEx							= client("1604", "validated value does not match the regular expression");
	public static final SExceptionInfo	ValidatedValueDoesNotMatchTheRegExList					= client("1605", "validated value matches none of the regular expressions");
	public static final SExceptionInfo	ValidatedValueDoesNotExistsInTheIndexList				= client("1606", "validated value does not exist in the index list");
	public static final SExceptionInfo	ValidatedValueDoesNotEqualValue							= client("1607", "validated value does not equal the value");
	public static final SExceptionInfo	ValidatedListMinSizeUndershot							= client("1608", "validated list is smaller than the minimum size");
	public static final SExceptionInfo	ValidatedListMaxSizeExceeded							= client("1609", "validated list is larger than the maximum size");
	public static final SExceptionInfo	ValidatedListValuesDoNotMatchAnyConfiguredListValues	= client("1610", "validated list values match none of the configured values");
	public static final SExceptionInfo	ValidatedListValuesDoNotMatchAllConfiguredListValues	= client("1611", "validated list values do not match all configured values");
	public static final SExceptionInfo	AllowedPastTimeDriftExceeded							= client("1612", "allowed past time drift exceeded");
	public static final SExceptionInfo	AllowedFutureTimeDriftExceeded							= client("1613", "allowed future time drift exceeded");

	private final STLLevel				level;
	private final String				text;
	private final ExceptionPrefix		prefix;
	private final String				code;
	private final ClientServerFault		clientServerFault;
	private final ExternalReturnable	externalReturnable;
	private final ProtocolSpecificError	protocolSpecificError;

	public SExceptionInfo(STLLevel level, String text, ExceptionPrefix prefix, String code, ClientServerFault clientServerFault,
			ExternalReturnable externalReturnable, ProtocolSpecificError protocolSpecificError)
	{
		this.level = level;
		this.text = text;
		this.prefix = prefix;
		this.code = code;
		this.clientServerFault = clientServerFault;
		this.externalReturnable = externalReturnable;
		this.protocolSpecificError = protocolSpecificError;
	}

	/**
	 * A server fault of the framework (prefix SUSI).
	 */
	public SExceptionInfo(STLLevel level, String text, String code, ExternalReturnable externalReturnable)
	{
		this(level, text, ExceptionPrefix.SUSI, code, ClientServerFault.SERVER, externalReturnable, ProtocolSpecificError.NO);
	}

	/**
	 * An error inside the server, not returned to callers outside.
	 */
	static SExceptionInfo server(ExceptionPrefix prefix, String code, String text)
	{
		return new SExceptionInfo(STLLevel.ERROR, text, prefix, code, ClientServerFault.SERVER, ExternalReturnable.NO, ProtocolSpecificError.NO);
	}

	/**
	 * An error in what the caller sent, returned to the caller.
	 */
	static SExceptionInfo client(ExceptionPrefix prefix, String code, String text)
	{
		return new SExceptionInfo(STLLevel.ERROR, text, prefix, code, ClientServerFault.CLIENT, ExternalReturnable.YES, ProtocolSpecificError.NO);
	}

	private static SExceptionInfo server(String code, String text)
	{
		return server(ExceptionPrefix.SUSI, code, text);
	}

	private static SExceptionInfo client(String code, String text)
	{
		return client(ExceptionPrefix.SUSI, code, text);
	}

	public STLLevel getLevel()
	{
		return level;
	}

	public ExternalReturnable getExternalReturnable()
	{
		return externalReturnable;
	}

	@Override
	public String toString()
	{
		return "[" + prefix + "-" + code + "] " + text + " (" + level + ", " + clientServerFault + ")";
	}
}
