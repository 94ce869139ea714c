package hec.model;

/**
 * AndOperator: true when both sides are; the right side is not evaluated once the left is false.
 */
public class AndOperator extends Operator{
	public boolean evaluate(RunTimeStep rts) { return _leftChild.evaluate(rts) && _rightChild.evaluate(rts); }

	public String toString() { return "(" + _leftChild + " AND " + _rightChild + ")"; }
}
