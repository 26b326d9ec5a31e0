/*
 * Abstract base for configured instance filters: a code object whose filter method uses the
 * transaction data, a filter object and a logger to decide whether to pass.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

public abstract class SusiBaseInstanceFilter extends CI implements SusiInstanceFilter {

  private static final long serialVersionUID = -1088353026925964109L;
  /**
   * Shared iterator filter that selects any code object implementing SusiInstanceFilter, not only
   * subclasses of this base class.
   */
  public static final  COBIteratorFilter fitlerInstanceFilter = new COBIteratorFilter() {
    @Override
    public boolean matches(CodeObject c) {
      return (c instanceof SusiInstanceFilter); 
    }
  };

  public abstract boolean filter(SusiTransactionData transaction,SusiFilterObject dataObject,STL l) throws CodeSystemException; 
}
