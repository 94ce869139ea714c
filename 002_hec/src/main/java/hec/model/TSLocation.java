package hec.model;

/**
 * TSLocation.
 */
public interface TSLocation {
}
