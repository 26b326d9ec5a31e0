/*
 * Holds the settings for one additional identifier domain and for the organization that scopes it,
 * all read from this resource's configuration when afterInitCS runs. The two Domain fields come
 * from filter().resource lookups, and the address fields are plain attribute strings. The getters
 * only return what that step stored, so each one returns null until afterInitCS has completed.
 * HL7v2MapperConfigurationImpl collects instances of this class from its own children into a list.
 */
package com.lanbelor.susi.core.resource.hl7;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

public class AsOtherIdDomainConfigurationlmpl extends SusiResourceImpl
{
  private static final long serialVersionUID = 1889594496862690146L;
  
  private Domain domain;
  private Domain scopingOrganizationDomain;
  private String scopingOrganizationName;
  private String scopingOrganizationStreetAddressLine;
  private String scopingOrganizationStreetName;
  private String scopingOrganizationCity;
  private String scopingOrganizationState;
  private String scopingOrganizationPostalCode;
  private String scopingOrganizationCounty;
  private String scopingOrganizationCountry;

  @Override
  public void afterInitCS() throws CodeSystemException
  {
    super.afterInitCS();
    domain = (Domain)filter().resource("domain");
    // Unlike the domain lookup, this call passes false as a second argument.
    // getScopingOrganizationRootID checks the field for null before using it.
    scopingOrganizationDomain = (Domain)filter().resource("scopingOrganizationDomain", false);
    scopingOrganizationName = getAttrVal("scopingOrganizationName");
    scopingOrganizationStreetAddressLine = getAttrVal("scopingOrganizationStreetAddressLine");   
    scopingOrganizationStreetName = getAttrVal("scopingOrganizationStreetName");
    scopingOrganizationCity = getAttrVal("scopingOrganizationCity");
    scopingOrganizationState = getAttrVal("scopingOrganizationState");
    scopingOrganizationPostalCode = getAttrVal("scopingOrganizationPostalCode");
    scopingOrganizationCounty = getAttrVal("scopingOrganizationCounty"); 
    scopingOrganizationCountry = getAttrVal("scopingOrganizationCountry");    
  }
  
  public Domain getDomain()
  {
    return domain;
  }
  
  /**
   * Returns the root id string via domain() on the stored Domain. It yields null rather than
   * throwing when domain is unset, for example before afterInitCS has run.
   */
  public String getDomainRootID()
  {
    String ret = null;
    if(domain != null)
    {
      ret = domain.domain();
    }
    return ret;
  }
  
  public Domain getScopingOrganizationDomain()
  {
    return scopingOrganizationDomain;
  }

  /**
   * Same null-guarded pattern as getDomainRootID, applied to the scoping organization's domain.
   */
  public String getScopingOrganizationRootID()
  {
    String ret = null;
    if(scopingOrganizationDomain != null)
    {
      ret = scopingOrganizationDomain.domain();
    }
    return ret;
  }
  
  public String getScopingOrganizationName()
  {
    return scopingOrganizationName;
  }

  public String getScopingOrganizationStreetAddressLine()
  {
    return scopingOrganizationStreetAddressLine;
  }
  
  public String getScopingOrganizationStreetName()
  {
    return scopingOrganizationStreetName;
  }

  public String getScopingOrganizationCity()
  {
    return scopingOrganizationCity;
  }

  public String getScopingOrganizationState()
  {
    return scopingOrganizationState;
  }
  
  public String getScopingOrganizationPostalCode()
  {
    return scopingOrganizationPostalCode;
  }

  public String getScopingOrganizationCounty()
  {
    return scopingOrganizationCounty;
  }

  public String getScopingOrganizationCountry()
  {
    return scopingOrganizationCountry;
  }
}
