package hec.server;

/**
 * RmiFileImpl.
 */
public class RmiFileImpl {
}
