package hec.server;

/**
 * RMIComputeCanceledCallbackImpl.
 */
public class RMIComputeCanceledCallbackImpl {
}
