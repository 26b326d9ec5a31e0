/* Replacement (stand-in written for this project) of the maker's exception library: initialises the exception info holders. */
package com.lanbelor.exception.info;

public final class SExceptionInfoInit
{
	private static final Class<?>[]	HOLDERS	= { SExceptionInfo.class, SExceptionInfoCDR.class, SExceptionInfoEnforce.class,
			SExceptionInfoHl7V3Client.class, SExceptionInfoSTS.class, SExceptionInfoSoap.class };

	private SExceptionInfoInit()
	{
	}

	/**
	 * Initialises every holder class, so that all info constants exist before exceptions are built
	 * from them.
	 */
	public static void init()
	{
		for (Class<?> holder : HOLDERS)
		{
			try
			{
				Class.forName(holder.getName(), true, holder.getClassLoader());
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}
}
