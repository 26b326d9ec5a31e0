/*
 * Resolves a list of values by running the child resolvers through SusiInstanceDataFilter against
 * the transaction data. It then asks each match for its single value. The class inherits its
 * children and configuration from FilteredValueResolver and only replaces resolveValueList.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.filter.SusiInstanceDataFilter;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;

/**
 * Performs filtering on the child resources and  uses all matching ValueResolvers like {@link FilteredValueResolver}
 */
@SuppressWarnings("GwtInconsistentSerializableClass")
public class FilteredValuesResolver<A> extends FilteredValueResolver<A> {
  private static final long serialVersionUID = -1017187505959241888L;

  @Override
  public List<String> resolveValueList(SusiTransactionData data, A instanceMap, STL stl) throws SException {

    List<SusiValuesResolver> usedResolver = new ArrayList<SusiValuesResolver>();
    try {
      // Only children that the filter matches for the "ValueResolver" category are used. A
      // CodeSystemException from the filter is rethrown as SException carrying the configuration
      // hierarchy info.
      usedResolver.addAll(new SusiInstanceDataFilter().objectsForDataFilter(childs, data, "ValueResolver", stl));
    } catch (CodeSystemException e2) {
      throw new SException(SExceptionInfo.UnableToLocateUniqueValueResolver, e2.getMessage(), buildCfgHierarchyInfo(), e2);
    }

    // When no resolver matches, the method returns null rather than an empty list, so callers must
    // handle both.
    if (usedResolver != null && usedResolver.size() != 0) {
      List<String> valueList = new ArrayList<String>();
      // Resolvers are asked in the filter's order, and null values are dropped. With three matches
      // where one returns null, the list has two entries.
      for (int i = 0; i < usedResolver.size(); i++) {
        String value = usedResolver.get(i).resolveValue(data, instanceMap, stl);
        if (value != null)
          valueList.add(value);
      }
      return valueList;
    } else
    return null;
  }
}
