/*
 * Supplies a value taken from the transaction's object cache under a configured attribute name and
 * passed through mapValue. The list variant wraps that single value.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSoap;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;

public class TransactionCacheValueResolver extends ValueResolverBase<Object> {
  private static final long serialVersionUID = 1L;

  private String attribute = null;

  @Override
  public void afterInitCS() throws CodeSystemException {
    super.afterInitCS();
    // The cache key is read once at initialisation, and resolveValue depends on this having run
    // first.
    attribute = getAttrValNotNull("attribute");
  }

  @Override
  public SusiValuesResolver.ValuesResolverType type() {
    return SusiValuesResolver.ValuesResolverType.TR_CACHE;
  }

  @Override
  public String resolveValue(SusiTransactionData data, Object instanceMap, STL stl) throws SException {
    // The cached object is cast to String, so a non-String entry under this key causes a
    // ClassCastException. Missing transaction data raises SException instead.
    if (data != null)
      return mapValue((String) data.getCachedObject(attribute), stl);
    else
      throw new SException(SExceptionInfoSoap.UnableToResolveValue, "TransactionData is null for TransactionCacheValueResolver/" + attribute, buildCfgHierarchyInfo());
  }

  @Override
  public List<String> resolveValueList(SusiTransactionData data, Object instanceMap, STL stl) throws SException {
    // The returned list always exists. It holds one element, or none when the resolved value is
    // null.
    List<String> list = new ArrayList<String>(1);
    String value = resolveValue(data, instanceMap, stl);
    if (value != null)
      list.add(value);

    return list;
  }
}
