/*
 * Maps a case-insensitive name to one of four boolean folds, where NAND and NOR negate the AND or
 * OR result.
 */
package com.lanbelor.susi.core.filter;

import java.util.List;
import java.util.function.BinaryOperator;
import java.util.stream.Stream;

public enum LogicalOperator {
	AND(Boolean::logicalAnd, false), 
	OR(Boolean::logicalOr, false), 
	NAND(Boolean::logicalAnd, true), 
	NOR(Boolean::logicalOr, true);
	
	private BinaryOperator<Boolean> accumulator = null;
	private boolean not = false;
	
	private LogicalOperator(BinaryOperator<Boolean> accumulator, boolean not) {
		this.accumulator = accumulator;
		this.not = not;
	}
	
	public boolean compute(List<Boolean> bools) {
		// An empty list reduces to TRUE, so AND and OR give true while NAND and NOR give false;
		// NAND over [true, true] gives false.
		boolean ret = bools.stream().reduce(this.accumulator).orElse(Boolean.TRUE);
		
		if(this.not) {
			ret = !ret;
		}
		
		return ret;
	}
	
	public static LogicalOperator forName(String name) {
		return Stream.of(LogicalOperator.values())
				.filter(x -> x.name().equalsIgnoreCase(name))
				.findAny().orElse(null);
	}
}
