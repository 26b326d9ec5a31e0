/*
 * Writes every JVM system property as one "key: value" line into a single debug log block labelled
 * "JavaSysProps".
 */
package com.lanbelor.susi.core.service.dump;

import com.lanbelor.susi.core.service.SusiCoreService;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContentString;

import java.util.Enumeration;

public class DumpSysProps extends SusiCoreService {

	private static final long	serialVersionUID	= 1L;

	public DumpSysProps() {
	}

	@Override
	protected void serviceStart(STL stl) throws Throwable {
		stl.debug("starting service to dump the System.getProperties");
		StringBuffer sb=new StringBuffer();
		Enumeration<?> keys = System.getProperties().keys();
		while (keys.hasMoreElements()) {
			// The cast assumes each property key is a String; a key of any other type throws
			// ClassCastException.
			String key = (String) keys.nextElement();
			// The value is looked up again through System.getProperties() for each key.
			sb.append(key+": "+System.getProperties().get(key)+"\n");
		}
		stl.debug(new STLContentString(sb.toString(), "JavaSysProps"));
	}

	@Override
	protected void serviceStop(STL stl) throws Throwable {
	}

}
