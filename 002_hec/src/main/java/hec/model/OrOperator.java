package hec.model;

/**
 * OrOperator: true when either side is; the right side is not evaluated once the left is true.
 */
public class OrOperator extends Operator{
	public boolean evaluate(RunTimeStep rts) { return _leftChild.evaluate(rts) || _rightChild.evaluate(rts); }

	public String toString() { return "(" + _leftChild + " OR " + _rightChild + ")"; }
}
