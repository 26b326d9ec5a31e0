/* Replacement (stand-in written for this project) of the maker's audit client: registers its config
 * elements with the class model when the class is loaded (COBClassModelSusi loads it by name). */
package com.lanbelor.atna.client.susi;

import com.lanbelor.audit.client.AuditAccess;
import com.lanbelor.audit.client.AuditInstanceBase;
import com.lanbelor.codesystem.define.COBClassModel;

public final class COBClassModelAuditClient {

	static {
		for (AuditAccess.AUDIT audit : AuditAccess.AUDIT.values()) {
			COBClassModel.instance().addClassDef(audit.name(), AuditInstanceBase.class,
					"the " + audit.name() + " audit of a service, written to the STL");
		}
	}

	private COBClassModelAuditClient() { }
}
