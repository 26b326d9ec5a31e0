/*
 * Resolves keys containing "COB_" by handing the text after its first occurrence to the wrapped
 * COB's functionValue, cast to String; other keys give null.
 */
package com.lanbelor.susi.core.audit;

import com.lanbelor.KeyValuesResolver;
import com.lanbelor.codesystem.model.COB;

public class AuditValuesResolverCOB  implements KeyValuesResolver{

  private COB cob;
  
  public AuditValuesResolverCOB(COB cob) {
    super();
    this.cob = cob;
  }

  @Override
  public String resolveKey(String key) throws Exception {
    int index =key.indexOf("COB_");
    if (index==-1)return null;
    return (String)cob.functionValue(key.substring(index+4));
  }
}
