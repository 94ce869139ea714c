package hec.callback.services.generic;

/**
 * ClientFactory.
 */
public class ClientFactory {
}
