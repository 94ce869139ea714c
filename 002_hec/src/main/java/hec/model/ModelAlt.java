package hec.model;

/**
 * ModelAlt.
 */
public class ModelAlt {
}
