/* Replacement (stand-in written for this project) of the maker's audit client: one audit record.
 * send() resolves the ${KEY} placeholders of the configured fields, first from the data map, then
 * through the values resolvers in the order added, and writes the record as one NOTICE line to the
 * transaction log: "AUDIT <name> sender=.. outcome=.. <field>=<value>.. <data key>=<value>..". */
package com.lanbelor.audit.client;

import com.lanbelor.KeyValuesResolver;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuditBase {

	public enum AuditDataMap { ADM_ERROR_CODE, ADM_ERROR_MSG, ADM_ERROR_CODE_MSG }

	/** what happened, with what outcome */
	public static class EventIdentification {

		private AuditEventOutcomeIndicator eventOutcomeIndicator;

		public void setEventOutcomeIndicator(AuditEventOutcomeIndicator eventOutcomeIndicator) {
			this.eventOutcomeIndicator = eventOutcomeIndicator;
		}
	}

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	private final String name;
	private final Map<String, String> fields;
	private final EventIdentification eventIdentification = new EventIdentification();
	private final List<KeyValuesResolver> resolvers = new ArrayList<>();
	private final Map<String, String> dataMap = new LinkedHashMap<>();
	private String auditSender;

	public AuditBase(String name, Map<String, String> fields) {
		this.name = name;
		this.fields = fields;
	}

	public void setAuditSender(String auditSender) {
		this.auditSender = auditSender;
	}

	public void addValuesResolver(KeyValuesResolver resolver) {
		resolvers.add(resolver);
	}

	public EventIdentification getEventIdentification() {
		return eventIdentification;
	}

	public void addToDataMap(String key, String value) {
		dataMap.put(key, value);
	}

	public void send(STL l) throws Exception {
		StringBuilder sb = new StringBuilder("AUDIT " + name + " sender=" + auditSender + " outcome=" + eventIdentification.eventOutcomeIndicator);
		for (Map.Entry<String, String> f : fields.entrySet()) {
			sb.append(' ').append(f.getKey()).append('=').append(resolve(f.getValue()));
		}
		for (Map.Entry<String, String> d : dataMap.entrySet()) {
			sb.append(' ').append(d.getKey()).append('=').append(d.getValue());
		}
		l.notice(sb.toString());
	}

	/** an unknown placeholder stays as it is */
	private String resolve(String value) throws Exception {
		Matcher m = PLACEHOLDER.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String v = dataMap.get(m.group(1));
			for (int i = 0; v == null && i < resolvers.size(); i++) {
				v = resolvers.get(i).resolveKey(m.group(1));
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(v != null ? v : m.group()));
		}
		return m.appendTail(sb).toString();
	}
}
