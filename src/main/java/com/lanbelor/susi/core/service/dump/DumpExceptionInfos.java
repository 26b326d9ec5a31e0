/*
 * For each class named in the "classes" attribute, logs at debug level the classpath of that
 * class's loader, as a block labelled "CP:" plus the short class name.
 */
package com.lanbelor.susi.core.service.dump;

import com.lanbelor.generalpurpose.utils.SUtil;
import com.lanbelor.generalpurpose.utils.java.JavaTool;
import com.lanbelor.susi.core.service.SusiCoreService;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContentString;

public class DumpExceptionInfos extends SusiCoreService {

	private static final long	serialVersionUID	= 1L;

	public DumpExceptionInfos() {
	}

	@Override
	protected void serviceStart(STL stl) throws Throwable {
		String[] classes=this.getAttrValStrgA("classes", DumpExceptionInfos.class.getName());
		stl.debug("starting to dump the SUSI exception infos of the classPath to the error code list code system");
		for (String className : classes) {
			stl.debug("DumpCPService - dump classPath for class :"+className);
			// An unknown class name makes Class.forName throw, which stops the loop and ends
			// serviceStart with the exception.
			stl.debug(new STLContentString(JavaTool.dumpClasspath(Class.forName(className).getClassLoader()), "CP:"+SUtil.classNameFromClass(className)));
		}
		
	}
	
	@Override
	protected void serviceStop(STL stl) throws Throwable {
	}

}
