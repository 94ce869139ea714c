package hec.model;

/**
 * ModelConstants.
 */
public interface ModelConstants {
}
