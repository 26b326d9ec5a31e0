/* Replacement (stand-in written for this project) of the maker's general-purpose library: a value
 * that does not fit its HL7 data type. */
package com.lanbelor.generalpurpose.utils.hl7.datetime;

public class DataTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataTypeException(String msg) {
		super(msg);
	}
}
