/* Replacement (stand-in written for this project) of the maker's audit client: the outcome of an
 * audited event. */
package com.lanbelor.audit.client;

public enum AuditEventOutcomeIndicator {
	SUCCESS, SERIOUSFAILURE
}
