package hec.model;

/**
 * ConditionalValue: one side of a conditional item. The type says what the value holds:
 * 0 constant, 1 date-time ("05MAR2001, 14:30"), 2 current time step (no value), 3 time series
 * (a TimeSeriesConditionalComparable), 4 opening parenthesis, 5 closing parenthesis,
 * 6 day-month ("15MAR"), 7 clock time ("1430"), 8 day of week (Integer, 0 = Sunday).
 */
public class ConditionalValue implements Cloneable {
	private int _type;
	private Object _value;
	private transient Conditional _parent;

	public ConditionalValue() {
	}

	public ConditionalValue(int type, Object value) {
		_type = type;
		_value = value;
	}

	public int getType() { return _type; }
	public Object getValue() { return _value; }

	public void updateParentData(Conditional cond) {
		_parent = cond;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	/** The value's text (parsed by the operator for constants), or the mark for the value-less types. */
	public String toString() {
		switch (_type) {
		case 2: return "Current Time Step";
		case 4: return "(";
		case 5: return ")";
		default: return _value == null ? "" : _value.toString();
		}
	}
}
