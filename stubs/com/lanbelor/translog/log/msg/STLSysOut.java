/* Replacement (stand-in written for this project) of the maker's transaction log library: an STL that needs no factory or settings and prints each
 * message straight to standard out, and its record header and values on commit. */
package com.lanbelor.translog.log.msg;

import com.lanbelor.translog.log.obj.STLLevel;

public class STLSysOut extends STL {

	public STLSysOut() {
		super(null, null, null, null, null);
	}

	@Override
	protected void add(STLLevel level, String entry) {
		System.out.println(entry);
	}

	@Override
	protected void write(STLLevel level, String record) {
		System.out.println(record);
	}
}
