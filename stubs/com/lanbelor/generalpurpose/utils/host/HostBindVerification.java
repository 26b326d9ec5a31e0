/* Replacement (stand-in written for this project) of the maker's general-purpose library: tells
 * whether a host name or a bind address belongs to this machine. */
package com.lanbelor.generalpurpose.utils.host;

import com.lanbelor.generalpurpose.stl.STLGenUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

public class HostBindVerification {

	private final String hostOrBindAddress;
	private final STLGenUtils stl;

	public HostBindVerification(String hostOrBindAddress, STLGenUtils stl) {
		this.hostOrBindAddress = hostOrBindAddress;
		this.stl = stl;
	}

	/** true when one of the addresses the host name resolves to is on this machine */
	public boolean isLocalHost() throws UnknownHostException, SocketException {
		for (InetAddress a : InetAddress.getAllByName(hostOrBindAddress)) {
			if (isLocal(a)) {
				return true;
			}
		}
		return false;
	}

	/** true for the wildcard address or an address of a local interface */
	public boolean isLocalBindAddress() throws UnknownHostException, SocketException {
		InetAddress a = InetAddress.getByName(hostOrBindAddress);
		return a.isAnyLocalAddress() || isLocal(a);
	}

	private boolean isLocal(InetAddress a) throws SocketException {
		boolean local = a.isLoopbackAddress() || NetworkInterface.getByInetAddress(a) != null;
		stl.debug("HostBindVerification '" + hostOrBindAddress + "' address " + a.getHostAddress() + " is local :" + local);
		return local;
	}
}
