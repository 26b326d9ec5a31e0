/*
 * Supplies the single attribute name "tsx" as the alternative key list that the SusiObjectImpl
 * base asks for.
 */
package com.lanbelor.susi.core.resource.dcm;

import com.lanbelor.susi.core.SusiObjectImpl;

import java.util.Arrays;
import java.util.List;

public class TSX extends SusiObjectImpl {
	private static final long serialVersionUID = 1L;

	private static List<String> altKeys = Arrays.asList("tsx");

	@Override
	protected List<String> alternativeKeyAttribute() {
		return altKeys;
	}
}
