package hec.model;

/**
 * TSLocationSet.
 */
public interface TSLocationSet {
}
