/*
 * Keeps one of three int codes for how a conditional item joins the item before it, and gives the
 * code's display text.
 */
package hec.model;

/**
 * LogicalOperator: how a conditional item joins the one before it, NONE, AND or OR.
 */
public class LogicalOperator implements Cloneable {
	public static final int NO_OPERATOR = 0;
	public static final int AND_OPERATOR = 1;
	public static final int OR_OPERATOR = 2;
	/**
	 * Indexed by operator code, so NO_OPERATOR (0) shows as empty text.
	 */
	private static final String[] TOSTRING_VALUES = { "", "AND", "OR" };

	private int _operator;

	/**
	 * Leaves the code at 0, NO_OPERATOR.
	 */
	public LogicalOperator() {
	}

	public LogicalOperator(int operator) {
		_operator = operator;
	}

	public int getOperator() { return _operator; }

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public String toString() {
		// A code outside 0 to 2 gives "undefined" rather than an index error.
		return _operator >= 0 && _operator < TOSTRING_VALUES.length ? TOSTRING_VALUES[_operator] : "undefined";
	}
}
