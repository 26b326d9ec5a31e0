/*
 * Checks one configured attribute value, either a single value or a list, against rules read from
 * the code-system configuration. afterInitCS must run before validation, because it copies the
 * attributes into fields. Until then every limit is off and every list is null. validate applies
 * the null rule first. A List then goes through size limits and per-element string, index and
 * regex checks, while any other object is turned into a string and, if it is a Date, also checked
 * against a time tolerance. Each failure either throws an SException or logs and returns false,
 * depending on throwError.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.access.CodeProperty;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.time.TimeToleranceValidator;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLSysOut;
import com.lanbelor.valueset.model.interfaces.Code;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ValueValidator extends CI {

	/**
	 * Filter that accepts only ValueValidator instances, so code-object iterations can pick the
	 * validators out of mixed children.
	 */
	public static final COBIteratorFilter COB_FILTER_VALUE_VALIDATORS = new COBIteratorFilter() {

		public boolean matches(CodeObject c){
			return c instanceof ValueValidator;
		}
		
	};
	
	/**
	 * NULL requires a null value and NOTNULL a non-null one. IFNOTNULL accepts null or an empty
	 * list at once and skips every other check.
	 */
	private enum NULLCHECK {
		NULL, NOTNULL, IFNOTNULL;
	}

	private static final long serialVersionUID = 1L;

	private String attribute = null;
	private String regEx = null;
	private String value = null;
	private CodeObject regExList = null;
	private CodeObject indexList = null;
	/**
	 * A value of -1 switches each size or length limit off; afterInitCS keeps -1 when the
	 * attribute is absent.
	 */
	private int listSizeMin = -1;
	private int listSizeMax = -1;

	/**
	 * Stays null when no nullCheck attribute is configured, and then the null rule is skipped
	 * entirely.
	 */
	private NULLCHECK nullCheck = null;
	
	private int lengthMin = -1;
	private int lengthMax = -1;

	private boolean ignoreCase = false;
	/**
	 * When true, a list passes only if every element matched the index or regex list. When false,
	 * one match is enough.
	 */
	private boolean matchAllListValue = true;

	/**
	 * Built only when a past or future tolerance is configured; if it stays null, dates pass
	 * without a time check.
	 */
	private TimeToleranceValidator timeTolerance = null;
	private Date fromDate = null;
	private Date toDate = null;
	
	/**
	 * Regular expression removed from "urn:" values during the retry lookup in the list index.
	 */
	private String idPrefixRplc = null;
	
	private static final List<String> ALT_INDEX_KEYS = new ArrayList<>();
	static{
		ALT_INDEX_KEYS.add("attribute");
	}
	/**
	 * Reports "attribute" as the alternative key attribute; every caller receives the same static
	 * list.
	 */
	public List<String> alternativeKeyAttribute(){ return ALT_INDEX_KEYS; }

	/**
	 * Joda-Time patterns; a value passes this check if at least one of them parses it.
	 */
	private String[] datePatterns = null;
	
	/**
	 * Reads all rules from the configured attributes after the base class has initialized, so it
	 * must run before any validate call.
	 */
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();		
		this.idPrefixRplc = getAttrVal("idPrefixRplc");
		this.attribute = getAttrVal("attribute");
		this.regEx = getAttrVal("regEx", null);
		this.value = getAttrVal("equals", null);
		// Each list is looked up first as a CI and then as a CL, under both capitalizations of its
		// name, and the first non-null result is kept.
		this.regExList = getCI("regExList");
		if(regExList == null) regExList = getCL("regExList");
		if(regExList == null) regExList = getCI("RegExList");
		if(regExList == null) regExList = getCL("RegExList");
		this.indexList = getCI("indexList");
		if(indexList == null) indexList = getCL("indexList");
		if(indexList == null) indexList = getCI("IndexList");
		if(indexList == null) indexList = getCL("IndexList");
		this.listSizeMin = getAttrValInt("listSizeMin", -1);
		this.listSizeMax = getAttrValInt("listSizeMax", -1);
		this.lengthMin = getAttrValInt("lengthMin", -1);
		this.lengthMax = getAttrValInt("lengthMax", -1);
		this.datePatterns = getAttrValStrgA("datePatterns");
		String checkNull = getAttrVal("nullCheck", null);
		if(checkNull != null){
			// Upper-casing lets "ifNotNull" select IFNOTNULL; a name that is not a constant makes
			// valueOf throw IllegalArgumentException.
			this.nullCheck = NULLCHECK.valueOf(checkNull.toUpperCase());
		}
		this.ignoreCase = getAttrValBool("ignoreCase", false);
		this.matchAllListValue = getAttrValBool("matchAllListValue", true);
		// fromDate and toDate are read only inside this branch, so without a tolerance they stay
		// null. A parse failure is wrapped in CodeSystemException.
		if(getAttrVal("pastTolerance", null) != null || getAttrVal("futureTolerance", null) != null){
			try{
				if(getAttrVal("fromDate") != null) this.fromDate = CommonTS.fromHl7TSFormat(getAttrVal("fromDate"));
				if(getAttrVal("toDate") != null) this.toDate = CommonTS.fromHl7TSFormat(getAttrVal("toDate"));
				this.timeTolerance = new TimeToleranceValidator(getAttrVal("pastTolerance", "1.second"), getAttrVal("futureTolerance", null));
			}catch(Exception e){ 
				throw new CodeSystemException(e);
			}
		}
	}
	
	/**
	 * Validates with no extended code check and throws on the first failure.
	 */
	public void validate(Object obj, STL stl)throws SException{
		validate(obj, stl, null, true);
	}
	
	/**
	 * With throwError false, a failure is logged at debug level and reported as false instead of
	 * being thrown.
	 */
	public boolean validate(Object obj, STL stl, boolean throwError)throws SException{
		return validate(obj, stl, null, throwError);
	}
	/**
	 * Returns at the first failing rule. extVal, when given, also checks each index-list Code it
	 * finds.
	 */
	public boolean validate(Object obj, STL stl, ExtendedCodeValidator extVal, boolean throwError)throws SException {
		final boolean trace = stl.shouldLog().trace();
		// Runs before the type split, so it applies to lists and scalars alike.
		if(nullCheck != null){
			if(nullCheck == NULLCHECK.NULL && obj != null){
				if(throwError) throw new SException(SExceptionInfo.ValidatedValueIsNotNull, attribute, buildCfgHierarchyInfo());
				stl.debug("validate attribute '" + attribute() + "' failed - nullCheck is: " + nullCheck + ", obj is: " + obj);
				return false;
			}
			else if(nullCheck == NULLCHECK.NOTNULL && obj == null){
				if(throwError) throw new SException(SExceptionInfo.ValidatedValueIsNull, attribute, buildCfgHierarchyInfo());
				stl.debug("validate attribute '" + attribute() + "' failed - nullCheck is: " + nullCheck + ", obj is: null");
				return false;
			}
			else if(nullCheck == NULLCHECK.IFNOTNULL && (obj == null || (obj instanceof List<?> && ((List<?>)obj).size() == 0) )){
				if(stl.shouldLog().trace()) stl.trace("validate attribute '" + attribute() + "' nullCheck is: " + nullCheck + ", object is: '" + obj + "' - do not continue check and return true");
				return true;				
			}
			else if(trace){ stl.trace("validate attribute '" + attribute() + "' 'nullCheck' success - nullCheck is: " + nullCheck + ", obj is: " + obj);	}
		}
		
		// The list path applies size limits to the list as a whole and every other rule to each
		// element.
		if(obj instanceof List<?>){
			List<?> list = (List<?>)obj;
			if(listSizeMin != -1){
				if(list.size() < listSizeMin){
					if(throwError) throw new SException(SExceptionInfo.ValidatedListMinSizeUndershot, attribute + " (MinSize: " + listSizeMin + ", listSize: " + list.size() + ")", buildCfgHierarchyInfo());
					stl.debug("validate attribute '" + attribute() + "' 'listSizeMin' failed - listSizeMin is: " + listSizeMin + ", listSize is: " + list.size());
					return false;
				}else if(trace){ stl.trace("validate attribute '" + attribute() + "' 'listSizeMin' success - listSizeMin is: " + listSizeMin + ", listSize is: " + list.size());	} 
			}
			if(listSizeMax != -1){
				if(list.size() > listSizeMax){
					if(throwError) throw new SException(SExceptionInfo.ValidatedListMaxSizeExceeded, attribute + " (MaxSize: " + listSizeMax + ", listSize: " + list.size() + ")", buildCfgHierarchyInfo());
					stl.debug("validate attribute '" + attribute() + "' 'listSizeMax' failed - listSizeMax is: " + listSizeMax + ", listSize is: " + list.size());					
					return false;
				}else if(trace){ stl.trace("validate attribute '" + attribute() + "' 'listSizeMax' success - listSizeMax is: " + listSizeMax + ", listSize is: " + list.size()); }
			}
			
			// oneMatchingValue records whether any element passed the string checks. matchesInList
			// counts elements found in the index or regex list.
			String str = null;
			int matchesInList = 0;
			boolean oneMatchingValue = false;
			for(Object o:list){
				// Only a throwing call stops on a null element here; otherwise the null is checked
				// as an empty string.
				if(nullCheck == NULLCHECK.NOTNULL && o == null && throwError){
					throw new SException(SExceptionInfo.ValidatedValueIsNull, attribute, buildCfgHierarchyInfo());
				}
				// Elements must be Strings; any other type makes this cast throw
				// ClassCastException.
				str = o == null ? "" : (String)o;
				// checkLists is false, so validateString skips the list lookup, which this loop
				// does itself. throwError is passed on, so a failing element throws when throwing
				// is enabled.
				oneMatchingValue = validateString(str, false, stl, extVal, throwError) || oneMatchingValue;
				if(indexList != null){
					CodeObject cob = null;
					try{
						cob = indexList.getCI(str);
						// retry the lookup with the id prefix removed or with an "urn:oid:" prefix added
						if(cob == null && idPrefixRplc != null){
							// Example with idPrefixRplc "urn:oid:": "urn:oid:1.2.3" is retried as
							// "1.2.3", while "1.2.3" is retried as "urn:oid:1.2.3".
							if(str.startsWith("urn:")){
								str = idPrefixRplc == null ? str : str.replaceAll(idPrefixRplc, "");
								cob = indexList.getCI(str);
							}else{
								str = "urn:oid:" + str;
								cob = indexList.getCI(str);	
							}
						}
						// A Code reached under some other index key does not count as a match; its
						// code must equal the looked-up string exactly.
						if(cob instanceof Code && !((Code)cob).getCode().equals(str)){ 
							stl.trace("validated list value '" + str + "' does NOT match Code.code value '" + ((Code)cob).getCode() + "' - is only indexed");
							cob = null;	
						}						
						if(cob != null){ 
							boolean match = true;
							// The extended check runs with throwError false, so a mismatch only
							// leaves this element uncounted.
							if(extVal != null && cob instanceof Code){
								match = extVal.validateCode(indexList, (Code)cob, false, idPrefixRplc);
							}
							if(match){
								if(stl.shouldLog().trace()) stl.trace("validated list value '" + str + "' MATCHED in indexList: " + indexList.buildCfgHierarchyInfo());
								matchesInList++;
							}else{
								if(stl.shouldLog().trace()) stl.trace("validated list value '" + str + "' NOT matched extended code validation");
							}
						}else{
							if(stl.shouldLog().trace()) stl.trace("validated list value '" + str + "' NOT found in indexList: " + indexList.buildCfgHierarchyInfo());
						}															
					}catch(CodeSystemException e){
						throw new SException(SExceptionInfo.UnableToAccessConfigEntry, attribute + " (indexList: " + indexList.getKey() + ", value: " + obj + ")", buildCfgHierarchyInfo());
					}
				}else if(regExList != null){
					// The regex list is used only when no index list is configured.
					if(matchRegExList(str)) matchesInList++;
				}
			}
			// without any configured list, one value passing the string checks is enough; an empty
			// list passes
			if(indexList == null && regExList == null){
				if(!oneMatchingValue && !list.isEmpty()){
					if(throwError) throw new SException(SExceptionInfo.ValidatedListValuesDoNotMatchAnyConfiguredListValues, attribute + " (value: " + SUtil.list2Str(list) + ")", buildCfgHierarchyInfo());
					return false;
				}					
				return true;
			}
					
			// An empty list reaches this point with zero matches and fails whenever a list is
			// configured.
			if(matchesInList == 0){
				if(throwError) throw new SException(SExceptionInfo.ValidatedListValuesDoNotMatchAnyConfiguredListValues, attribute + " (value: " + SUtil.list2Str(list) + ")", buildCfgHierarchyInfo());
				if(trace){ stl.trace("validate attribute '" + attribute() + "' 'ListItemOneMatch' failed"); }
				return false;
			}else{
				if(trace){ stl.trace("validate attribute '" + attribute() + "' 'ListItemOneMatch' success"); }
			}
			
			// Example: for three elements with two matches, this fails when matchAllListValue is
			// true and passes when it is false.
			if(list.size() > 0 && matchAllListValue){ 
				if(matchesInList != list.size()){
					if(throwError) throw new SException(SExceptionInfo.ValidatedListValuesDoNotMatchAllConfiguredListValues, attribute + " (value: " + SUtil.list2Str(list), buildCfgHierarchyInfo());
					if(trace){ stl.trace("validate attribute '" + attribute() + "' 'ListItemALLMatch' failed"); }
					return false;
				}else{
					if(trace){ stl.trace("validate attribute '" + attribute() + "' 'ListItemALLMatch' success"); }					
				}
			}
			return true;
		}else{
			stl.trace("validate string or date: " + obj);
			// A null object is passed as null, and validateString treats it as "". Other objects
			// are checked through their string form, so a Date is checked via its toString text.
			boolean b = validateString(obj == null ? null : "" + obj, true, stl, extVal, throwError);
			if(!b) return b;
			// The date check runs only after the string checks pass.
			if(obj instanceof Date){ b = validateDate((Date)obj, stl, throwError); }
			return b;
		}
	}
	
	/**
	 * fromDate and toDate, when configured, replace the current time as the reference points.
	 * TimeToleranceValidator decides what counts as too far past or future.
	 */
	private boolean validateDate(Date obj, STL stl, boolean throwError) throws SException{
		if(timeTolerance == null){ 
			if(stl.shouldLog().trace()) stl.trace("validate attribute DATE '" + attribute() + "' timeTolerance is null - unable to validate date");	
			return true;  
		}
		// One timestamp serves both the past and the future check, so both compare against the
		// same moment.
		Date now = new Date();
		Date pastDate = now;
		if(fromDate != null) pastDate = fromDate;
		if(!timeTolerance.pastValid(obj, pastDate)){
			if(throwError) throw new SException(SExceptionInfo.AllowedPastTimeDriftExceeded, attribute + "date: " + obj + ", pastDate: " + pastDate + ", allowed past drift: " + timeTolerance.pastToleranceInput(), buildCfgHierarchyInfo());
			stl.debug("validate attribute '" + attribute() + "' 'timeTolerance' failed - date: " + obj + ", pastDate: " + pastDate + ", allowed past drift: " + timeTolerance.pastToleranceInput());
			return false;
		}else{
			if(stl.shouldLog().trace()) stl.trace("validate DATE past drift '" + attribute() + "' success - date: " + obj + ", pastDate: " + pastDate + ", allowed past drift: " + timeTolerance.pastToleranceInput());	
		}
		Date futureDate = now;
		if(toDate != null) futureDate = toDate;
		if(!timeTolerance.futureValid(obj, futureDate)){
			if(throwError) throw new SException(SExceptionInfo.AllowedFutureTimeDriftExceeded, attribute + "date: " + obj + ", futureDate: " + futureDate + ", allowed future drift: " + timeTolerance.futureToleranceInput(), buildCfgHierarchyInfo());
			stl.debug("validate attribute '" + attribute() + "' 'timeTolerance' failed - date: " + obj + ", futureDate: " + futureDate + ", allowed future drift: " + timeTolerance.futureToleranceInput());
			return false;
		}else{
			if(stl.shouldLog().trace()) stl.trace("validate DATE future drift '" + attribute() + "' success - date: " + obj + ", futureDate: " + futureDate + ", allowed future drift: " + timeTolerance.futureToleranceInput());
		}
		if(stl.shouldLog().trace()) stl.trace("validate attribute DATE '" + attribute() + "' timeTolerance check succeeded for: " + obj);
		return true;
	}
	
	/**
	 * Runs length limits, date patterns, then equals or regEx, and finally the lists when
	 * checkLists is set. The first failing check ends the call.
	 */
	private boolean validateString(String obj, boolean checkLists, STL stl, ExtendedCodeValidator extVal, boolean throwError) throws SException {
		// Null becomes "", so a lengthMin of 1 or more rejects null values.
		if(obj == null) obj = "";
		boolean trace = stl.shouldLog().trace();
		if(lengthMin != -1){
			if(obj.length() < lengthMin){
				if(throwError) throw new SException(SExceptionInfo.ValidatedValueMinLengthUndershot, attribute + " (MinLength: " + lengthMin + ", obj: " + obj  + ")", buildCfgHierarchyInfo());
				stl.debug("validate attribute '" + attribute() + "' 'StrlengthMin' failed - lengthMin is: " + lengthMin + ", obj: " + obj);
				return false;
			}else if(trace){ stl.trace("validate attribute '" + attribute() + "' 'StrlengthMin' success - lengthMin is: " + lengthMin + ", obj: " + obj);	}
		}
		if(lengthMax != -1){
			if(obj.length() > lengthMax){
				if(throwError) throw new SException(SExceptionInfo.ValidatedValueMaxLengthExceeded, attribute + " (MaxLength: " + lengthMax + ", obj: " + obj  + ")", buildCfgHierarchyInfo());
				stl.debug("validate attribute '" + attribute() + "' 'StrlengthMax' failed - lengthMax is: " + lengthMax + ", obj: " + obj);
				return false;
			}else if(trace){ stl.trace("validate attribute '" + attribute() + "' 'StrlengthMax' success - lengthMax is: " + lengthMax + ", obj: " + obj);	}
		}
		if(datePatterns != null) stl.debug("datePatterns lenght: " + datePatterns.length);		
		// Every pattern is tried with no early exit, and parse exceptions are swallowed. One
		// successful parse is enough.
		if(datePatterns != null && datePatterns.length > 0){
			DateTimeFormatter fmt;
			boolean oneMatch = false;
			for(String p:datePatterns){
				fmt = DateTimeFormat.forPattern(p);				
				try{
					fmt.parseDateTime(obj);
					oneMatch = true;
				}catch (Exception e) {}
			}
			if(!oneMatch){
				if(throwError) throw new SException(SExceptionInfo.ValidatedDatePatternDoesNotMatch, attribute + " (datePatterns: " + SUtil.array2Str(datePatterns) + ", obj: " + obj  + ")", buildCfgHierarchyInfo());
				stl.debug("validate attribute '" + attribute() + "' 'datePatterns' failed - datePatterns: " + SUtil.array2Str(datePatterns) + ", obj: " + obj);
				return false;
			}else if(trace){ stl.trace("validate attribute '" + attribute() + "' 'datePatterns' success - datePatterns: " + SUtil.array2Str(datePatterns) + ", obj: " + obj); }
		}
		// The equals rule takes priority: when it is set, regEx is never evaluated.
		if(value != null){ 
			if(ignoreCase && !obj.equalsIgnoreCase(value)){ 
				if(throwError) throw new SException(SExceptionInfo.ValidatedValueDoesNotEqualValue, attribute + " (received: " + obj + ", configured: " + value + ")", buildCfgHierarchyInfo());
				stl.debug("validate attribute '" + attribute() + "' <equalsIgnoreCase> FALSE (received: " + obj + ", configured: " + value + ")");
				return false; 
			}else if(!ignoreCase && !obj.equals(value)){ 
				if(throwError) throw new SException(SExceptionInfo.ValidatedValueDoesNotEqualValue, attribute + " (received: " + obj + ", configured: " + value + ")", buildCfgHierarchyInfo());
				stl.debug("validate attribute '" + attribute() + "' <equals> FALSE (received: " + obj + ", configured: " + value + ")");
				return false; 
			}else if(trace){ stl.trace("validate attribute '" + attribute() + "' 'equals' success - value: " + value);	}
		}
		else if(regEx != null){
			// With ignoreCase, the pattern is compiled case-insensitive. Matching uses matches(), so
			// the whole value must match, not a substring.
			if(ignoreCase && !Pattern.compile(regEx, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(obj).matches()){
				if(throwError) throw new SException(SExceptionInfo.ValidatedValueDoesNotMatchRegEx, attribute + " (received: " + obj + ", configured: " + regEx + obj + ")", buildCfgHierarchyInfo());
				stl.debug("validate attribute '" + attribute() + "' <reqExIgnoreCase> FALSE (received: " + obj + ", configured: " + regEx + ")");
				return false; 
			}else if(!ignoreCase && !obj.matches(regEx)){
				if(throwError) throw new SException(SExceptionInfo.ValidatedValueDoesNotMatchRegEx, attribute + " (received: " + obj + ", regEx: " + regEx + ")", buildCfgHierarchyInfo());
				stl.debug("validate attribute '" + attribute() + "' <reqEx> FALSE (received: " + obj + ", configured: " + regEx + ")");
				return false; 
			}else if(trace){ stl.trace("validate attribute '" + attribute() + "' 'regEx' success - value: " + obj + ", regEx: " + regEx);	}
		}		
		// Only the scalar path reaches this, because the list path passes checkLists false.
		if(checkLists){
			if(indexList != null){
				try{
					CodeObject cob = indexList.getCI(obj);
					if(cob == null){
						if(throwError) throw new SException(SExceptionInfo.ValidatedValueDoesNotExistsInTheIndexList, attribute + " (value: " + obj + ")", buildCfgHierarchyInfo());
						stl.debug("validate attribute '" + attribute() + "' 'indexList' failed - value: " + obj + " does NOT exist in indexList: " + indexList.buildCfgHierarchyInfo());
						return false;
					}else if(trace){ stl.trace("validate attribute '" + attribute() + "' 'indexList' success - value: " + obj + " exists in indexList: " + indexList.buildCfgHierarchyInfo()); }
					// When extVal applies, its result is returned directly. Otherwise presence in
					// the index is enough.
					if(extVal != null && cob != null && cob instanceof Code) return extVal.validateCode(indexList, (Code)cob, throwError, idPrefixRplc);
					return true; // no check against ext codes
				}catch(CodeSystemException e){
					throw new SException(SExceptionInfo.UnableToAccessConfigEntry, attribute + "indexList: " + indexList.getKey() + ", value: " + obj, buildCfgHierarchyInfo());
				}
			}else if(regExList != null){
				if(!matchRegExList(obj)){
					if(throwError) throw new SException(SExceptionInfo.ValidatedValueDoesNotMatchTheRegExList, attribute + " (value: " + obj + ")", buildCfgHierarchyInfo());
					stl.debug("validate attribute '" + attribute() + "' 'regExList' failed - value: " + obj + " exists in regExList");
					return false;
				}else if(trace){ stl.trace("validate attribute '" + attribute() + "' 'regExList' success - value: " + obj + " exists in regExList"); }
			}
		}
		return true;
	}
	
	/**
	 * Returns true at the first child whose pattern matches the whole string. A CodeProperty
	 * supplies its text as the pattern, and any other child supplies its value, or its key when
	 * the value is null.
	 */
	private boolean matchRegExList(String obj){
		List<CodeObject> cob = regExList.getChilds();
		boolean found = false;
		for(CodeObject c:cob){
			if(c instanceof CodeProperty){
				if(obj.matches(((CodeProperty)c).getText())){ found = true; break; }
			}else if(obj.matches(c.getValue() == null ? c.getKey() : c.getValue())){
				found = true;
				break;
			}
		}		
		return found;
	}
	
	public String attribute(){ return attribute;	}		
	public void attribute(String attribute){ this.attribute = attribute;	}
	public CodeObject indexList(){ return indexList; }
	public CodeObject regExLit(){ return regExList; }
		
	/**
	 * Configures a regEx and two date patterns through setAttribute, initializes, and prints the
	 * non-throwing result for sample strings. For example, "19990101" parses under "YYYYMMdd" but
	 * fails the regEx, which requires a leading "20", so false is printed.
	 */
	public static void main(String[] args) throws Exception {
		ValueValidator v = new ValueValidator();
		v.setAttribute("regEx", "((20\\d{2})(\\d{2})(\\d{2})$)|((20\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})$)");
		v.setAttribute("datePatterns", "YYYYMMdd,YYYYMMddHHmmss");
		v.afterInitCS();
		System.out.println(v.validate("20010101", new STLSysOut(),false));
		System.out.println(v.validate("20010101010101", new STLSysOut(),false));
		System.out.println(v.validate("20010101010101.", new STLSysOut(),false));
		System.out.println(v.validate("200101019", new STLSysOut(),false));
		System.out.println(v.validate("200101", new STLSysOut(),false));
		System.out.println(v.validate("2001010p", new STLSysOut(),false));
		System.out.println(v.validate("19990101", new STLSysOut(),false));
		System.out.println(v.validate("20010101010101x", new STLSysOut(),false));
	}
	
}
