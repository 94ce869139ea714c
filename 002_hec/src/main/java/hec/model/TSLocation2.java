package hec.model;

/**
 * TSLocation2.
 */
public interface TSLocation2 {
}
