package hec.model;

/**
 * TSManager.
 */
public interface TSManager {
}
