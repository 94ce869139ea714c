package hec.model;

/**
 * TSLocationSet.
 */
public interface TSLocationSet {
	/** @return the set's locations (TsNode) */
	java.util.Vector getNodeVector();
}
