package hec.csinterface;

/**
 * ClientSideCallBackInterface.
 */
public interface ClientSideCallBackInterface {
}
