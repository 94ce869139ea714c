package hec.model;

/**
 * Expression.
 */
public class Expression extends LogicNode{
}
