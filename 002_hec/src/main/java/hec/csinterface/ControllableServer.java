package hec.csinterface;

/**
 * ControllableServer.
 */
public interface ControllableServer extends java.rmi.Remote{
}
