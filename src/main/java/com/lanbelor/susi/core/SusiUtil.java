package com.lanbelor.susi.core;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoCDR;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.generalpurpose.utils.serialize.ObjectSerializer;
import com.lanbelor.generalpurpose.utils.serialize.ObjectSerializerRsp;
import com.lanbelor.generalpurpose.utils.thread.BaseMultiRunnable;
import com.lanbelor.generalpurpose.utils.thread.MultiRunnableContainer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.lanbelor.translog.log.msg.STL;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;

/**
 * Some util to be used on susi / socketXYZ
 */
public final class SusiUtil {
	
	/**
	 * Only static helpers; no instances.
	 */
	private SusiUtil( ) { }
	
	
	/**
	 * Checks the given thread container for error(s)
	 * 
	 * @param threadContainer	thread container to scan for error/s
	 * @param stl				to log into ...
	 * @param cfgHierarchyInfo	hierarchy info, e.g. {@link CodeObject#buildCfgHierarchyInfo()}
	 * @throws SException		the first error one of the threads had (further errors are logged on given <b>stl</b>), or when a thread has neither error nor response
	 */
	public static void checkThreadContainer4Error( MultiRunnableContainer<? , ?> threadContainer , STL stl , String cfgHierarchyInfo ) throws SException {
		// Only the first failing thread's error is thrown; errors of later failing threads are
		// logged to stl instead.
		SException errorToThrow = null;
		for ( Iterator< ? > iterator = threadContainer.iterator(); iterator.hasNext(); ) {
			// The cast assumes every element of the container is a BaseMultiRunnable; any other
			// element raises ClassCastException.
			BaseMultiRunnable<? , ?> thread = (BaseMultiRunnable<? , ?>)iterator.next();
			if( thread.getError() != null ) {
				if( errorToThrow == null ) {
					// A non-SException error is wrapped as UnexpectedError with the hierarchy
					// info, and the original is kept as its cause.
					if( !(thread.getError() instanceof SException) )
						errorToThrow = new SException( SExceptionInfo.UnexpectedError , thread.getError().getMessage() , cfgHierarchyInfo , thread.getError() );
					else
						errorToThrow = (SException)thread.getError();
				} else {
					// Later errors are only logged: an SException through its own log method,
					// anything else through stl.error.
					if( !(thread.getError() instanceof SException) )
						stl.error( thread.getError() );
					else
						((SException)thread.getError()).log( stl );						
				}
			} else if( thread.getRsp() == null )
				throw errorToThrow != null ? errorToThrow : new SException( SExceptionInfo.UnexpectedError , thread.getThName() + " having NO error but response is null" , cfgHierarchyInfo , thread.getError() );
		}

		// Reached only after every thread was checked, so all later errors are logged before the
		// first one is thrown.
		if( errorToThrow != null )
			throw errorToThrow;
	}// checkThreadContainer4Error

	
	/**
	 * wrap call around {@link ObjectSerializer#toByteArray(Object)}
	 * 
	 * @param obj 					to serialize
	 * 
	 * @return serialized 
	 * 
	 * @throws SException 			on error
	 */
	public static ObjectSerializerRsp toByteArray(Object obj) throws SException {
		
		try {
			return ObjectSerializer.toByteArray(obj);
		}catch( Exception e ) {  
			// Any serializer failure becomes an SException, with the original exception kept as
			// its cause.
			throw new SException(SExceptionInfo.UnableToSerializeObjectToByteArray, e.getMessage() , "ObjectSerializer.toByteArray", e);
		}
		 
	}// toByteArray

	/**
	 * wrap call around {@link ObjectSerializer#toObject(byte[], ObjectSerializerRsp.DeserialzerType)}
	 * 
	 * @param ba		byte array to de-serialize
	 * @param type		what type to deserialize 
	 * 
	 * @return			de-serialized object
	 * 
	 * @throws SException 			on error
	 */
	public static Object toObject(byte ba[] , ObjectSerializerRsp.DeserialzerType type) throws SException {
		try {
			return ObjectSerializer.toObject(ba, type);
		}catch( Exception e ) {  
			// Deserialization failures become SException, with the original exception kept as its
			// cause.
			throw new SException(SExceptionInfo.UnableToDeSerializeByteArrayToObject, e.getMessage() , "ObjectSerializer.toObject", e);
		}
	}// toObject

	
	
