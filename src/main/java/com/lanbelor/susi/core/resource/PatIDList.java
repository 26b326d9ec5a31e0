/*
 * A list of patient identifiers that can also be queried by domain and namespace and grouped into
 * per-domain lists.
 */
package com.lanbelor.susi.core.resource;

import com.lanbelor.exception.SException;
import com.lanbelor.generalpurpose.utils.hl7.PatID;

import java.util.List;
import java.util.Map;

public interface PatIDList extends List<PatID> {

    public List<PatID> getIDs();

    public List<PatID> getIDsPerDomain(String domain) throws SException;

    public List<PatID> getIDForDomainAndNamespace(String domain, String namespace) throws SException;

    /**
     * Returns the single identifier held for a domain.
     */
    public PatID getID4Domain(String domain) throws SException;

    public boolean domainExists(String domain) throws SException;

    public Map<String, List<PatID>> splitPerDomain();

}
