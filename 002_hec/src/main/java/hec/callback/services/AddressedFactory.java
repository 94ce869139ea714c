package hec.callback.services;

/**
 * AddressedFactory.
 */
public interface AddressedFactory {
}
