package hec.callback.services;

/**
 * Addressing.
 */
public interface Addressing {
}
