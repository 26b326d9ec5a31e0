/*
 * Endpoint configuration for DICOM associations. It extends the TCP endpoint with the called,
 * calling and move AE titles, and uses calledAET as its alternative key.
 */
package com.lanbelor.susi.core.resource.dcm;

import com.lanbelor.susi.core.resource.endpoint.TCPEImpl;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("GwtInconsistentSerializableClass")
public class DcmEndpointImpl extends TCPEImpl {
  private static final long serialVersionUID = 1L;

  private static List<String> altKeys = Arrays.asList(new String[] {"calledAET"});
  protected List<String> alternativeKeyAttribute() {
    return altKeys;
  }

  public String getCalledAET() {
    // The AE title getters read the attribute on every call instead of caching it.
    return getAttrVal("calledAET");
  }

  public String getCallingAET() {
    return getAttrVal("callingAET");
  }

  public String getMoveAET() {
    return getAttrVal("moveAET");
  }

  @Override
  public String toString() {
    // Produces, for example, "cfgPath(STORESCP@host:104)" from the hierarchy info, called AET,
    // host and port.
    return buildCfgHierarchyInfo() + "(" + getCalledAET()
        + "@" + host() + ":" + port()
        + ")";
  }
}