	/**
	 * Checks certificate time, found problems will be logged as {@link SException}'s into given {@link STL}<br>
	 * <br>
	 * <ul>
	 * <li>{@link SExceptionInfo#CertificateNotYetValid} => notBefore not yet reached</li>
	 * <li>{@link SExceptionInfo#CertificateExpired} => notAfter expired</li>
	 * <li>{@link SExceptionInfo#CertificateWillExpireAlert} => expire time is less than alertTime</li>
	 * <li>{@link SExceptionInfo#CertificateWillExpireWarn} => expire time is less than warnTime</li>
	 * </ul>
	 * 
	 * 
	 * @param cert					certificate to check
	 * @param stl					log
	 * @param cob					code object, to be used to get {@link CodeObject#buildCfgHierarchyInfo()}
	 * @param warnTime				time string, converted by {@link SUtil#toMillis(String)}
	 * @param alertTime				time string, converted by {@link SUtil#toMillis(String)}
	 * @throws Exception			
	 */
	public static void checkCertifcateTime(X509Certificate cert , STL stl , CodeObject cob , String warnTime , String alertTime) throws Exception  {
	
		String sIssueDN = cert.getIssuerDN().getName();
		String sSubjectDN = cert.getSubjectDN().getName();

		String certDetail = "IssuerDN:" + sIssueDN+", SubjectDN:"+sSubjectDN;

		stl.debug("check "+certDetail );
		stl.debug("alertTime " + alertTime + ", warnTime :"+warnTime );

		Date now = new Date();
		// A certificate that is not yet valid is only logged as critical; the expiry checks below
		// still run.
		if( cert.getNotBefore().getTime() > now.getTime() )
			stl.critical(new SException( SExceptionInfo.CertificateNotYetValid , "NotBefore '"+cert.getNotBefore()+"', NOW :"+now+", "+certDetail , cob.buildCfgHierarchyInfo() ) );

		// An expired certificate returns right away, so no alert or warn is logged for it as well.
		if( cert.getNotAfter().getTime() < now.getTime() ) {//not valid anylonger
			stl.critical(new SException( SExceptionInfo.CertificateExpired, "NotAfter '"+cert.getNotAfter()+"', NOW :"+now+", "+certDetail , cob.buildCfgHierarchyInfo() ) );
			return;
		}else
			stl.info(cob.buildCfgHierarchyInfo() + " - NotBefore and NotAfter are valid - NOW :"+now+", NotBefore '"+cert.getNotBefore()+"', NotAfter '"+cert.getNotAfter()+"'" );
	
		
		/* check alert expiration time */
		long alert = SUtil.toMillis(alertTime);
		// Alert is checked before warn, and a hit returns, so at most one of the two is logged.
		// For example, with alertTime giving one day, a certificate expiring in 12 hours logs an
		// alert.
		if( cert.getNotAfter().getTime() < now.getTime()+alert ) {
			stl.alert(new SException( SExceptionInfo.CertificateWillExpireAlert, "NotAfter '"+cert.getNotAfter()+"', NOW :"+now+", "+certDetail , cob.buildCfgHierarchyInfo() ) );
			return;
		}else
			stl.info(cob.buildCfgHierarchyInfo() + " - did not hit certValidityTimeAlert :" + alertTime +", now :"+now );
		
		/* check warn expiration time */
		long warn = SUtil.toMillis(warnTime);
		// Only reached when the alert window was not hit; warnTime is expected to be longer than
		// alertTime, otherwise the warn check would catch nothing the alert check had not already
		// caught.
		if( cert.getNotAfter().getTime() < now.getTime()+warn )
			stl.warn(new SException( SExceptionInfo.CertificateWillExpireWarn, "NotAfter '"+cert.getNotAfter()+"', NOW :"+now+", "+certDetail , cob.buildCfgHierarchyInfo() ) );
		else
			stl.info(cob.buildCfgHierarchyInfo() + " - did not hit certValidityTimeWarn :" + warnTime + ", now :"+now );

	}// checkCertifcateTime
	
	


	/**
	 * Instance for compressing strings
	 */
	private static StringCompressor strCompressorDeflat = new StringCompressor( null , true , false );
	
	/**
	 * Instance for base 64 encoding strings
	 */
	private static StringCompressor strCompressorb64 = new StringCompressor( null , false , true );

	
	/**
	 * Uses Deflater to compress given string
	 * 
	 * @param input			what to compress
	 * 
	 * @return compressed  string
	 * 
	 * @throws Exception 	on error
	 */
	public static String compress( String input ) throws Exception {
		// The same shared static compressor serves every call; compress and decompress must use
		// the same mode to round-trip.
		return strCompressorDeflat.compress(input);
	}// compress

