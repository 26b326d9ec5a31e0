/* Replacement (stand-in written for this project) of the maker's transaction log library: the root of the STL settings code system ("STLConfig").
 * Root attributes: logLevel (an STLLevel name, default INFO: the lowest level an STL collects),
 * checkUncommittedSec (default 0), prettyPrintXml (default true: a committed record is written on
 * several lines, else on one), hideSensitiveData (default true). Its children, the elements
 * "SensitiveDataHandler" with the attributes regEx and replacement (default ***), are applied to each
 * committed record when hideSensitiveData is set. The settings last loaded are used by every STL. */
package com.lanbelor.translog.log.cfg;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CP;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.log.obj.STLShouldLog;
import com.lanbelor.valueset.model.impl.SchemeSetSystemImpl;

import java.util.List;

public class STLConfig extends SchemeSetSystemImpl {

	private static final long serialVersionUID = 1L;

	static {
		COBClassModel.instance().addClassDef("SensitiveDataHandler", CP.class,
				"hides the matches of regEx in a committed STL by replacement (default ***)");
	}

	private static volatile STLConfig loadedConfig = null;

	private transient STLShouldLog shouldLog;
	private transient boolean hideSensitiveData;
	private transient boolean prettyPrintXml;

	/** the STL settings loaded last, null when none are loaded */
	public static STLConfig loadedConfig() {
		return loadedConfig;
	}

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		shouldLog = new STLShouldLog(STLLevel.valueOf(getAttrVal("logLevel", STLLevel.INFO.name())));
		hideSensitiveData = getAttrValBool("hideSensitiveData", true);
		prettyPrintXml = getAttrValBool("prettyPrintXml", true);
		loadedConfig = this;
	}

	public STLShouldLog shouldLog() {
		return shouldLog;
	}

	public int checkUncommittedSec() {
		return getAttrValInt("checkUncommittedSec", 0);
	}

	public boolean prettyPrintXml() {
		return prettyPrintXml;
	}

	public boolean isHideSensitiveData() {
		return hideSensitiveData;
	}

	/** the SensitiveDataHandler children */
	public List<CodeObject> sensitiveDataHandler() {
		return getChilds();
	}

	/** the record with the matches of every handler replaced, when hideSensitiveData is set */
	public String hideSensitiveData(String record) {
		if (hideSensitiveData)
			for (CodeObject handler : sensitiveDataHandler())
				record = record.replaceAll(handler.getAttrVal("regEx"), handler.getAttrVal("replacement", "***"));
		return record;
	}
}
