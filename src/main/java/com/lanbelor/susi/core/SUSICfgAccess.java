package com.lanbelor.susi.core;

import com.lanbelor.codesystem.access.CSAccess;
import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBMatcher;
import com.lanbelor.susi.core.exception.MultipleResourcesFound;
import com.lanbelor.susi.core.exception.WrongArgumentsExcption;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.service.SusiBaseService;

import java.util.List;

/**
 * SUSI access wrapper class for the SUSI configuration.
 */
public class SUSICfgAccess extends CSAccess<SusiCfgImpl>
{

	/**
	 * @param csName code system name
	 * @param csImplClass code system implementation class
	 * @throws CodeSystemException
	 */
	public SUSICfgAccess(String csName, Class<?> csImplClass) throws CodeSystemException
	{
		// Uses the given implementation class, whereas the single-name constructor always uses
		// SusiCfgImpl.
		super(new CodeSystemDef(csName, csImplClass.getName()), null);
	}

	public SUSICfgAccess(String csName) throws CodeSystemException
	{
		super(CodeSystemDef.valueOf(csName, SusiCfgImpl.class.getName()), null);
	}

	public SUSICfgAccess(CodeSystemDef csd) throws CodeSystemException
	{
		super(csd, null);
	}

	public SusiCfg cfg()
	{
		return cs();
	}

	public static SusiResource matchResource(String cs, String path, String match)
			throws CodeSystemException,
			MultipleResourcesFound
	{
		// Each call opens a new SUSICfgAccess for the named code system; no access object is kept
		// between calls.
		List<SusiResource> res = (new COBMatcher(path, match)).getMatchingChilds(new SUSICfgAccess(cs).cs());
		// No match, or a null result, yields null rather than an exception.
		if (res == null || res.isEmpty())
			return null;
		// A match must be unique; two or more hits raise MultipleResourcesFound instead of
		// returning the first.
		if (res.size() > 1)
			throw new MultipleResourcesFound("found multiple resources in :" + cs + "/" + path + "@" + match);


		return res.get(0);
	}

	/**
	 * access a resource via {@code String}
	 * @param csAndkey {@code csName:resourceID}
	 * @return SusiResource for reference
	 * @throws CodeSystemException
	 * @throws WrongArgumentsExcption
	 */
	public static SusiResource accessResource(String csAndkey) throws CodeSystemException, WrongArgumentsExcption
	{
		// split drops trailing empty strings, so "cfg:" gives one element and is rejected, and
		// "a:b:c" gives three and is rejected too. A null argument throws NullPointerException
		// here.
		String[] args = csAndkey.split(":");
		if (args.length != 2) throw new WrongArgumentsExcption("need two arguments delimted with ':' - CodeSystem:ResourceID");

		return new SUSICfgAccess(args[0]).cs().filter().resource(args[1]);
	}

	/**
	 * Access a resource via resource key and code system name.
	 * @param cs code system name
	 * @param key resource key
	 * @return SUSIResource
	 * @throws CodeSystemException in case of wrong access to code system.
	 */
	public static SusiResource accessResource(String cs, String key) throws CodeSystemException
	{

		return new SUSICfgAccess(cs).cs().filter().resource(key);
	}


	/**
	 * access a Service via {@code String}
	 * @param csAndkey {@code csName:serviceID}
	 * @return SusiBaseService for reference
	 * @throws CodeSystemException
	 * @throws WrongArgumentsExcption
	 */
	public static SusiBaseService accessBaseService(String csAndkey) throws CodeSystemException, WrongArgumentsExcption
	{
		// Same format rule as accessResource: exactly one ':' between code system name and service
		// ID.
		String[] args = csAndkey.split(":");
		if (args.length != 2) throw new WrongArgumentsExcption("need two arguments delimted with ':' - CodeSystem:BaseserviceID");

		return new SUSICfgAccess(args[0]).cs().filter().serviceBase(args[1]);
	}
}
