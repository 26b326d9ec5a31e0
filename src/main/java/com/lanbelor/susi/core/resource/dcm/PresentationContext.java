/*
 * Configuration object keyed by sopClass that gathers its active TSX children at initialisation.
 * It exposes them either as a list or as an array of their keys.
 */
package com.lanbelor.susi.core.resource.dcm;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.COBIteratorFilterActive;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.susi.core.SusiObjectImpl;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("GwtInconsistentSerializableClass")
public class PresentationContext extends SusiObjectImpl  {
  private static final long serialVersionUID = 1L;

  private static List<String> altKeys = Arrays.asList(new String[] {"sopClass"});
  protected List<String> alternativeKeyAttribute() {
    return altKeys;
  }

  private List<TSX> tsx;

  @Override
  public void afterInitCS() throws CodeSystemException {
    // The list is built before super.afterInitCS. Children are kept only if they are TSX instances
    // and pass the active filter, in child order.
    tsx = new IteratorCOBImpl<TSX>(getChilds(), new COBIteratorFilter[]{new COBIteratorFilterClass(TSX.class),  new COBIteratorFilterActive()}).getList();
    super.afterInitCS();
  }

  public String[] tsxAsArray() {
    // The array follows list order, so children with keys "A" and "B" give {"A", "B"}. It depends
    // on afterInitCS having set tsx.
    String[] a = new String[tsx.size()];
    for(int i=0; i<tsx.size(); i++)
      a[i] = tsx.get(i).getKey();
    return a;
  }

  public List<TSX>  presContexts() {
    return tsx;
  }
}
