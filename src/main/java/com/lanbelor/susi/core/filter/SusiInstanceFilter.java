/*
 * Contract for a filter that decides whether an object applies to the given transaction data, and
 * that reports its configuration hierarchy as text.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

public interface SusiInstanceFilter
{
  public String buildCfgHierarchyInfo();
  public boolean filter(SusiTransactionData data, SusiFilterObject obj, STL msg)  throws CodeSystemException;
}
