package hec.csinterface;

/**
 * RmiLogin.
 */
public interface RmiLogin extends java.rmi.Remote{
}
