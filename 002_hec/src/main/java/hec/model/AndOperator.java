package hec.model;

/**
 * AndOperator.
 */
public class AndOperator extends Operator{
}
