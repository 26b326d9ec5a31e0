/* Replacement (stand-in written for this project) of the maker's audit client: the audits a service
 * may configure, as the element names of their config objects. */
package com.lanbelor.audit.client;

public final class AuditAccess {

	public enum AUDIT { StartAudit, StopAudit }

	private AuditAccess() { }
}
