/*
 * Manages the collection of configured domains. Lookups by id go through filter(). The list
 * methods walk the child objects and keep only Domain instances, optionally of one DomainType.
 * singleDomain picks one result under caller-chosen rules. addAndPersistDomain writes a new Domain
 * element into the backing XML file while holding a file lock, then reloads the code system.
 * addDomain just passes an existing DomainImpl to addChild.
 */
package com.lanbelor.susi.core.resource.domain;

import com.google.gwt.core.shared.GwtIncompatible;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilter;
import com.lanbelor.codesystem.model.IteratorCOBImpl;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.cs.store.CSStoreImpl;
import com.lanbelor.cs.thread.COBReloadThread;
import com.lanbelor.generalpurpose.utils.filesystem.SFileLock;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class DomainsImpl extends SusiResourceImpl implements Domains {

	/**
	 * Shared filter that accepts only children implementing Domain, so other child kinds are
	 * skipped by the list methods.
	 */
	public static final COBIteratorFilter	DomainFilter	= new COBIteratorFilter() {
																														@Override
																														public boolean matches(CodeObject c) {
																															return (c instanceof Domain);
																														}
																													};
	private static final long							serialVersionUID			= 1293834927005766195L;

	public Domain domain(String domainID) throws CodeSystemException {
		return (Domain) filter().resource(domainID);
	}

	@Override
	public boolean domainExists(String domainID) throws CodeSystemException {
		return filter().resourceExists(domainID);
	}

	@Override
	public List<Domain> list() throws CodeSystemException {
		return new IteratorCOBImpl<Domain>(DomainFilter, getChilds()) {
		}.getList();
	}

	public List<Domain> list(final DomainType type) throws CodeSystemException {
		// The type filter casts to Domain without checking, so it is paired with DomainFilter.
		return new IteratorCOBImpl<Domain>(getChilds(), new COBIteratorFilter[] {DomainFilter, new COBIteratorFilter() {
																																							@Override
																																							public boolean matches(CodeObject c) {
																																								return ((Domain) c).hasType(type);
																																							}
																																						}}) {
		}.getList();
	}

	/**
	 * Example: one match is returned directly; no match returns null, or throws when mandatory;
	 * two matches throw when requireSingle, otherwise the first in child order is returned.
	 */
	public Domain singleDomain(DomainType type, boolean mandatory, boolean requireSingle) throws CodeSystemException {
		List<Domain> list = list(type);
		if (list.size() == 1) return list.get(0);
		if (list.size() == 0) {
			if (mandatory) throw new CodeSystemException("NO domain found for type '" + type + "' in :" + buildCfgHierarchyInfo());
			return null;
		}
		if (requireSingle) throw new CodeSystemException("Multiple domains found for type '" + type + "' in :" + buildCfgHierarchyInfo());
		return list.get(0);
	}

	@GwtIncompatible("Contains GWT-Incompatible code")
	public void addAndPersistDomain(Domain dom, HashMap<String, String> attributes) throws Exception {

		// Both id and display are required because they become the id, key and display attributes
		// written below.
		if (dom.domain() == null || dom.domain().length() == 0) {
			throw new Exception("Domain id could not be null or empty!");
		}
		if (dom.display() == null || dom.display().length() == 0) {
			throw new Exception("Domain display could not be null or empty!");
		}

		SFileLock fileLock = null;
		try {
			// The lock file lives in the datasource directory, and the file is read and written
			// through this lock object between tryLockFile and releaseFileLock.
			fileLock = new SFileLock(new File(this.getDatasourceInfo()), "allwrite.lock");

			fileLock.tryLockFile(false);

			SAXBuilder builder = new SAXBuilder();
			// keep external entities out of the parsed file
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(new ByteArrayInputStream((fileLock.readFile())));
			// The file must have a Domains element directly under its root.
			Element domains = doc.getRootElement().getChild("Domains");

			List domainList = domains.getChildren("Domain");
			// An existing Domain with the same id ends the method without writing; the finally
			// block still releases the lock and reloads.
			for (int i = 0; i < domainList.size(); i++) {
				if (((Element) domainList.get(i)).getAttribute("id") != null) {
					if (((Element) domainList.get(i)).getAttribute("id").getValue().equals(dom.domain())) {
						return;
					}
				}
			}

			Element domain = new Element("Domain");
			// The display doubles as the key attribute, and a missing namespace is written as an
			// empty string.
			domain.setAttribute("key", dom.display());
			domain.setAttribute("id", dom.domain());
			domain.setAttribute("display", dom.display());
			if (dom.nameSpace() != null) {
				domain.setAttribute("nameSpace", dom.nameSpace());
			} else {
				domain.setAttribute("nameSpace", "");
			}
			// Without an attributes map a fixed default set is written. With a map, only its
			// entries are added, so the caller must supply values such as active or type.
			if (attributes == null) {
				domain.setAttribute("active", "true");
				domain.setAttribute("type", "PI");
				domain.setAttribute("domainType", "ISO");
				domain.setAttribute("patientIDType", "PI");
				domain.setAttribute("patientIDPrefix", "PI.");
				domain.setAttribute("isSourceDomain", "true");
				domain.setAttribute("isSupportedDomain", "true");
				domain.setAttribute("isUpdateableDomain", "false");
				domain.setAttribute("isMergeableDomain", "false");
				domain.setAttribute("isNotificationDomain", "false");
				domain.setAttribute("isAddRemDoms", "false");
				domain.setAttribute("isKeepDoms", "false");
				domain.setAttribute("isNotUsedForPixQDoms", "false");
				domain.setAttribute("isRegionalIdentifier", "false");
				domain.setAttribute("isLocalWorkingDomain", "false");
				domain.setAttribute("isUsedForXds", "false");
			} else {
				Iterator<Map.Entry<String, String>> it = attributes.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					domain.setAttribute(entry.getKey(), entry.getValue());
				}
			}
			domains.addContent(domain);

			XMLOutputter xmlOutput = new XMLOutputter();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole document is serialised again with pretty formatting, so the layout of
			// existing entries is rewritten too.
			xmlOutput.setFormat(Format.getPrettyFormat());
			xmlOutput.output(doc, baos);

			fileLock.writeFile(baos.toByteArray());
		} catch (Exception e) {
			// Failures are printed and rethrown unchanged, so callers still see the original
			// exception.
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (fileLock != null) fileLock.releaseFileLock();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs on success, on early return and on failure, so the named code system is
			// reloaded and a rescan is triggered every time this method is called.
			CSStoreImpl.instance().reloadCS(getCS().getName());
			COBReloadThread.instance().reload(COBReloadThread.instance().scan(true));
		}
	}

	public void addDomain(Domain domain) throws Exception {
			// Only DomainImpl instances are accepted; any other Domain implementation fails the
			// cast with ClassCastException.
			addChild((DomainImpl)domain);
	}
}
