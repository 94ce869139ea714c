package hec.dssgui;

/**
 * A Math window panel that can tell whether its inputs are complete enough to compute; the
 * window's Compute button follows the answer of the panel showing.
 */
public interface ComputablePanel
{
	/** @return whether the panel's inputs are complete enough to compute */
	boolean isComputable();
}
