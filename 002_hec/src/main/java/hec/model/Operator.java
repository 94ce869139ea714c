package hec.model;

/**
 * Operator: a logical node joining the tree built so far (left) with the next part (right).
 */
public abstract class Operator extends LogicNode{
	protected LogicNode _leftChild;
	protected LogicNode _rightChild;

	public void setLeftChild(LogicNode node) { _leftChild = node; }
	public void setRightChild(LogicNode node) { _rightChild = node; }
}