	/**
	 * Uses Inflater to decompress given string
	 * 
	 * @param input			what to decompress
	 * 
	 * @return decompressed  string
	 * 
	 * @throws Exception 	on error
	 */
	public static String decompress( String input ) throws Exception {
		return strCompressorDeflat.decompress(input);
	}// decompress

	
	/**
	 * Uses Base64 to encode given string
	 * 
	 * @param input			what to encode
	 * 
	 * @return Base64 string
	 * 
	 * @throws Exception 	on error
	 */
	public static String b64Encode( String input ) throws Exception {
		// Base64 uses a second shared compressor set to encoding only, with no deflate step.
		return strCompressorb64.compress(input);
	}// b64Encode

	
	/**
	 * Uses Base64 to decode given value
	 * 
	 * @param input			what to decode
	 * 
	 * @return decoded string
	 * 
	 * @throws Exception 	on error
	 */
	public static String b64Decode( String input ) throws Exception {
		return strCompressorb64.decompress(input);
	}// b64Decode
	
	
	/**
	 * Creates a json value 
	 * 
	 * @param s						to create value from
	 * 
	 * @return json
	 * 
	 * @throws SException			if creation fails
	 */
	public static JSONObject jsonValueCreate( String s ) throws SException  { 

		try {
			return new JSONObject(s);
		}catch( JSONException e) {
			// Parse failures become SException with an empty hierarchy info and the parser
			// exception as cause.
			throw new SException( SExceptionInfoCDR.UnableToCreateJsonObj , e.getMessage(), "" , e );
		}

	}// jsonValueCreate
	
	
	/**
	 * Reads json value
	 * 
	 * @param json				json read from
	 * @param atr				attribute to read
	 * @param mandatory			if true, means <b>atr</b> must appear 
	 * 
	 * @return json value
	 * 
	 * @throws SException		on error
	 */
	public static Object jsonValue( JSONObject json , String atr , boolean mandatory ) throws SException  { 
		
		Object v = null ;
		try {
			// opt returns null for a missing attribute; the check below throws
			// MandatoryAttributeMissing whenever the value comes back null.
			v = json.opt(atr);
		}catch( JSONException e) { throw new SException( SExceptionInfoCDR.UnableTOreadJSONAttribute , e.getMessage(), "" , e ); }

		// A missing optional attribute returns null, so callers must handle null when mandatory is
		// false.
		if( mandatory && v == null )
			throw new SException( SExceptionInfoCDR.MandatoryAttributeMissing , "attribute :" + atr , "" );

		return v;

	}// jsonValue
	
	
	
	/**
	 * Gets json value at index
	 * 
	 * @param json				json read from
	 * @param index				index
	 * 
	 * @return json value
	 * 
	 * @throws SException		on error
	 */
	public static Object jsonValueAtIndex( JSONArray json , int index ) throws SException  { 
		
		try {
			// An index out of range is reported as UnableTOreadJSONAttribute, the same error used
			// for a bad attribute read.
			return json.get(index);
		}catch( JSONException e) { 
			throw new SException( SExceptionInfoCDR.UnableTOreadJSONAttribute , e.getMessage(), "" , e ); 
		}

	}// jsonValueAtIndex
	
	
	
	/**
	 * Sets json value
	 * 
	 * @param json				what json to write
	 * @param key				which attribute
	 * @param value				value
	 * 
	 * @throws SException		on error
	 */
	public static void jsonValuePut( JSONObject json , String key , Object value ) throws SException  { 
		try {
			// put replaces any existing value stored under key.
			json.put(key, value);
		}catch( JSONException e) { 
			throw new SException( SExceptionInfoCDR.UnableToSetJsonAttr , e.getMessage(), "" , e );
		}

	}// jsonValuePut
	
	
	/**
	 * Appends json value
	 * 
	 * @param json				what json to write
	 * @param key				which attribute
	 * @param value				to append
	 * 
	 * @throws SException		on error
	 */
	public static void jsonValueAppend( JSONObject json , String key , Object value ) throws SException  { 
		try {
			// append collects values under key instead of replacing them, unlike jsonValuePut.
			json.append(key, value);
		}catch( JSONException e) { 
			throw new SException( SExceptionInfoCDR.UnableToSetJsonAttr , e.getMessage(), "" , e );
		}

	}// jsonValueAppend
	
}// SusiUtil
