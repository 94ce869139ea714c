package hec.csinterface;

/**
 * ControllableServerListener.
 */
public interface ControllableServerListener extends java.rmi.Remote{
}
