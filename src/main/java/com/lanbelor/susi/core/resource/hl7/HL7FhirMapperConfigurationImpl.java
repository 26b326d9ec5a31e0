/*
 * Exposes the source Domains configured under the "sourceDomains" resource, which is looked up
 * once in afterInitCS.
 */
package com.lanbelor.susi.core.resource.hl7;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class HL7FhirMapperConfigurationImpl extends SusiResourceImpl
{
  private static final long serialVersionUID = 653961748599880914L;
  
  private Domains sourceDomains = null;
  
  @Override
  public void afterInitCS() throws CodeSystemException
  {
    super.afterInitCS();
    sourceDomains = (Domains)filter().resource("sourceDomains");
  }

  public HL7FhirMapperConfigurationImpl()
  {
    super();
  }

  public HL7FhirMapperConfigurationImpl(HL7FhirMapperConfigurationImpl other)
  {
    super();
    // Copies only the reference, so the copy and the original share the same Domains object.
    this.sourceDomains = other.sourceDomains;
  }
  
  public Domains getSourceDomainsResource()
  {
    return sourceDomains;
  }

}
