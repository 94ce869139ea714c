package hec.model;

/**
 * LogicalOperator.
 */
public class LogicalOperator {
}
