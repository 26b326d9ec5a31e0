/* Replacement (stand-in written for this project) of the maker's general-purpose library: reads an
 * HL7 TS value, YYYY[MM[DD[HH[MM[SS[.S[S[S[S]]]]]]]]][+/-ZZZZ]; without an offset it is local time. */
package com.lanbelor.generalpurpose.utils.hl7.datetime;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonTS {

	private static final Pattern TS = Pattern.compile(
			"(\\d{4})(\\d{2})?(\\d{2})?(\\d{2})?(\\d{2})?(\\d{2})?(?:\\.(\\d{1,4}))?([+-]\\d{4})?");

	private CommonTS() { }

	public static Date fromHl7TSFormat(String value) throws DataTypeException {
		Matcher m = TS.matcher(value == null ? "" : value.trim());
		if (!m.matches() || (m.group(7) != null && m.group(6) == null)) {
			throw new DataTypeException("not a HL7 TS value :'" + value + "'");
		}
		Calendar c = Calendar.getInstance(m.group(8) == null ? TimeZone.getDefault() : TimeZone.getTimeZone("GMT" + m.group(8)));
		c.setLenient(false);
		c.clear();
		c.set(Integer.parseInt(m.group(1)), field(m, 2, 1) - 1, field(m, 3, 1), field(m, 4, 0), field(m, 5, 0), field(m, 6, 0));
		if (m.group(7) != null) {
			c.set(Calendar.MILLISECOND, Integer.parseInt((m.group(7) + "00").substring(0, 3)));
		}
		try {
			return c.getTime();
		} catch (IllegalArgumentException e) {
			throw new DataTypeException("not a HL7 TS value :'" + value + "' - " + e.getMessage());
		}
	}

	private static int field(Matcher m, int group, int def) {
		return m.group(group) == null ? def : Integer.parseInt(m.group(group));
	}
}
