/* Replacement (stand-in written for this project) of the maker's transaction log library: the name of the local host, which an STL records. */
package com.lanbelor.translog.log.obj;

import java.net.InetAddress;

public class STLHost {

	private static String localHostName;

	/** the local host name, looked up once; "localhost" when the lookup fails */
	public static synchronized String localHostName() {
		if (localHostName == null) {
			try {
				localHostName = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				localHostName = "localhost";
			}
		}
		return localHostName;
	}
}
