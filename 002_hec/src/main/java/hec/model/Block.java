package hec.model;

/**
 * Block: holds the tree built for one level (a whole condition or a parenthesized group).
 */
public class Block extends LogicNode{
	private LogicNode _childNode;

	public LogicNode getChildNode() { return _childNode; }
	public void setChildNode(LogicNode node) { _childNode = node; }

	public boolean evaluate(RunTimeStep rts) { return _childNode.evaluate(rts); }

	public String toString() { return "(" + _childNode + ")"; }
}
