/*
 * Logs, at debug level, the classpath seen by the class loader of each class named in the
 * "classes" attribute, one log block per class, labelled "CP:" plus the short class name.
 */
package com.lanbelor.susi.core.service.dump;

import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.generalpurpose.utils.java.JavaTool;
import com.lanbelor.susi.core.service.SusiCoreService;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContentString;

public class DumpCPService extends SusiCoreService {

	private static final long	serialVersionUID	= 1L;

	public DumpCPService() {
	}
	
	@Override
	protected void serviceStart(STL stl) throws Throwable {
		String[] classes=this.getAttrValStrgA("classes", DumpCPService.class.getName());
		stl.debug("starting service to dump the classPath - found '"+classes.length+"' classes to dump CP");
		for (String className : classes) {
			stl.debug("DumpCPService - dump classPath for class :"+className);
			// An unknown class name makes Class.forName throw, which ends the loop and leaves
			// serviceStart with that exception, so later classes are not dumped.
			stl.debug(new STLContentString(JavaTool.dumpClasspath(Class.forName(className).getClassLoader()), "CP:"+SUtil.classNameFromClass(className)));
		}
	}

	@Override
	protected void serviceStop(STL stl) throws Throwable {
	}

}
