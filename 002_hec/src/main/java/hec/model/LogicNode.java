package hec.model;

/**
 * LogicNode: a node of a conditional's logic tree, true or false for a time step.
 */
public abstract class LogicNode {
	public abstract boolean evaluate(RunTimeStep rts);
}
