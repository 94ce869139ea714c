package hec.model;

/**
 * AbstractConditionalBlockRef.
 */
public abstract class AbstractConditionalBlockRef {
}
