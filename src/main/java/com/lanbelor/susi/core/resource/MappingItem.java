/*
 * Translates incoming values through a mapping resource configured under the owning code object,
 * for single strings or lists of strings. The constructor reads the resource and the switches that
 * control lookup: errorIfUnableToMap and useRegEx come from the resource, mappingAttribute and
 * useDisplayAsKey from the owner. Lookup takes the child from getCI, then regular expression keys,
 * then display texts, and returns either the child's value or the named attribute. Without a
 * resource every value passes through unchanged.
 */
package com.lanbelor.susi.core.resource;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;

public class MappingItem {

    private CodeObject mappingResource = null;
    /**
     * Only read from the resource; when none is configured this initial value is never used
     * because mapping returns early.
     */
    private boolean    errorIfUnableToMap = true;
    private boolean    useRegEx = false;
    /**
     * The constructor always overwrites this, so the effective default is false.
     */
    private boolean    useDisplayAsKey = true;

    private CodeObject codeObject;
    private String     mappingAttribute = null;

    public MappingItem(CodeObject codeObject) throws CodeSystemException {
        this.codeObject = codeObject;
        // The resource is taken from getCI and, if that yields null, from getCL; both may leave it
        // null, which turns mapping off.
        mappingResource =  codeObject.getCI("mappingResource");
        if (mappingResource == null) {
            mappingResource = codeObject.getCL("mappingResource");
        }
        if (mappingResource != null) {
            errorIfUnableToMap = mappingResource.getAttrValBool("errorIfUnableToMap", true);
            useRegEx = mappingResource.getAttrValBool("useRegEx", false);
        }
        mappingAttribute = codeObject.getAttrVal("mappingAttribute", null);
        useDisplayAsKey = codeObject.getAttrValBool("useDisplayAsKey", false);
    }

    public boolean isNull() {
        return mappingResource == null;
    }

    @SuppressWarnings("unchecked")
    public Object mapValue(Object val, STL stl) throws SException {

        // Null input and a missing resource both return the input as it came.
        if (mappingResource == null  || val == null) {
            return val;
        }

        if (val instanceof String) {
            return mapValue((String) val, stl);
        } else if (val instanceof List) {
        	// Elements are replaced in place, so the caller's list changes and must support set; a
        	// non-String element throws after earlier elements were already mapped.
        	List<Object> list = (List<Object>) val;
            for (int i = 0; i < list.size(); i++) {
            	Object obj = list.get(i);
                if (obj instanceof String) {
                    list.set(i, mapValue((String)obj, stl));
                } else {
                    throw new SException(SExceptionInfo.ListItemToMapIsNotInstanceOfString, obj == null ? "null value" : obj.getClass().getName(), codeObject.buildCfgHierarchyInfo());
                }
            }
            return val;
        } else {
            throw new SException(SExceptionInfo.ObjectToMapIsNotInstanceOfStringOrList, val == null ? "null value" : val.getClass().getName(), codeObject.buildCfgHierarchyInfo());
        }
        
    }


    /**
     * Looks up the mapped value for val in the mapping resource. If no entry is found and errorIfUnableToMap is false, the value of val is returned
     *
     * @param val The value for that a mapping code should be searched
     * @return the mapped value
     * @throws SException if a errorIfUnableToMap="true" (default) and no matching entry is found for the given value
     */
    private String mapValue(String val, STL stl) throws SException {
        if (mappingResource == null || val == null) {
            return val;
        }
        String mappedValue = null;

        CodeItem ci = null;
        try {
            // The candidate from getCI(val) is kept unless a regular expression key matches below.
            ci = mappingResource.getCI(val);

            if (useRegEx) {
                if (stl.shouldLog().debug()) {
                    stl.debug("use regEx for mapping: " + val);
                }
                // Every child key is used as a regular expression that must match the whole value,
                // as String.matches requires, and the first matching child replaces any candidate
                // already found; the key "A.*" matches "ABC" but the key "B" does not.
                for (CodeObject co : mappingResource.getChilds()) {
                    if (val.matches(co.getKey())) {
                        if (stl.shouldLog().debug()) {
                            stl.debug("regEx " + co.getKey() + " matched for mapping set CodeItem: " + co);
                        }
                        ci = (CodeItem) co;
                        break;
                    }
                }
            }

            // Display text is compared exactly, and only when no candidate was found so far.
            if (ci == null && useDisplayAsKey) {
                for (CodeObject o : mappingResource.getChilds()) {
                    String display = o.getDisplay();
                    if (display != null && display.equals(val)) {
                        ci = (CodeItem)o;
                        break;
                    }
                }
            }
        } catch (CodeSystemException e) {
            throw new SException(SExceptionInfoSTS.UnableToAccessCodeItemOfMappingResource, codeObject.buildCfgHierarchyInfo(), e);
        }
        if (ci != null) {
            // Without mappingAttribute the child's value is returned, otherwise that attribute; a
            // child lacking the attribute counts as unable to map.
            if (mappingAttribute == null) {
                mappedValue = ci.getValue();
            } else {
                mappedValue = ci.getAttrVal(mappingAttribute);
            }
        }

        // With errorIfUnableToMap false an unknown value is returned unchanged instead of
        // throwing.
        if (mappedValue == null) {
            if (errorIfUnableToMap) {
                throw new SException(SExceptionInfoSTS.ValueUnknownToMappingResource, "Value:" + val + ", mappingResource: " + mappingResource.getKey(), codeObject.buildCfgHierarchyInfo() + "@"
                        + (mappingAttribute == null ? "value" : mappingAttribute));
            } else {
                if (stl.shouldLog().trace()) {
                    stl.trace("value: " + val + ", not found in mappingResource: " + mappingResource.getKey() + " location: " + codeObject.buildCfgHierarchyInfo() + "@"
                            + (mappingAttribute == null ? "value" : mappingAttribute) + " - but errorIfUnableToMap is false - return received value");
                }
                return val;
            }
        }

        if (stl.shouldLog().debug()) {
            stl.debug("value: " + val + ", found in mappingResource: " + mappingResource.getKey() + " - mappedValue: " + mappedValue);
        }

        return mappedValue;
    }

    public CodeObject mappingResource() {
        return mappingResource;
    }

}
