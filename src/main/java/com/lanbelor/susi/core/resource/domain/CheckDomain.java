/*
 * Decides whether a domain ID is accepted by asking a configured Domains set, and treats every
 * domain as accepted when none is configured. The constructor joins location and method name for
 * exception context, so "repo" and "insert" give "repo/insert".
 */
package com.lanbelor.susi.core.resource.domain;

import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.translog.log.msg.STL;

/**
 * Class will be used to check if domain exists or not
 */

public class CheckDomain 
{
	private String location4Log;
		
	public CheckDomain(Domains domains,String location4Log, String checkMethod4Log)
	{
		this.domains = domains;
		this.location4Log = location4Log + "/"+checkMethod4Log;
		this.checkMethod4Log = checkMethod4Log;
	}
	
	private String checkMethod4Log = null;
	private Domains domains = null;
		
	public final boolean checkDomain(String domainID, STL l) throws SException
	{
		// A null ID is rejected outright, even when no domains are configured.
		if ( domainID == null )
			throw new SException(SExceptionInfo.PatientIdentifierDomainIsNull,location4Log);
		
		if ( domains == null )
		{
			l.trace("CheckDomain - "+checkMethod4Log+", NO "+checkMethod4Log+" configured - all domains are treated as "+checkMethod4Log);
			return true;
		}
		else
		{
			try
			{
				boolean allowedToInsert = domains.domainExists(domainID);					
				l.debug("CheckDomain - "+checkMethod4Log+" '"+allowedToInsert+"' for domain '"+domainID+"'");
				return allowedToInsert;
			}
			catch (Exception e)
			{
				// Any failure of the lookup, checked or runtime, is reported as an SException
				// carrying the combined location.
				throw new SException(SExceptionInfo.UnableToAccessPatIDDomainList,location4Log);
			}
		}
	}

	public final Domains getDomains()
	{
		return domains;
	}	
}
