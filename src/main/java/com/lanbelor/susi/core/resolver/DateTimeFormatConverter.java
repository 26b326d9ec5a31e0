/*
 * Reformats a date/time string by parsing it into an instant and printing that instant with an
 * output pattern in an output zone. The constructors store the formatters, the flag saying whether
 * the input carries a time, and the two zones. format then does the work. It parses with the input
 * pattern through convertToDate, or through the HL7 timestamp parser when no input pattern was
 * given, and renders the resulting Date at outputZoneOffsetId.
 */
package com.lanbelor.susi.core.resolver;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;
import com.lanbelor.generalpurpose.utils.hl7.datetime.DataTypeException;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Converts a String of the format inputFormat to a new String of the format outputFormat.
 * If inputFormat is null the value was assumed to be in HL7 format.
 */
public class DateTimeFormatConverter
{
  private DateTimeFormatter inputFormatter;
  private DateTimeFormatter outputFormatter;
  private ZoneId inputZoneOffsetId = null;
  private ZoneId outputZoneOffsetId = null;
  private boolean timeIncluded = false;

  public DateTimeFormatConverter(String outputFormat)  {
    this(null, false, null, null, outputFormat);
  }

  public DateTimeFormatConverter(String inputFormat, String outputFormat) {
    this(inputFormat, false, null, null, outputFormat);
  }

  public DateTimeFormatConverter(String inputFormat, boolean timeIncluded, String inputZoneOffsetIdValue, String outputZoneOffsetIdValue, String outputFormat) {
    if(inputFormat != null)
      this.inputFormatter = DateTimeFormatter.ofPattern(inputFormat);
    this.timeIncluded = timeIncluded;
    // A given value is parsed by ZoneOffset.of, so it must be an offset such as "+01:00", and a
    // bad value throws at construction. A null value falls back to the JVM default zone, for input
    // and output alike.
    this.inputZoneOffsetId = inputZoneOffsetIdValue != null ? ZoneOffset.of(inputZoneOffsetIdValue) : ZoneId.systemDefault();
    this.outputZoneOffsetId = outputZoneOffsetIdValue != null ? ZoneOffset.of(outputZoneOffsetIdValue) : ZoneId.systemDefault();
    // outputFormat is always passed to ofPattern, so a null output pattern fails here rather than
    // in format.
    this.outputFormatter = DateTimeFormatter.ofPattern(outputFormat);
  }

  public String format(String value) throws ParseException, DataTypeException {
    String ret = value;
    if(outputFormatter != null) {
      Date date = null;
      if (inputFormatter != null)
        date = convertToDate(inputFormatter, value, timeIncluded, inputZoneOffsetId);
      else
        date = CommonTS.fromHl7TSFormat(value);
      // The parsed instant is re-expressed in the output zone before printing. For example, with
      // input zone "+01:00" and output zone "+00:00", an input of 10:00 prints as 09:00.
      ret = outputFormatter.format(date.toInstant().atZone(outputZoneOffsetId));
    }
    return ret;
  }

  /**
   * Returns null when either the formatter or the value is null, and otherwise a Date for the
   * parsed local value in zoneOffsetId.
   */
  private static Date convertToDate(DateTimeFormatter fmt, String value, boolean timeIncluded, ZoneId zoneOffsetId) {
    Date ret = null;
    if(fmt != null && value != null) {
      // LocalDateTime.parse needs time fields in the pattern. Without timeIncluded, only the date
      // is used and the instant is midnight at the start of that day in the zone.
      if(timeIncluded)
        ret = Date.from(LocalDateTime.parse(value, fmt).atZone(zoneOffsetId).toInstant());
      else {
        ret = Date.from(LocalDate.parse(value, fmt).atStartOfDay(zoneOffsetId).toInstant());
      }
    }
    return ret;
  }
}
