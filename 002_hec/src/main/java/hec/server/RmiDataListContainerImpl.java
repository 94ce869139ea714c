package hec.server;

/**
 * RmiDataListContainerImpl.
 */
public class RmiDataListContainerImpl {
}
