package hec.model;

/**
 * LogicNode.
 */
public abstract class LogicNode {
}
