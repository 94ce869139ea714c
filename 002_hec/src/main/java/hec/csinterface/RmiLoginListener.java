package hec.csinterface;

/**
 * RmiLoginListener.
 */
public interface RmiLoginListener extends java.rmi.Remote{
}
