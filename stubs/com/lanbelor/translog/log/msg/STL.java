/* Replacement (stand-in written for this project) of the maker's transaction log library: the transaction log (STL).
 * An STL carries its type, device, actor, actor instance and action, collects leveled messages,
 * contents, tagged values, index IDs/texts, user, organization and properties, and writes them as one
 * record on commitCatched(). Messages below the level of the loaded STL settings (STLConfig,
 * INFO when they are not loaded) are left out. It stays usable after a commit; a commit writes what
 * was collected since the last one. */
package com.lanbelor.translog.log.msg;

import com.lanbelor.generalpurpose.stl.STLGenUtils;
import com.lanbelor.translog.log.cfg.STLConfig;
import com.lanbelor.translog.log.obj.ObjectValue;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLHost;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.log.obj.STLOrganization;
import com.lanbelor.translog.log.obj.STLShouldLog;
import com.lanbelor.translog.log.obj.STLType;
import com.lanbelor.translog.log.obj.STLUser;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class STL implements STLGenUtils {

	/** the creation date of an STL (millis), which is written with it */
	public static class CreaDate {
		private volatile long value = System.currentTimeMillis();

		public void setValue(long value) {
			this.value = value;
		}

		public long value() {
			return value;
		}
	}

	private static final STLShouldLog DEFAULT_LEVEL = new STLShouldLog(STLLevel.INFO);

	private STLType type;
	private STLDevice device;
	private STLActor actor;
	private STLActorInstance actorInstance;
	private STLAction action;
	private String host = STLHost.localHostName();
	private String contextID;
	private final CreaDate creaDate = new CreaDate();
	private STLUser user;
	private STLOrganization organization;
	private final List<String> indexIDs = new ArrayList<String>();
	private final List<String> indexTexts = new ArrayList<String>();
	private final List<String> patIDs = new ArrayList<String>();
	private final List<ObjectValue> values = new ArrayList<ObjectValue>();
	private final Map<String, Object> props = new HashMap<String, Object>();
	private final Deque<String> parts = new ArrayDeque<String>();
	private final Deque<Long> partStarts = new ArrayDeque<Long>();
	/** the messages and contents since the last commit, each formatted as "LEVEL [part] text" */
	private final List<String> entries = new ArrayList<String>();
	/** the most severe level of the entries since the last commit, at least INFO */
	private STLLevel maxLevel = STLLevel.INFO;
	/** whether anything was collected since the last commit */
	private boolean changed = true;

	protected STL(STLType type, STLDevice device, STLActor actor, STLActorInstance actorInstance, STLAction action) {
		this.type = type;
		this.device = device;
		this.actor = actor;
		this.actorInstance = actorInstance;
		this.action = action;
	}

	/** writes one committed record at the given level */
	protected abstract void write(STLLevel level, String record);

	/** takes one formatted message or content entry */
	protected synchronized void add(STLLevel level, String entry) {
		entries.add(entry);
		if (level.value() > maxLevel.value())
			maxLevel = level;
		changed = true;
	}

	/** which levels are logged, from the loaded STL settings */
	public STLShouldLog shouldLog() {
		STLConfig cfg = STLConfig.loadedConfig();
		return cfg == null ? DEFAULT_LEVEL : cfg.shouldLog();
	}

	/**
	 * logs the parts at the level: strings and other objects as text, a Throwable (or the one of an
	 * STLException) with its stack trace from ERROR on, an STLContentString as a named block
	 */
	public void log(STLLevel level, Object... msg) {
		if (!shouldLog().shouldLog(level))
			return;
		StringBuilder sb = new StringBuilder(String.format("%-8s ", level));
		if (!parts.isEmpty())
			sb.append('[').append(parts.peek()).append("] ");
		for (Object o : msg) {
			if (o instanceof STLException)
				o = ((STLException<?>) o).exception();
			if (o instanceof STLContentString) {
				STLContentString c = (STLContentString) o;
				sb.append("content '").append(c.name()).append("':\n").append(c.content());
			} else if (o instanceof Throwable && level.value() >= STLLevel.ERROR.value()) {
				StringWriter trace = new StringWriter();
				((Throwable) o).printStackTrace(new PrintWriter(trace));
				sb.append(trace.toString().trim());
			} else {
				sb.append(o);
			}
			sb.append(' ');
		}
		add(level, sb.toString().trim());
	}

	public void trace(Object... msg) {
		log(STLLevel.TRACE, msg);
	}

	@Override
	public void debug(String msg) {
		log(STLLevel.DEBUG, msg);
	}

	public void debug(Object... msg) {
		log(STLLevel.DEBUG, msg);
	}

	public void info(Object... msg) {
		log(STLLevel.INFO, msg);
	}

	public void notice(Object... msg) {
		log(STLLevel.NOTICE, msg);
	}

	public void warn(Object... msg) {
		log(STLLevel.WARN, msg);
	}

	public void error(Object... msg) {
		log(STLLevel.ERROR, msg);
	}

	public void critical(Object... msg) {
		log(STLLevel.CRITICAL, msg);
	}

	public void alert(Object... msg) {
		log(STLLevel.ALERT, msg);
	}

	public void addContent(STLLevel level, STLContentString content) {
		log(level, content);
	}

	/** opens a nested part (e.g. a step of a transaction); the messages logged in it name it */
	public synchronized void startPart(String name, String key) {
		parts.push(name + ":" + key);
		partStarts.push(System.currentTimeMillis());
	}

	/** closes the innermost part, tracing its duration */
	public synchronized void stopActPart() {
		if (parts.isEmpty())
			return;
		trace("part done after " + (System.currentTimeMillis() - partStarts.pop()) + " ms");
		parts.pop();
	}

	/** writes what was collected since the last commit; a failure is printed, never thrown */
	public synchronized void commitCatched() {
		try {
			if (changed) {
				write(maxLevel, record());
				entries.clear();
				maxLevel = STLLevel.INFO;
				changed = false;
			}
		} catch (Throwable e) {
			System.err.println("unable to commit STL " + action + " : " + e);
		}
	}

	private String record() {
		STLConfig cfg = STLConfig.loadedConfig();
		boolean pretty = cfg == null || cfg.prettyPrintXml();
		String nl = pretty ? "\n  " : " | ";
		StringBuilder sb = new StringBuilder();
		append(sb, "action=", action);
		append(sb, " actor=", actor);
		append(sb, " actorInstance=", actorInstance);
		append(sb, " type=", type);
		append(sb, " device=", device);
		append(sb, " host=", host);
		append(sb, " contextID=", contextID);
		sb.append(String.format(" created=%tF %<tT.%<tL", creaDate.value()));
		append(sb, nl + "user: ", user);
		append(sb, nl + "organization: ", organization);
		if (!indexIDs.isEmpty())
			sb.append(nl).append("indexIDs: ").append(indexIDs);
		if (!indexTexts.isEmpty())
			sb.append(nl).append("indexTexts: ").append(indexTexts);
		if (!patIDs.isEmpty())
			sb.append(nl).append("patIDs: ").append(patIDs);
		for (ObjectValue v : values)
			sb.append(nl).append("value ").append(v.tag().key()).append('=').append(v.value()).append(v.isAnalyzing() ? " (analyzing)" : "");
		for (String e : entries)
			sb.append(nl).append(e.replace("\n", pretty ? nl + "  " : " "));
		String record = sb.toString().trim();
		return cfg == null ? record : cfg.hideSensitiveData(record);
	}

	private static void append(StringBuilder sb, String name, Object value) {
		if (value != null)
			sb.append(name).append(value);
	}

	/** replaces the non-null ones of host, device, actor, actor instance, action and type */
	public synchronized void reInit(String host, STLDevice device, STLActor actor, STLActorInstance actorInstance, STLAction action, STLType type) {
		if (host != null) this.host = host;
		if (device != null) this.device = device;
		if (actor != null) this.actor = actor;
		if (actorInstance != null) this.actorInstance = actorInstance;
		if (action != null) this.action = action;
		if (type != null) this.type = type;
		changed = true;
	}

	/** the log4j logger name of this STL: "STL.<type>.<device>.<actor>" */
	protected String loggerName() {
		return "STL." + type + "." + device + "." + actor;
	}

	public STLAction getAction() {
		return action;
	}

	public CreaDate getCreaDate() {
		return creaDate;
	}

	public void contextID(String contextID) {
		this.contextID = contextID;
	}

	public void setUser(STLUser user) {
		this.user = user;
		changed = true;
	}

	public void setOrganization(STLOrganization organization) {
		this.organization = organization;
		changed = true;
	}

	public synchronized void addIndexIDs(String id) {
		indexIDs.add(id);
		changed = true;
	}

	public synchronized void addIndexText(String text) {
		indexTexts.add(text);
		changed = true;
	}

	public synchronized void addPatID(String patID) {
		patIDs.add(patID);
		changed = true;
	}

	public synchronized void addValue(ObjectValue value) {
		values.add(value);
		changed = true;
	}

	public synchronized void addProp(String key, Object value) {
		props.put(key, value);
	}

	public synchronized Object getProp(String key) {
		return props.get(key);
	}

	/**
	 * a field of the STL by name (action, actor, actorInstance, type, device, host, contextID, user,
	 * organization), else the tagged value or the property with that key; null if there is none
	 */
	public synchronized String stringValueForKey(String key) {
		Object o;
		switch (key) {
		case "action": o = action; break;
		case "actor": o = actor; break;
		case "actorInstance": o = actorInstance; break;
		case "type": o = type; break;
		case "device": o = device; break;
		case "host": o = host; break;
		case "contextID": o = contextID; break;
		case "user": o = user; break;
		case "organization": o = organization; break;
		default:
			o = props.get(key);
			for (ObjectValue v : values)
				if (v.tag().key().equals(key))
					o = v.value();
		}
		return o == null ? null : o.toString();
	}
}
