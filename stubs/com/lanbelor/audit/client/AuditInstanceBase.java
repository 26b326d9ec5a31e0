/* Replacement (stand-in written for this project) of the maker's audit client: the config object of
 * one audit (elements StartAudit, StopAudit). Its attributes but key and active are the fields of
 * the audit record; a value may hold ${KEY} placeholders, see AuditBase. There is no audit
 * repository here: the record is written to the transaction log. */
package com.lanbelor.audit.client;

import com.lanbelor.codesystem.model.CI;
import com.lanbelor.translog.log.msg.STL;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuditInstanceBase extends CI {

	private static final long serialVersionUID = 1L;

	public AuditBase createBase(STL l) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (getAttributes() != null) {
			fields.putAll(getAttributes());
		}
		fields.remove("key");
		fields.remove("active");
		l.debug("create audit '" + getKey() + "' with fields :" + fields);
		return new AuditBase(getKey(), fields);
	}
}
