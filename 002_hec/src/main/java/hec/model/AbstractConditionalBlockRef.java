package hec.model;

/**
 * AbstractConditionalBlockRef: a rule that stands for a ConditionalBlock kept elsewhere.
 */
public abstract class AbstractConditionalBlockRef {
	/** @return the referenced block, or null when it can't be found */
	public abstract ConditionalBlock getConditionalBlock();
}
