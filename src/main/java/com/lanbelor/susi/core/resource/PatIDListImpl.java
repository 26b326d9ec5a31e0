/*
 * Implements PatIDList directly on an ArrayList, so the identifiers are the list's own elements
 * and every query scans them in order. Domain lookups compare with equals and return new lists, so
 * changing a result does not change this list, while getIDs returns the list itself.
 */
package com.lanbelor.susi.core.resource;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.generalpurpose.utils.hl7.PatID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatIDListImpl extends ArrayList<PatID> implements PatIDList {

    @Override
    public List<PatID> getIDs() {
        // Returns this instance, not a copy; changes made through the result change the
        // identifiers.
        return this;
    }

    public void setIDs(List<PatID> ids) {
        // Existing entries are dropped before the new ones are added.
        clear();
        addAll(ids);
    }

    @Override
    public List<PatID> getIDsPerDomain(String domain) throws SException {
        if (domain == null) {
            throw new SException(SExceptionInfo.PatientIdentifierDomainIsNull, "PixQueryRspImpl");
        }
        // The result is empty when no identifier has the domain.
        List<PatID> l = new ArrayList<>();
        for (PatID id : this) {
            if (id.getDomain().equals(domain)) {
                l.add(id);
            }
        }
        return l;
    }

    @Override
    public List<PatID> getIDForDomainAndNamespace(String domain, String namespace) throws SException {
        if (domain == null) {
            throw new SException(SExceptionInfo.PatientIdentifierDomainIsNull, getClass().getSimpleName());
        }
        if (namespace == null) {
            throw new SException(SExceptionInfo.PatientIdentifierNamespaceIsNull, getClass().getSimpleName());
        }
        List<PatID> l = new ArrayList<>();
        for (PatID id : this) {
            if (id.getDomain().equals(domain)
             && namespace.equals( id.getNameSpace())) {
                l.add( id);
            }
        }
        return l;
    }

    @Override
    public boolean domainExists(String domain) throws SException {
        if (domain == null) {
            throw new SException(SExceptionInfo.PatientIdentifierDomainIsNull, "PixQueryRspImpl");
        }
        for (PatID id : this) {
            if (id.getDomain().equals(domain)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<String, List<PatID>> splitPerDomain() {
        // Identifiers keep their list order within each domain, and the map holds one entry per
        // distinct domain.
        HashMap<String, List<PatID>> map = new HashMap<>();
        for (PatID id : this) {
            List<PatID> l = map.get(id.getDomain());
            if (l == null) {
                l = new ArrayList<>();
                map.put(id.getDomain(), l);
            }
            l.add(id);
        }
        return map;
    }

    @Override
    public PatID getID4Domain(String domain) throws SException {
        // Exactly one identifier must exist for the domain: none and more than one both throw, so
        // get(0) is reached only with a single match.
        List<PatID> ids = getIDsPerDomain(domain);
        if (ids.size() == 0) {
            throw new SException(SExceptionInfoHl7V3Client.NoIDFoundForDomainInPix, "domain:" + domain, "PixQueryRspImpl");
        } else if (ids.size() > 1) {
            throw new SException(SExceptionInfoHl7V3Client.MutlipleIDsFoundForDomainInPix, "domain:" + domain, "PixQueryRspImpl");
        }
        return ids.get(0);
    }
}
