/*
 * Combines the verdicts of two or more child validators into one result through a LogicalOperator.
 * afterInitCS must run first: it resolves the operator from the operator attribute and collects
 * the ValueValidator children, throwing CodeSystemException when the name matches no operator or
 * fewer than two such children exist. validate then runs every child against the same value and
 * hands the ordered list of booleans to the operator.
 */
package com.lanbelor.susi.core.filter;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Class which will combine multiple {@link ValueValidator} using the configured {@link LogicalOperator} 
 */
public class CombinedValueValidator extends ValueValidator {
	
	private static final long serialVersionUID = -1234960714403607405L;
	private List<ValueValidator> validators = null;
	private LogicalOperator operator;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		
		// Matching in forName ignores case, so "and" and "AND" both select AND; attribute() is
		// passed as the second argument of getAttrVal.
		this.operator = LogicalOperator.forName(super.getAttrVal("operator", super.attribute()));
		
		if(this.operator == null) {
			throw new CodeSystemException("No Logical Operator found for the provided name!");
		} else {
			this.validators = super.getChilds().stream()
					.filter(ValueValidator.class::isInstance)
					.map(ValueValidator.class::cast)
					.collect(Collectors.toList());
			
			if(this.validators == null || this.validators.size() < 2) {
				throw new CodeSystemException("At Least 2 Validators needs to be configured");
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lanbelor.susi.core.filter.ValueValidator#validate(java.lang.Object, com.lanbelor.translog.log.msg.STL, boolean)
	 */
	@Override
	public boolean validate(Object obj, STL stl, boolean throwError) throws SException {
		stl.info("Validating the provided value using the configured Validators");
		
		boolean ret = true;
		List<Boolean> results = new ArrayList<>();
		
		// Every child runs, with no short-circuit, and with throwError false so a failing child
		// yields false instead of ending the loop; results keep the child order.
		for (ValueValidator v : this.validators) {
			stl.info("Validating the provided value using Validator: " + v.getKey());
			boolean val = v.validate(obj, stl, false);
			stl.info("Validating the provided value using Validator: " + v.getKey() + " returned: " + val);
			results.add(val);
		}
		
		stl.info("Computing the final result using the provided operator: " + this.operator);
		// For example AND over [true, false] gives false, and with throwError set that false
		// raises the SException below.
		ret = this.operator.compute(results);
		
		stl.info("The final result: " + ret);
		if(!ret && throwError) {
			throw new SException(SExceptionInfo.ValidatedValueDoesNotEqualValue, "Combined Validators with Operator " + this.operator + " Failed", buildCfgHierarchyInfo());
		} else {
			return ret;
		}
	}
}
