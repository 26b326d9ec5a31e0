package com.lanbelor.susi.core.service.daemon.sysmon;

import com.lanbelor.susi.core.service.daemon.DaemonTransactionInstance;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.ObjectValue;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.log.obj.STLTag;
import com.lanbelor.translog.log.obj.STLTagType;

/**
 * Abstract monito syslog Function :<br>
 * Abstrakte klasse um STL und Content an zu haengen
 */
public abstract class SusiMonitorExecCallBackBase extends SusiHandlerExecutionCallBack<DaemonTransactionInstance> {

	/**
	 * Collects text across runs until commitStlContent sends it; without a commit it keeps
	 * growing.
	 */
	protected StringBuffer contentBuffer = new StringBuffer();


	/**
	 * StringBuffer content an syslog als Content anhaengen wenn tran es zur verjung stellt
	 * @param trans - {@link DaemonTransactionInstance}
	 */
	protected void commitStlContent(DaemonTransactionInstance trans) {
		// The buffer is only cleared when the transaction accepts content, so text from skipped
		// runs goes out with the next committed one.
		if(trans.isCommitContents()) {
			trans.stl().addContent(STLLevel.INFO, new STLContentString(contentBuffer.toString(), getName()));
			contentBuffer = new StringBuffer();
		}
	}

	/**
	 * SysLog Value hinzufuegen
	 * @param key
	 * @param value
	 * @param stl
	 */
	protected void addStlValue(String key, Object value, STL stl) {
		// Spaces are removed so keys built from bean or thread names form one token.
		key = key.replaceAll(" ", "");
		// A known tag is reused; otherwise a new METADATA tag is made with the key as both name
		// and label.
		STLTag<?> tag = (STLTag<?>) STLTag.getMapkeys().get(key);
		if (tag == null) {
			tag = new STLTag<Object>(STLTagType.METADATA, key, key);
		}

		ObjectValue stlValue = new ObjectValue((STLTag<Object>) tag, value);
		stl.addValue(stlValue);

	}

	/**
	 * Prueft ob nur content gelogt werden soll und kein MetaData.<br>
	 * Standard ist false, kann in der config bei welche Action genutzt wird per "onlyLogContent" veraendert werden.
	 * @return true, wenn nur content gelogt werden soll.
	 */
	protected boolean onlyLogContent(){
		return handler().getAttrValBool("onlyLogContent", false);
	}
}
