/*
 * Represents one row of a conditional expression: two ConditionalValues compared by a
 * ConditionalOperator, plus an optional LogicalOperator that joins the row to the rows before it.
 * Conditional reads these parts to build its logic tree. A row whose first value marks a
 * parenthesis carries no comparison.
 */
package hec.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

public class ConditionalItem implements AsciiSerializable, Cloneable {

	public static final int FIRST_CONDITIONAL_VALUE = 0;
	public static final int SECOND_CONDITIONAL_VALUE = 1;

	/**
	 * Null means buildTree adds no And/Or node for this row.
	 */
	private LogicalOperator _logicalOperator;
	private ConditionalValue _value1 = new ConditionalValue();
	private ConditionalValue _value2 = new ConditionalValue();
	private ConditionalOperator _conditionalOperator;

	/**
	 * Copies both operators and both values, so editing the clone leaves this row unchanged;
	 * returns null if Object.clone fails.
	 */
	public Object clone() {
		ConditionalItem newItem = null;
		try {
			newItem = (ConditionalItem) super.clone();
		} catch (Exception ex) {
			return null;
		}
		newItem._logicalOperator = _logicalOperator != null ? (LogicalOperator) _logicalOperator
				.clone()
				: null;
		newItem._conditionalOperator = _conditionalOperator != null ? (ConditionalOperator) _conditionalOperator
				.clone()
				: null;
		newItem._value1 = _value1 != null ? (ConditionalValue) _value1.clone()
				: null;
		newItem._value2 = _value2 != null ? (ConditionalValue) _value2.clone()
				: null;
		return newItem;
	}

	/** 
	 * Passes the parent Conditional to all ConditionalValue objects.
	 * @param cond
	 */
	public void updateParentData(Conditional cond) {
		_value1.updateParentData(cond);
		_value2.updateParentData(cond);
	}

	/** 
	 * Evaluate the conditional and return the result.
	 * 
	 * @param rts
	 * @return
	 */
	public boolean evaluate(RunTimeStep rts) {
		// Needs a conditional operator to be set; setConditionalValue clears it for parenthesis
		// rows.
		return _conditionalOperator.compare(_value1, _value2, rts);
	}

	/** 
	 * Gets the conditional value.
	 * @param num either FIRST_CONDITIONAL_VALUE or SECOND_CONDITIONAL_VALUE
	 * @return
	 */
	public ConditionalValue getConditionalValue(int num) {
		if (num == FIRST_CONDITIONAL_VALUE) {
			return _value1;
		} else if (num == SECOND_CONDITIONAL_VALUE) {
			return _value2;
		}
		// Any index other than 0 or 1 gives null.
		return null;
	}

	/** 
	 * @param num either FIRST_CONDITIONAL_VALUE or SECOND_CONDITIONAL_VALUE
	 * @param conditionalValue
	 */
	public void setConditionalValue(int num, ConditionalValue conditionalValue) {
		if (num == FIRST_CONDITIONAL_VALUE) {
			_value1 = conditionalValue;
			// 4: opening parenthesis, 5: closing parenthesis
			if (_value1 != null
					&& (_value1.getType() == 4 || _value1
							.getType() == 5)) {
				// A parenthesis row has no comparison, so the second value is reset to an empty
				// one and the operator is cleared.
				_value2 = new ConditionalValue();
				_conditionalOperator = null;
			}
		} else if (num == SECOND_CONDITIONAL_VALUE) {
			_value2 = conditionalValue;
		}
	}

	public LogicalOperator getLogicalOperator() {
		return _logicalOperator;
	}

	public void setLogicalOperator(LogicalOperator logicalOperator) {
		_logicalOperator = logicalOperator;
	}

	public ConditionalOperator getConditionalOperator() {
		return _conditionalOperator;
	}

	public void setConditionalOperator(ConditionalOperator conditionalOperator) {
		_conditionalOperator = conditionalOperator;
	}

	/**
	 * Null parts print as empty strings but keep their surrounding spaces.
	 */
	public String expressionString() {
		String val1 = _value1 != null ? _value1.toString() : "";
		String val2 = _value2 != null ? _value2.toString() : "";
		String op = _conditionalOperator != null ? _conditionalOperator.toString()
				: "";
		return val1 + " " + op + " " + val2;
	}

	public String toString() {
		return expressionString();
	}

	/**
	 * Returns null when reflective access is refused, whereas Conditional defers to its
	 * superclass.
	 */
	public Object getFieldObject(Field fld) {

		try {
			Object obj = fld.get(this);
			return obj;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	/**
	 * Returns false on refused access or on a value of the wrong type.
	 */
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

}
