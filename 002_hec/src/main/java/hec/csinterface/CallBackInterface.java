package hec.csinterface;

/**
 * CallBackInterface.
 */
public interface CallBackInterface {
}
