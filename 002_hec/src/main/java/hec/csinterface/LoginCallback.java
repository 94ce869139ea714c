package hec.csinterface;

/**
 * LoginCallback.
 */
public interface LoginCallback extends java.rmi.Remote{
}
