package hec.callback.services.generic;

/**
 * ServerFactory.
 */
public class ServerFactory {
}
