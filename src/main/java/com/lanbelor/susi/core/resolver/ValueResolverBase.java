/*
 * Base for resolvers that turn a source value into the code written to a target system, configured
 * from its own attributes and child objects. afterInitCS must run first: it reads the cut,
 * default, mandatory and date settings, builds the MappingItem and collects the child instance
 * filters. filterData then decides whether this resolver applies to a transaction by requiring
 * every collected filter to match. mapValue shapes a single value through substring, cut, mapping,
 * default, date conversion and the mandatory check, in that order. The list form of mapValue only
 * applies the default and the mapping.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CP;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.filter.SusiBaseInstanceFilter;
import com.lanbelor.susi.core.filter.SusiInstanceFilter;
import com.lanbelor.susi.core.resource.MappingItem;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.core.service.transaction.SusiTransactionDataImpl;
import com.lanbelor.translog.log.msg.STL;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public abstract class ValueResolverBase<A> extends CP implements SusiValuesResolver<A>, SusiFilterObject {

    private static final long serialVersionUID = 1L;

    /**
     * Built in afterInitCS and shared by both mapValue overloads; it returns values untouched when
     * no mapping resource is configured.
     */
    private transient MappingItem    mappingResource          = null;
    /**
     * Boxed so that null means the active attribute has not been read yet; active() fills it on
     * first call.
     */
    private Boolean                  active                   = null;
    /**
     * Read in afterInitCS with default true, so a resolver rejects a null result unless configured
     * otherwise.
     */
    private boolean                  mandatory                = true;
    private String                   substringFrom            = null;
    /**
     * Stays null unless dateTimeOutputFormat is configured, and while null mapValue skips date
     * conversion.
     */
    private DateTimeFormatConverter  dateTimeFormatConverter  = null;
    private String                   defaultValue             = null;
    /**
     * -1 means no cut at this end; mapValue shows how both positions combine.
     */
    private int startPos = -1;
    private int endPos = -1;

    @Override
    public void afterInitCS() throws CodeSystemException {
        super.afterInitCS();
        // The MappingItem reads its own settings from this object, and a new one is created on
        // each initialization.
        mappingResource = new MappingItem(this);
        substringFrom = getAttrVal("substringFrom", null);
        mandatory = getAttrValBool("mandatory", true);

        IteratorCOB<SusiBaseInstanceFilter> it = new IteratorCOBImpl<SusiBaseInstanceFilter>(SusiBaseInstanceFilter.fitlerInstanceFilter, getChilds()) {
        };
        // A fresh list replaces any previous one, so repeated initialization does not duplicate
        // filters; filterData treats a null list as initialization never having run.
        instanceDataFilter = new ArrayList<>();
        for (SusiBaseInstanceFilter f : it) {
            instanceDataFilter.add(f);
        }

        defaultValue = getAttrVal("defaultValue");
        
        startPos = getAttrValInt("startPos", -1);
        endPos = getAttrValInt("endPos", -1);

        // The converter is created only when an output format exists; the other date attributes
        // may be null and are passed on as read.
        if (getAttrVal("dateTimeOutputFormat") != null) {
            dateTimeFormatConverter = new DateTimeFormatConverter(getAttrVal("dateTimeInputFormat"), getAttrValBool("dateTimeInputFormatTimeIncluded", false),
            																					getAttrVal("dateTimeInputFormatOffsetId"), getAttrVal("dateTimeOutputFormatOffsetId"), getAttrVal("dateTimeOutputFormat"));
        }
    }

    public boolean active() {
        if (active == null) {
            // The attribute is read once and cached, defaulting to true, so later calls do not
            // read it again.
            active = getAttrValBool("active", true);
        }
        return active;
    }

    /**
     * Child filters that must all accept a transaction for filterData to return true; null until
     * afterInitCS runs.
     */
    private ArrayList<SusiInstanceFilter> instanceDataFilter = null;

    @Override
    public boolean filterData(SusiTransactionData data, STL l) throws CodeSystemException {
        try {
            // A null transaction is replaced by an empty data object so each filter receives a
            // non-null argument.
            if (data == null) {
                data = new SusiTransactionDataImpl() {
                };
            }

            // An inactive resolver never matches, and no filter is consulted.
            if (!active()) {
                if (l.shouldLog().debug()) {
                    l.debug("filterData - Object: " + buildCfgHierarchyInfo() + ", is NOT active, return FALSE");
                }
                return false;
            }

            if (instanceDataFilter == null) {
                throw new CodeSystemException("instanceDataFilter is null for susiObject: " + this.getClass().getName() + "/" + buildCfgHierarchyInfo()
                        + " , afterInitCS of SusiObjectImpl not called ?");
            }
            // Filters are combined with AND and evaluated in child order; the first rejecting
            // filter ends the loop, and an empty filter list lets every transaction match.
            for (SusiInstanceFilter f : instanceDataFilter) {
                if (f.filter(data, this, l)) {
                    if (l.shouldLog().trace()) {
                        l.trace("filterData - Object: " + buildCfgHierarchyInfo() + ", does match, filter: " + f.buildCfgHierarchyInfo() + ", returned TRUE");
                    }
                } else {
                    if (l.shouldLog().debug()) {
                        l.debug("filterData - Object: " + buildCfgHierarchyInfo() + ", does NOT match, filter: " + f.buildCfgHierarchyInfo() + ", returned FALSE");
                    }
                    return false;
                }
            }
            if (l.shouldLog().debug()) {
                l.debug("filterData - Object: " + getKey() + " does match");
            }
            return true;
        } catch (Throwable e) {
            if (e instanceof CodeSystemException) {
                throw (CodeSystemException) e;
            }
            throw new CodeSystemException(e);
        }
    }

    @Override
    public List<SusiInstanceFilter> instanceDataFilter() {
        return instanceDataFilter;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Only null fails the check; an empty string passes. The value is returned so callers can
     * check and use it in one expression.
     */
    public String checkMandatory(String value) throws SException {
        if (mandatory && value == null) {
            throw new SException(SExceptionInfo.MandatoryValueToResolveIsNull, buildCfgHierarchyInfo() + " is NULL - " + getAttributes(), buildCfgHierarchyInfo());
        }
        return value;
    }

    public MappingItem mappingResource() {
        return mappingResource;
    }

    /**
     * maps the value to a code for saving the information to the target system
     *
     * @param val the value to map
     * @param stl the transaction log
     * @return the mapped value
     */
    public String mapValue(String val, STL stl) throws SException {
        String value = val;

        // Keeps the text after the first occurrence of substringFrom; for "ID:123" with ":" the
        // result is "123". Without a match the value is left as it was.
        if (substringFrom != null && value != null) {
            int index = value.indexOf(substringFrom);
            if (index != -1) {
                value = value.substring(index + substringFrom.length());
                stl.trace(buildCfgHierarchyInfo() + " - substringFrom: " + substringFrom + ", org: " + val + ", result: " + value);
            }
        }

        // endPos is applied before startPos, so both count from the start of the value left after
        // substringFrom: "ABCDEFG" with startPos 2 and endPos 5 becomes "ABCDE" and then "CDE". A
        // value no longer than the position is not cut.
        if (endPos != -1 && value != null) {
        	if (value.length() > endPos) {
        		value = value.substring(0, endPos);
        	}
        }

        if (startPos != -1 && value != null) {
        	if (value.length() > startPos) {
        		value = value.substring(startPos);
        	}
        }

        if (value != null && (startPos != -1 || endPos != -1)) {
        	stl.trace(buildCfgHierarchyInfo() + " - cutted form: " + value + " [" + startPos + "/" + endPos + "]");
        }
        
        // Mapping sees the cut value, while the trace below reports the original input next to the
        // mapped result.
        value = (String) mappingResource.mapValue(value, stl);
        if (stl.shouldLog().trace() && !mappingResource.isNull()) {
            stl.trace(buildCfgHierarchyInfo() + " - mappedValue from '" + val + "' to: " + value);
        }

        // The default replaces a null or empty mapped result and is not itself mapped, but it
        // still goes through date conversion and the mandatory check.
        if ((value == null || value.length() == 0) && defaultValue != null && defaultValue.length() > 0) {
            stl.debug("Set default Value: " + defaultValue);
            value = defaultValue;
        }
        
	    if (dateTimeFormatConverter != null) {
	        String oldValue = value;
	        try {
				// Parse or data type errors become an SException carrying the value that could not
				// be formatted.
				value = dateTimeFormatConverter.format(value);
			} catch (ParseException | DataTypeException e) {
				throw new SException(SExceptionInfo.ValidatedDatePatternDoesNotMatch, value + " could NOT be formatted!", buildCfgHierarchyInfo(), e);
			}
	        stl.trace(buildCfgHierarchyInfo() + " - dateTimeFormatConverter from: " + oldValue + ", to: " + value);
	    }
	    
        // With mandatory left at true a null result throws here; an empty result passes.
        return checkMandatory(value);
    }
    
    /**
     * maps the values to codes for saving the information to the target system
     *
     * @param val the values to map
     * @param stl the transaction log
     * @return the mapped values
     */
    @SuppressWarnings("unchecked")
    public List<String> mapValue(List<String> val, STL stl) throws SException {
    	// Unlike the String form, no substring, cut, date conversion or mandatory check is
    	// applied. A null or empty input with a non-empty default yields a one-element list
    	// holding the mapped default; otherwise the input goes to the mapping as it is, so null
    	// stays null and an empty list stays empty.
    	boolean addDefaultValue = false;
    	if (val == null || val.size() == 0) {
    		if (defaultValue != null && defaultValue.length() > 0) {
                stl.debug("Add default Value: " + defaultValue);
                addDefaultValue = true;
    		}
    	}
    	
    	if (addDefaultValue) {
            List<String> defaultList = new ArrayList<>();
            defaultList.add(defaultValue);
        	return (List<String>) mappingResource.mapValue(defaultList, stl);
    	}

    	// When a mapping resource exists, MappingItem rewrites the caller's list in place and
    	// returns that same list.
    	return (List<String>) mappingResource.mapValue(val, stl);
    }

}
