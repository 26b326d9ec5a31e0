/* Replacement (stand-in written for this project) of the maker's code-system library: reads a code system with JDOM 1.
 * The folder (system property spirit.cs.dir, default "cs") holds spirit-cs.xml:
 *   <CodeSystems>
 *     <CodeSystem key="SusiCfg" file="SusiCfg.xml"><susi:SusiCfg xmlns:susi="susi" production="true"/></CodeSystem>
 *   </CodeSystems>
 * Each entry names a code system by its key, its XML file (relative to the folder) and, as its only
 * child, the root element, whose name and attributes become the root object's. The root element of
 * the file adds its attributes (the entry's win) and holds the child elements; every element becomes
 * an object of the class COBClassModel registers for its name, with its attributes and trimmed text. */
package com.lanbelor.cs.reader;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COB;
import com.lanbelor.valueset.model.impl.SchemeSetSystemImpl;

import java.io.File;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class CSReaderJDOM {

	public static final String SPIRIT_CS_FILE = "spirit-cs.xml";

	/** the folder of spirit-cs.xml: system property spirit.cs.dir, else "cs" in the working directory */
	public static String getSPIRIT_CODESYSTEM_DIR() {
		return System.getProperty("spirit.cs.dir", "cs");
	}

	/**
	 * reads the code system of the definition as the spirit-cs.xml in the folder names it; the root
	 * object is an instance of the definition's class. afterInitCS runs on the root first, as it sets up
	 * what the others use, then on every other object after its children.
	 */
	public static SchemeSetSystemImpl read(File dir, CodeSystemDef def) throws CodeSystemException {
		File spiritCs = new File(dir, SPIRIT_CS_FILE);
		Element entry = null;
		for (Object o : build(spiritCs).getChildren("CodeSystem"))
			if (def.getName().equals(((Element) o).getAttributeValue("key"))) entry = (Element) o;
		if (entry == null) throw new CodeSystemException("code system '" + def.getName() + "' not found in " + spiritCs);

		SchemeSetSystemImpl root;
		try {
			root = (SchemeSetSystemImpl) Class.forName(def.getImplClassName()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new CodeSystemException("unable to create the root '" + def.getImplClassName() + "' of code system '" + def.getName() + "'", e);
		}
		File file = new File(dir, entry.getAttributeValue("file"));
		Element rootElement = (Element) (entry.getChildren().isEmpty() ? null : entry.getChildren().get(0));
		Element fileRoot = build(file);
		root.setName(def.getName());
		root.setDatasourceInfo(file.getPath());
		root.setElemName(rootElement == null ? def.getName() : rootElement.getName());
		setAttributes(root, fileRoot);
		if (rootElement != null) setAttributes(root, rootElement);
		addChilds(root, fileRoot);

		afterInitCS(root);
		for (COB c : root.getChildCOBs())
			init(c);
		return root;
	}

	private static Element build(File file) throws CodeSystemException {
		try {
			return new SAXBuilder().build(file).getRootElement();
		} catch (Exception e) {
			throw new CodeSystemException("unable to read " + file + ": " + e.getMessage(), e);
		}
	}

	private static void setAttributes(COB cob, Element element) {
		for (Object a : element.getAttributes())
			cob.setAttribute(((Attribute) a).getName(), ((Attribute) a).getValue());
	}

	private static void addChilds(COB cob, Element element) throws CodeSystemException {
		for (Object o : element.getChildren()) {
			Element e = (Element) o;
			Class<?> cls = COBClassModel.instance().classDef(e.getName());
			COB child;
			try {
				child = (COB) cls.getDeclaredConstructor().newInstance();
			} catch (Exception ex) {
				throw new CodeSystemException("unable to create '" + cls.getName() + "' for the element '" + e.getName() + "' in " + cob.buildCfgHierarchyInfo(), ex);
			}
			child.setElemName(e.getName());
			setAttributes(child, e);
			if (e.getTextTrim().length() > 0) child.setText(e.getTextTrim());
			cob.addChild(child);
			addChilds(child, e);
		}
	}

	/** children first; an object a parent already initialised is skipped */
	private static void init(COB cob) throws CodeSystemException {
		for (int i = 0; i < cob.getChilds().size(); i++)
			if (cob.getChilds().get(i) instanceof COB) init((COB) cob.getChilds().get(i));
		if (!cob.isAfterInitCsCalled()) afterInitCS(cob);
	}

	private static void afterInitCS(COB cob) throws CodeSystemException {
		try {
			cob.afterInitCS();
		} catch (RuntimeException e) {
			throw new CodeSystemException("afterInitCS failed in " + cob.buildCfgHierarchyInfo() + ": " + e, e);
		}
	}
}
