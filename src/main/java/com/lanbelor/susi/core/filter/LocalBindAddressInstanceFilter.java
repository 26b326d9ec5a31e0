/*
 * Decides whether an instance is active by checking that its configured host or bind address
 * belongs to the local machine. Both attributes are read on every call. When neither is set, the
 * result is true.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.generalpurpose.utils.host.HostBindVerification;
import com.lanbelor.susi.core.SusiFilterObject;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

public class LocalBindAddressInstanceFilter extends SusiBaseInstanceFilter
{

	private static final long serialVersionUID = 1L;

	@Override
	public final boolean filter(SusiTransactionData td, SusiFilterObject obj, STL stl)
			throws CodeSystemException
	{
		try
		{
			boolean active = true;

			String host = getAttrVal("host", null);

			if (host != null)
			{
				active = new HostBindVerification(host, stl).isLocalHost();

				stl.debug("LocalHostInstanceFilter.host is :" + active);
			}

			String bind = getAttrVal("bind", null);

			if (bind != null)
			{
				// When both attributes are set, this result replaces the host result, so only the
				// bind check decides.
				active = new HostBindVerification(bind, stl).isLocalBindAddress();

				stl.debug("LocalHostInstanceFilter.bind is :" + active);
			}

			return active;
		}
		catch (Exception e)
		{
			// Any exception from the checks is wrapped so callers see only CodeSystemException.
			throw new CodeSystemException(e);
		}
	}
}
