/* Replacement (stand-in written for this project) of the maker's code-system library: the base of every config object: element name, attributes and children in
 * configuration order, parent, key lookups, hierarchical searches and the afterInitCS flag. */
package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.access.CodeProperty;
import com.lanbelor.codesystem.access.SpiritCodeSystem;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemItemNotFoundException;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class COB implements CodeObject, Serializable {

	private static final long serialVersionUID = 1L;

	/** name of the XML element the object was read from, null for objects built in code */
	String elemName = null;

	/** trimmed element text, null if there is none */
	String text = null;

	private COB parent = null;

	private Map<String, String> attributes = new LinkedHashMap<String, String>();

	private List<CodeObject> childs = new ArrayList<CodeObject>();

	private boolean afterInitCsCalled = false;

	/** path of the XML file, set on the root of a code system */
	private String datasourceInfo = null;

	public void setElemName(String elemName) {
		this.elemName = elemName;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setDatasourceInfo(String datasourceInfo) {
		this.datasourceInfo = datasourceInfo;
	}

	/** the path of the XML file the code system of this object was read from */
	public String getDatasourceInfo() {
		return top().datasourceInfo;
	}

	private COB top() {
		COB c = this;
		while (c.parent != null)
			c = c.parent;
		return c;
	}

	/** attributes that name the object, in this order, when it has no "key" attribute */
	protected List<String> alternativeKeyAttribute() {
		return null;
	}

	/** attributes under whose values the parent finds the object besides its key */
	public List<String> alternativeIndexAttributes() {
		return null;
	}

	@Override
	public String getKey() {
		String key = getAttrVal(COBAttribute.key.name());
		List<String> alt = alternativeKeyAttribute();
		if (key == null && alt != null)
			for (String name : alt)
				if (getAttrVal(name) != null) return getAttrVal(name);
		return key != null ? key : elemName;
	}

	/** true if the key is the object's key, its "key" attribute or the value of one of its alternativeKeyAttribute() or alternativeIndexAttributes() */
	static boolean indexedBy(CodeObject c, String key) {
		if (key == null) return false;
		if (key.equals(c.getKey()) || key.equals(c.getAttrVal(COBAttribute.key.name()))) return true;
		List<String> alt = c instanceof COB ? ((COB) c).alternativeKeyAttribute() : null;
		if (alt != null)
			for (String name : alt)
				if (key.equals(c.getAttrVal(name))) return true;
		List<String> index = c instanceof COB ? ((COB) c).alternativeIndexAttributes() : null;
		if (index != null)
			for (String name : index)
				if (key.equals(c.getAttrVal(name))) return true;
		return false;
	}

	@Override
	public String getValue() {
		return getAttrVal("value");
	}

	@Override
	public String getDisplay() {
		return getAttrVal("display");
	}

	@Override
	public String getAttrVal(String name) {
		return attributes.get(name);
	}

	@Override
	public String getAttrVal(String name, String defaultValue) {
		String v = getAttrVal(name);
		return v != null ? v : defaultValue;
	}

	@Override
	public String getAttrValNotNull(String name) throws CodeSystemException {
		String v = getAttrVal(name);
		if (v == null) throw new CodeSystemException("attribute '" + name + "' is missing in " + buildCfgHierarchyInfo());
		return v;
	}

	@Override
	public boolean getAttrValBool(String name) {
		return getAttrValBool(name, false);
	}

	@Override
	public boolean getAttrValBool(String name, boolean defaultValue) {
		String v = getAttrVal(name);
		return v != null ? Boolean.parseBoolean(v.trim()) : defaultValue;
	}

	public int getAttrValInt(String name) {
		return getAttrValInt(name, 0);
	}

	public int getAttrValInt(String name, int defaultValue) {
		String v = getAttrVal(name);
		return v != null ? Integer.parseInt(v.trim()) : defaultValue;
	}

	public int getAttrValIntNotNull(String name) throws CodeSystemException {
		String v = getAttrValNotNull(name);
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new CodeSystemException("attribute '" + name + "' is no number in " + buildCfgHierarchyInfo(), e);
		}
	}

	/** the comma separated values of the attribute, or else of the default; empty if neither is set */
	public String[] getAttrValStrgA(String name) {
		return getAttrValStrgA(name, null);
	}

	public String[] getAttrValStrgA(String name, String defaultValue) {
		return getAttrValStrgList(name, defaultValue).toArray(new String[0]);
	}

	public List<String> getAttrValStrgList(String name, String defaultValue) {
		List<String> list = new ArrayList<String>();
		String v = getAttrVal(name, defaultValue);
		if (v != null && v.trim().length() > 0)
			for (String s : v.split(","))
				list.add(s.trim());
		return list;
	}

	@Override
	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	@Override
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	@Override
	public boolean isActive() {
		return getAttrValBool("active", true);
	}

	@Override
	public List<CodeObject> getChilds() {
		return childs;
	}

	public void setChilds(List<CodeObject> childs) {
		this.childs = new ArrayList<CodeObject>();
		for (CodeObject c : childs)
			addChild(c);
	}

	/** adds the child at the end; it becomes the child's parent if the child has none yet */
	public void addChild(CodeObject child) {
		if (child instanceof COB && ((COB) child).parent == null && child != this) ((COB) child).parent = this;
		childs.add(child);
	}

	@Override
	public ArrayList<COB> getChildCOBs() {
		ArrayList<COB> list = new ArrayList<COB>();
		for (CodeObject c : childs)
			if (c instanceof COB) list.add((COB) c);
		return list;
	}

	public IteratorCOB<CodeObject> iteratorChilds() {
		return new IteratorCOBImpl<CodeObject>(childs);
	}

	/** the first direct child of the type that is indexed by the key */
	CodeObject child(String key, Class<?> type) {
		for (CodeObject c : childs)
			if (type.isInstance(c) && indexedBy(c, key)) return c;
		return null;
	}

	private <C> C notNull(C c, String key) throws CodeSystemItemNotFoundException {
		if (c == null) throw new CodeSystemItemNotFoundException("no child with key '" + key + "' in " + buildCfgHierarchyInfo());
		return c;
	}

	@Override
	public CodeItem getCI(String key) throws CodeSystemException {
		return (CodeItem) child(key, CodeItem.class);
	}

	@Override
	public CodeItem getCINotNull(String key) throws CodeSystemException {
		return notNull(getCI(key), key);
	}

	@Override
	public CodeObject getCL(String key) throws CodeSystemException {
		return child(key, CodeObject.class);
	}

	@Override
	public CodeProperty getCP(String key) throws CodeSystemException {
		return (CodeProperty) child(key, CodeProperty.class);
	}

	public CodeProperty getCPNotNull(String key) throws CodeSystemException {
		return notNull(getCP(key), key);
	}

	@Override
	public CodeObject getParent() {
		return parent;
	}

	/** the topmost ancestor, if it is the root of a code system */
	@Override
	public SpiritCodeSystem getCS() {
		COB top = top();
		return top instanceof SpiritCodeSystem ? (SpiritCodeSystem) top : null;
	}

	/** e.g. SusiCfg[SusiCfg]/Service[HelloService]/Daemon[HelloDaemon] */
	@Override
	public String buildCfgHierarchyInfo() {
		String info = (elemName != null ? elemName : getClass().getSimpleName()) + "[" + getKey() + "]";
		return parent == null ? info : parent.buildCfgHierarchyInfo() + "/" + info;
	}

	@Override
	public CodeObject resolveHierarchical(String key) throws CodeSystemException {
		CodeObject c = getCL(key);
		return c != null || parent == null ? c : parent.resolveHierarchical(key);
	}

	@Override
	public CodeObject resolveHierarchical(COBIteratorFilter filter) throws CodeSystemException {
		CodeObject c = new IteratorCOBImpl<CodeObject>(filter, childs).next();
		return c != null || parent == null ? c : parent.resolveHierarchical(filter);
	}

	@Override
	public CodeObject resolveHierarchicalByElemName(final String elemName) throws CodeSystemException {
		return resolveHierarchical(new COBIteratorFilter() {
			@Override
			public boolean matches(CodeObject c) {
				return c instanceof COB && elemName.equals(((COB) c).elemName);
			}
		});
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void findObjects(COBIteratorFilter filter, List list, boolean stopIfFound) throws CodeSystemException {
		find(filter, list, stopIfFound);
	}

	/** depth first through the children; true once a match was found with stopIfFound */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private boolean find(COBIteratorFilter filter, List list, boolean stopIfFound) {
		for (CodeObject c : childs) {
			if (filter.matches(c)) {
				list.add(c);
				if (stopIfFound) return true;
			}
			if (c instanceof COB && ((COB) c).find(filter, list, stopIfFound)) return true;
		}
		return false;
	}

	@Override
	public void afterInitCS() throws CodeSystemException {
		afterInitCsCalled = true;
	}

	@Override
	public boolean isAfterInitCsCalled() {
		return afterInitCsCalled;
	}

	/** called on each object of a code system that a reload replaced */
	public void unLoadOnDemand() {
	}

	/**
	 * the attribute of that name, else the result of the public no-argument method named so, or
	 * "get" and the name, ignoring case (e.g. KEY gives getKey()); null if neither exists
	 */
	public Object functionValue(String name) throws Exception {
		if (getAttrVal(name) != null) return getAttrVal(name);
		for (Method m : getClass().getMethods())
			if (m.getParameterCount() == 0 && (m.getName().equalsIgnoreCase(name) || m.getName().equalsIgnoreCase("get" + name))) return m.invoke(this);
		return null;
	}
}
