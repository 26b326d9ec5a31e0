/*
 * Gathers the switches, identifier domains and value lists that steer HL7 v2 mapping, reading them
 * all from configuration in afterInitCS and exposing them through getters. Booleans come from
 * attributes with explicit defaults, the account-number and social-security domains come from
 * resource lookups, and the as-other-id domains are taken from this resource's own children.
 * Values should be read only after afterInitCS, because before it the getters return the field
 * initializers. The copy constructor duplicates a configuration by reference.
 */
package com.lanbelor.susi.core.resource.hl7;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class HL7v2MapperConfigurationImpl extends SusiResourceImpl
{
  private static final long serialVersionUID = -6335662181729827849L;
  private boolean useMultipleTelecomFields = false;
  private boolean useUnformattedTelephoneNumber = false;
  private boolean patientAliasMappingEnabled = false;
  private boolean personalRelationshipNameMappingEnabled = false;
  private Domain accountNumberDomain = null;
  private Domain socialSecurityNumberDomain = null;
  private String streetTag = null;
  private String pdqQueryRoot = null;
  private List<String> defaultIdValues = null;
  /**
   * The initializer true applies only until afterInitCS runs. That method reads the attribute with
   * default false, so an unset attribute ends up false.
   */
  private boolean academicDegreeAsSuffixQualifierMappingEnabled = true;
  private List<String> academicDegreePrefixValues = null;
  private List<AsOtherIdDomainConfigurationlmpl> asOtherIdDomains;
  private boolean normalizeTelecom = true;
  private Set<String> ignoredValues = null;

  @Override
  public void afterInitCS() throws CodeSystemException
  {
    super.afterInitCS();
    useMultipleTelecomFields = getAttrValBool("useMultipleTelecomFields", false);
    // The attribute default here is true, so an absent attribute overrides the field's false
    // initializer.
    useUnformattedTelephoneNumber = getAttrValBool("useUnformattedTelephoneNumber", true);
    patientAliasMappingEnabled = getAttrValBool("patientAliasMappingEnabled", false);
    personalRelationshipNameMappingEnabled = getAttrValBool("personalRelationshipNameMappingEnabled", false);
    streetTag = getAttrVal("streetTag");
    accountNumberDomain = (Domain)filter().resource("accountNumberDomain", false);
    socialSecurityNumberDomain = (Domain)filter().resource("socialSecurityNumberDomain", false);
    pdqQueryRoot = getAttrVal("pdqQueryRoot");
    defaultIdValues = getAttrValStrgList("defaultIdValues", "");
    academicDegreeAsSuffixQualifierMappingEnabled = getAttrValBool("academicDegreeAsSuffixQualifierMappingEnabled", false);
    academicDegreePrefixValues = getAttrValStrgList("academicDegreePrefixValues", "");
    normalizeTelecom = getAttrValBool("normalizeTelecom", true);
    String ignoredValuesList = getAttrVal("ignoredValues");
    if (ignoredValuesList != null)
    {
      // Splits on commas without trimming, so "A, B" keeps " B" with its leading space. Collecting
      // into a Set removes repeats, so "A,B,A" gives {A, B}. When the attribute is absent the
      // field stays null, not an empty set.
      ignoredValues = Stream.of(ignoredValuesList.split(",")).collect(Collectors.toSet());
    }
    // Keeps only children that are AsOtherIdDomainConfigurationlmpl instances, in child order, and
    // ignores other child types. With no such child the list is empty, not null.
    asOtherIdDomains = getChilds().stream().filter(AsOtherIdDomainConfigurationlmpl.class::isInstance)
        .map(AsOtherIdDomainConfigurationlmpl.class::cast).collect(Collectors.toList());
  }

  public HL7v2MapperConfigurationImpl()
  {
    super();
  }

  /**
   * Assigns the List, Set and Domain references directly, so the copy and the original share those
   * objects, and a change made through one is seen by the other.
   */
  public HL7v2MapperConfigurationImpl(HL7v2MapperConfigurationImpl other)
  {
    super();
    this.useMultipleTelecomFields = other.useMultipleTelecomFields;
    this.useUnformattedTelephoneNumber = other.useUnformattedTelephoneNumber;
    this.patientAliasMappingEnabled = other.patientAliasMappingEnabled;
    this.personalRelationshipNameMappingEnabled = other.personalRelationshipNameMappingEnabled;
    this.streetTag = other.streetTag;
    this.accountNumberDomain = other.accountNumberDomain;
    this.socialSecurityNumberDomain = other.socialSecurityNumberDomain;
    this.pdqQueryRoot = other.pdqQueryRoot;
    this.defaultIdValues = other.defaultIdValues;
    this.academicDegreeAsSuffixQualifierMappingEnabled = other.academicDegreeAsSuffixQualifierMappingEnabled;
    this.academicDegreePrefixValues = other.academicDegreePrefixValues;
    this.asOtherIdDomains = other.asOtherIdDomains;
    this.ignoredValues = other.ignoredValues;
  }

  public boolean isUseMultipleTelecomFields()
  {
    return useMultipleTelecomFields;
  }

  public boolean isUseUnformattedTelephoneNumber()
  {
    return useUnformattedTelephoneNumber;
  }

  public boolean isPatientAliasMappingEnabled()
  {
    return patientAliasMappingEnabled;
  }

  public boolean isPersonalRelationshipNameMappingEnabled()
  {
    return personalRelationshipNameMappingEnabled;
  }

  public Domain getAccountNumberDomain()
  {
    return accountNumberDomain;
  }

  public Domain getSocialSecurityNumberDomain()
  {
    return socialSecurityNumberDomain;
  }
  
  public String getStreetTagValue()
  {
    return streetTag;
  }

  public String getPdqQueryRoot()
  {
    return pdqQueryRoot;
  }
  
  public List<String> getDefaultIdValues()
  {
    return defaultIdValues;
  }
  
  public boolean isAcademicDegreeAsSuffixQualifierMappingEnabled()
  {
    return this.academicDegreeAsSuffixQualifierMappingEnabled;
  }
  
  public List<String> getAcDegreePrefixValues()
  {
    return this.academicDegreePrefixValues;
  }
  
  public List<AsOtherIdDomainConfigurationlmpl> getAsOtherIdDomainsList()
  {
    return this.asOtherIdDomains;
  }
  
  /**
   * Goes through getAccountNumberDomain and returns its domain() string, or null when no
   * account-number domain is configured; getSocialSecurityNumberRoot follows the same pattern.
   */
  public String getAccountNumberRoot()
  {
    String ret = null;
    if(getAccountNumberDomain() != null)
    {
      ret = getAccountNumberDomain().domain();
    }
    return ret;
  }
  
  public String getSocialSecurityNumberRoot()
  {
    String ret = null;
    if(getSocialSecurityNumberDomain() != null)
    {
      ret = getSocialSecurityNumberDomain().domain();
    }
    return ret;
  }
  
  public Set<String> getIgnoredValues()
  {
    return ignoredValues;
  }

}
