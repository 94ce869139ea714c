package hec.model;

/**
 * ComputeCanceledCallback.
 */
public interface ComputeCanceledCallback {
}
