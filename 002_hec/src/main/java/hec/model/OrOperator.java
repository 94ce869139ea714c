package hec.model;

/**
 * OrOperator.
 */
public class OrOperator extends Operator{
}
