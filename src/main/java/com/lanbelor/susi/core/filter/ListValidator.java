/*
 * Validates a value against a configured null rule and, when the value is a List, against minimum
 * and maximum sizes. afterInitCS reads the attribute name, size bounds and null mode from
 * configuration. The shorter validate overloads delegate to the four-argument form, which applies
 * the null check first and then the size limits. On a failed check, throwError decides between
 * throwing an SException that names the attribute and configuration path, or logging at debug and
 * returning false.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;

public class ListValidator extends ValueValidator
{

	private static final long	serialVersionUID	= 1L;

	private enum NULLCHECK
	{
		NULL, NOTNULL, IFNOTNULL
	};

	private String				attribute			= null;
	/**
	 * -1 means the bound is not checked; any other value is compared with list.size().
	 */
	private int					listSizeMin			= -1;
	private int					listSizeMax			= -1;
	/**
	 * Stays null when no nullCheck is configured, which turns the null check off.
	 */
	private NULLCHECK			nullCheck			= null;

	@Override
	public void afterInitCS() throws CodeSystemException
	{
		super.afterInitCS();

		this.attribute = getAttrVal("attribute");

		this.listSizeMin = getAttrValInt("listSizeMin", -1);
		this.listSizeMax = getAttrValInt("listSizeMax", -1);

		String checkNull = getAttrVal("nullCheck", null);

		if (checkNull != null)
		{
			// The text is upper-cased, so "ifNotNull" selects IFNOTNULL; an unrecognised name
			// makes valueOf throw IllegalArgumentException.
			this.nullCheck = NULLCHECK.valueOf(checkNull.toUpperCase());
		}
	}

	@Override
	public void validate(Object obj, STL stl) throws SException
	{
		// This form always throws on failure and passes no extended code validator.
		validate(obj, stl, null, true);
	}

	@Override
	public boolean validate(Object obj, STL stl, boolean throwError) throws SException
	{
		return validate(obj, stl, null, throwError);
	}

	@Override
	public boolean validate(Object obj, STL stl, ExtendedCodeValidator extVal, boolean throwError) throws SException
	{
		// Trace enablement is read once and reused for all success messages below.
		boolean trace = stl.shouldLog().trace();

		if (nullCheck != null)
		{
			if (nullCheck == NULLCHECK.NULL)
			{
				if (obj != null)
				{
					if (throwError)
					{
						throw new SException(SExceptionInfo.ValidatedValueIsNotNull, attribute, buildCfgHierarchyInfo());
					}
					else
					{
						stl.debug("validate attribute '" + attribute() + "' 'nullCheck-notNull' failed - nullCheck is :" + nullCheck + ", obj is:" + obj);

						return false;
					}
				}
			}
			else if (nullCheck == NULLCHECK.NOTNULL)
			{
				if (obj == null)
				{
					if (throwError)
					{
						throw new SException(SExceptionInfo.ValidatedValueIsNull, attribute, buildCfgHierarchyInfo());
					}
					else
					{
						stl.debug("validate attribute '" + attribute() + "' 'nullCheck-isNull' failed - nullCheck is :" + nullCheck + ", obj is:" + obj);

						return false;
					}
				}
			}
			else if (nullCheck == NULLCHECK.IFNOTNULL)
			{
				// IFNOTNULL accepts null or an empty list at once and skips the size limits, so
				// with listSizeMin 1 an empty list still returns true.
				if (obj == null)
				{
					if (stl.shouldLog().trace())
					{
						stl.trace("validate attribute '" + attribute() + "' 'nullCheck-ifNotNull' - object is '" + obj + "' - do not continue check and return true");
					}

					return true;
				}

				if (obj instanceof List<?>)
				{
					List<?> list = (List<?>) obj;

					if (list.size() == 0)
					{
						if (stl.shouldLog().trace())
						{
							stl.trace("validate attribute '" + attribute() + "' 'nullCheck-ifNotNull' - object is '" + obj + "' - do not continue check and return true");
						}

						return true;
					}
				}
			}

			if (trace)
			{
				stl.trace("validate attribute '" + attribute() + "' 'nullCheck' success - nullCheck is :" + nullCheck + ", obj is:" + obj);
			}
		}

		// Values that are not Lists, including null under NOTNULL-free configurations, skip the
		// size checks and pass.
		if (obj instanceof List<?>)
		{
			List<?> list = (List<?>) obj;

			if (listSizeMin != -1)
			{
				// The minimum is inclusive: with listSizeMin 2, a one-element list fails and a
				// two-element list passes.
				if (list.size() < listSizeMin)
				{
					if (throwError)
					{
						throw new SException(SExceptionInfo.ValidatedListMinSizeUndershot, attribute + " (MinSize:" + listSizeMin + ", listSize:" + list.size() + ")", buildCfgHierarchyInfo());
					}
					else
					{
						stl.debug("validate attribute '" + attribute() + "' 'listSizeMin' failed - listSizeMin is :" + listSizeMin + ", listSize is:" + list.size());

						return false;
					}
				}
				else
				{
					if (trace)
					{
						stl.trace("validate attribute '" + attribute() + "' 'listSizeMin' success - listSizeMin is :" + listSizeMin + ", listSize is:" + list.size());
					}
				}
			}

			if (listSizeMax != -1)
			{
				// The maximum is inclusive: with listSizeMax 3, four elements fail and three pass.
				if (list.size() > listSizeMax)
				{
					if (throwError)
					{
						throw new SException(SExceptionInfo.ValidatedListMaxSizeExceeded, attribute + " (MaxSize:" + listSizeMax + ", listSize:" + list.size() + ")", buildCfgHierarchyInfo());
					}
					else
					{
						stl.debug("validate attribute '" + attribute() + "' 'listSizeMax' failed - listSizeMax is :" + listSizeMax + ", listSize is:" + list.size());

						return false;
					}
				}
				else
				{
					if (trace)
					{
						stl.trace("validate attribute '" + attribute() + "' 'listSizeMax' success - listSizeMax is :" + listSizeMax + ", listSize is:" + list.size());
					}
				}
			}
		}

		return true;
	}

	@Override
	public String attribute()
	{
		return attribute;
	}

	@Override
	public void attribute(String attribute)
	{
		this.attribute = attribute;
	}
}
