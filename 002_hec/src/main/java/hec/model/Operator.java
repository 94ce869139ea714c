package hec.model;

/**
 * Operator.
 */
public abstract class Operator extends LogicNode{
}
