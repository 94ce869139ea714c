package hec.server;

/**
 * RmiFileCallBackImpl.
 */
public class RmiFileCallBackImpl {
}
