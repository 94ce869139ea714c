package hec.model;

/**
 * Expression: a leaf of the logic tree, one ConditionalItem's comparison.
 */
public class Expression extends LogicNode{
	private final ConditionalItem _item;

	public Expression(ConditionalItem item) { _item = item; }

	public boolean evaluate(RunTimeStep rts) { return _item.evaluate(rts); }

	public String toString() { return _item.expressionString(); }
}
