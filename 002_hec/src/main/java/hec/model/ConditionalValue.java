package hec.model;

/**
 * ConditionalValue.
 */
public class ConditionalValue {
}
