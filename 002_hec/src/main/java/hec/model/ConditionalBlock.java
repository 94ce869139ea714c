package hec.model;

/**
 * ConditionalBlock.
 */
public class ConditionalBlock {
}
