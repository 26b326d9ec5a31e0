/* Replacement (stand-in written for this project) of the maker's exception library: the checked exception of the framework, carrying its info (level, prefix, code, text, fault side, returnability), a free text and the location it was raised at. */
package com.lanbelor.exception;

import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoBase;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLException;

public class SException extends Exception
{
	private static final long	serialVersionUID		= 1L;

	private SExceptionInfoBase	info;
	private String				text;
	private String				location;
	private boolean				suppressErrorCallBack	= false;

	public SException(SExceptionInfoBase info, String location)
	{
		this(info, null, location, null);
	}

	public SException(SExceptionInfoBase info, String text, String location)
	{
		this(info, text, location, null);
	}

	public SException(SExceptionInfoBase info, String location, Throwable cause)
	{
		this(info, null, location, cause);
	}

	public SException(SExceptionInfoBase info, String text, String location, Throwable cause)
	{
		super(cause);
		this.info = info;
		this.text = text;
		this.location = location;
	}

	public SExceptionInfoBase getInfo()
	{
		return info;
	}

	/**
	 * The info, then the free text and the location where they are given.
	 */
	@Override
	public String getMessage()
	{
		return info + (text != null && !text.isEmpty() ? " - " + text : "") + (location != null && !location.isEmpty() ? " @" + location : "");
	}

	/**
	 * Writes this exception to the log at the level of its info.
	 */
	public void log(STL stl)
	{
		stl.log(info.getLevel(), new STLException<SException>(this));
	}

	public void suppressErrorCallBack(boolean suppressErrorCallBack)
	{
		this.suppressErrorCallBack = suppressErrorCallBack;
	}

	/**
	 * Turns this exception in place into what may be returned to a caller outside. Unless internal
	 * info is to be returned, the location is dropped; an info that is not externally returnable is
	 * replaced by the default externalable one, where one is given, and its free text is dropped.
	 */
	public void toExternalException(boolean returnInternalInfo, SExceptionInfoBase defaultExternalable, STL stl)
	{
		if (returnInternalInfo) return;
		if (info.getExternalReturnable() != SExceptionInfo.ExternalReturnable.YES)
		{
			stl.debug("exception " + info + " is not externally returnable, returned as " + (defaultExternalable != null ? defaultExternalable : info) + " without text");
			if (defaultExternalable != null) info = defaultExternalable;
			text = null;
		}
		location = null;
	}
}
